/*
 * A Gson adapter for java.sql.Date that uses the text pattern MMM d, yyyy, e.g. Jan 5, 2020. Its
 * factory hands out an adapter only for that exact type. A JSON null reads as null, and a null
 * date writes as a JSON null. Text that will not parse is raised as a JsonSyntaxException.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateTypeAdapter extends TypeAdapter {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final <T> TypeAdapter<T> create(Gson context, TypeToken<T> type) {
            // An exact raw-type match, so java.util.Date and other types get null and Gson moves
            // on to other factories.
            if (type.getRawType() == Date.class) {
                return new DateTypeAdapter();
            }
            return null;
        }
    };
    /**
     * SimpleDateFormat keeps mutable parse state, so both read and write use it only inside
     * synchronized(this); it takes the default locale, so month abbreviations follow that locale.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");


    @Override
    public final Object read(JsonReader in) throws IOException {
        Object obj;
        synchronized (this) {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                obj = null;
            } else {
                java.util.Date parsed;
                String dateStr = in.nextString();
                try {
                    parsed = dateFormat.parse(dateStr);
                    // The parsed java.util.Date becomes a java.sql.Date with the same millisecond
                    // value.
                    long time = parsed.getTime();
                    obj = new Date(time);
                } catch (ParseException e) {
                    // Unparseable text surfaces as JsonSyntaxException carrying the ParseException.
                    throw new JsonSyntaxException(e);
                }
            }

        }
        return obj;
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        synchronized (this) {
            Date date = (Date) value;
            // A null date goes to JsonWriter.value(String) as null, which writes a JSON null.
            out.value(date == null ? null : dateFormat.format(date));
        }
    }

}
