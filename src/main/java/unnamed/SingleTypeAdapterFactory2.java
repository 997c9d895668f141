package unnamed;

/**
 * Hands out the given adapter only when asked for exactly its type key.
 */
public final class SingleTypeAdapterFactory2 implements AdapterFactory {
    public final TypeKey exactType;
    public final ValueAdapter typeAdapter;

    public SingleTypeAdapterFactory2(TypeKey exactType, ValueAdapters.BoundAdapter typeAdapter) {
        this.exactType = exactType;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public <T> ValueAdapter<T> create(TypeRegistry typeRegistry, TypeKey<T> type) {
        // Matching uses equals on the type key, so any key not equal to exactType yields null.
        return type.equals(this.exactType) ? typeAdapter : null;
    }
}
