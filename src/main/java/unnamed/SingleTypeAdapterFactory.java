/*
 * A Gson TypeAdapterFactory that offers one fixed adapter for exactly two classes. Gson calls
 * create for each requested type, and this factory answers only when the raw type is one of them.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class SingleTypeAdapterFactory implements TypeAdapterFactory {
    public final Class<?> exactType;
    public final Class<?> hostedType;
    public final TypeAdapter<?> adapter;

    public SingleTypeAdapterFactory(
            Class<?> hostedType,
            Class<?> exactType,
            TypeAdapter<?> adapter) {
        this.exactType = exactType;
        this.hostedType = hostedType;
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> calledType = type.getRawType();
        // Compares class identity, so a subclass or interface of either class does not match.
        boolean matches = calledType == exactType || calledType == hostedType;
        // Null tells Gson to ask its next factory; the unchecked cast assumes the adapter suits
        // both classes.
        return matches ? (TypeAdapter<T>) adapter : null;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Factory[type=");
        Strings.appendClass(exactType, builder, "+");
        // Output looks like Factory[type=A+B,adapter=X], with the two class names added by
        // appendClass.
        Strings.appendClass(hostedType, builder, ",adapter=");
        return builder.append(adapter).append("]").toString();
    }
}
