package unnamed;

/**
 * Hands out one adapter for exactly one raw class.
 */
public final class SingleTypeAdapterFactory3 implements TypeAdapterFactory {
    public final Class type;
    public final TypeAdapter adapter;

    public SingleTypeAdapterFactory3(Class type, TypeAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Matches by class identity, so subclasses and generic arguments are not matched; null
        // tells the caller this factory declines.
        if(type.rawType==this.type) {
            return adapter;
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Factory[type=");
        StringBuilderHelper.appendClassAndText(this.type, builder, ",adapter=");
        builder.append(this.adapter);
        builder.append("]");
        return builder.toString();
    }
}
