package unnamed;

/**
 * Serves one fixed adapter, and only for one exact class.
 */
public final class SingleTypeFactory implements AdapterFactory {

    public final Class type;
    public final TypeAdapter adapter;
    public SingleTypeFactory(Class type, TypeAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override public final <T> TypeAdapter<T> create(TypeRegistry registry, TypeKey<T> typeKey) {
        // Identity comparison, so subclasses and other types get null.
        return typeKey.type == type ? adapter : null;
    }

    @Override public final String toString() {
        StringBuilder builder = new StringBuilder("Factory[type=");
        TextHelper.appendType(type, builder, ",adapter=");
        return builder
            .append(adapter)
            .append("]")
            .toString();
    }
}
