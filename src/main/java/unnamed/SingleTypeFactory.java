/*
 * A Gson factory that supplies one fixed adapter for exactly one type and null for every other,
 * with a toString that names both.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class SingleTypeFactory implements TypeAdapterFactory {

    public final Class type;
    public final TypeAdapter adapter;
    public SingleTypeFactory(Class type, TypeAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override public final <T> TypeAdapter<T> create(Gson registry, TypeToken<T> typeKey) {
        // The identity comparison is against the full Type, so a parameterized request such as
        // List<String> never matches the class List.
        return typeKey.getType() == type ? adapter : null;
    }

    @Override public final String toString() {
        StringBuilder builder = new StringBuilder("Factory[type=");
        Strings.appendClass(type, builder, ",adapter=");
        return builder
            .append(adapter)
            .append("]")
            .toString();
    }
}
