/*
 * Gson factory that supplies one fixed adapter for one exact TypeToken.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * Hands out the given adapter only when asked for exactly its type key.
 */
public final class SingleTypeAdapterFactory2 implements TypeAdapterFactory {
    public final TypeToken exactType;
    public final TypeAdapter typeAdapter;

    public SingleTypeAdapterFactory2(TypeToken exactType, TypeAdapter typeAdapter) {
        this.exactType = exactType;
        this.typeAdapter = typeAdapter;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson typeRegistry, TypeToken<T> type) {
        // TypeToken equality requires the same full type, so subtypes or differing generic
        // arguments get null, which tells Gson to try its next factory.
        return type.equals(this.exactType) ? typeAdapter : null;
    }
}
