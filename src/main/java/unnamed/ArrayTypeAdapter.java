/*
 * Converts Java arrays, both array classes and generic array types, to and from JSON arrays for
 * Gson. The factory accepts only array types, looks up the adapter for the component type and
 * builds an adapter around it. read collects elements into a list and then copies them into a new
 * array of the component's raw class. write walks the array reflectively. JSON null maps to a null
 * array in both directions.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public final class ArrayTypeAdapter<E> extends TypeAdapter<Object> {
    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            Type type = typeToken.getType();
            boolean isGenericArray = type instanceof GenericArrayType;
            // Returning null means this factory does not handle the type. For example, String or
            // List<String> are passed over, while String[] and generic T[] continue.
            if (!isGenericArray && (!(type instanceof Class) || !((Class) type).isArray())) {
                return null;
            }
            Type componentType;
            if (isGenericArray) {
                componentType = ((GenericArrayType) type).getGenericComponentType();
            } else {
                componentType = ((Class) type).getComponentType();
            }
            TypeAdapter componentTypeAdapter = gson.getAdapter(TypeToken.get(componentType));
            // Array.newInstance needs a Class rather than a Type, so the raw class of the
            // component is passed alongside its adapter.
            return new ArrayTypeAdapter(gson, componentTypeAdapter, TypeUtils.getRawType(componentType));
        }
    };
    public final TypeAdapterRuntimeTypeWrapper elementAdapter;
    public final Class<E> componentType;

    public ArrayTypeAdapter(Gson gson, TypeAdapter<E> typeAdapter, Class<E> cls) {

        elementAdapter = new TypeAdapterRuntimeTypeWrapper(gson, typeAdapter, cls);

        componentType = cls;
    }

    @Override
    public final Object read(JsonReader jsonReader)
    throws MalformedURLException, UnknownHostException, JsonReadException
    {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.nextNull();
            return null;
        }
        // A JSON array gives no length up front, so elements are buffered before the array can be
        // sized.
        ArrayList elements = new ArrayList();
        jsonReader.beginArray();
        while (jsonReader.hasNext()) {
            elements.add(this.elementAdapter.read(jsonReader));
        }
        jsonReader.endArray();
        int size = elements.size();
        // With a primitive component such as int this creates an int[], and Array.set unboxes each
        // read element into it.
        Object array = Array.newInstance((Class<?>) this.componentType, size);
        for (int i = 0; i < size; i++) {
            Array.set(array, i, elements.get(i));
        }
        return array;
    }

    @Override
    public final void write(JsonWriter jsonWriter, Object obj) throws IOException {
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }
        jsonWriter.beginArray();
        // Array.getLength and Array.get also work on primitive arrays, boxing each element before
        // it goes to the element adapter.
        int length = Array.getLength(obj);
        for (int i = 0; i < length; i++) {
            this.elementAdapter.write(jsonWriter, Array.get(obj, i));
        }
        jsonWriter.endArray();
    }
}
