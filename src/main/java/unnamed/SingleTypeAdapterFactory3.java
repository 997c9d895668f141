/*
 * Gson factory that supplies one fixed adapter for exactly one raw class. It declines every other
 * type by returning null, so Gson moves on to its next factory.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class SingleTypeAdapterFactory3 implements TypeAdapterFactory {
    public final Class type;
    public final TypeAdapter adapter;

    public SingleTypeAdapterFactory3(Class type, TypeAdapter adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Compares the raw class with ==, so subclasses do not match. For example, a factory
        // registered for Number returns null for an Integer token.
        if(type.getRawType()==this.type) {
            return adapter;
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Factory[type=");
        Strings.appendClass(this.type, builder, ",adapter=");
        builder.append(this.adapter);
        builder.append("]");
        return builder.toString();
    }
}
