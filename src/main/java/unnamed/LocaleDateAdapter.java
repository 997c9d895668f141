/*
 * A Gson adapter for java.util.Date. Reading tries a list of locale date-time formats in order,
 * then ISO 8601, and raises a JsonSyntaxException holding the raw text if all of them fail.
 * Writing always uses the first, US, format. A JSON null reads as null, and a null date writes a
 * JSON null. Both directions lock on the adapter, because DateFormat instances are not
 * thread-safe.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.JavaVersion;
import com.google.gson.internal.PreJava9DateFormatProvider;
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public final class LocaleDateAdapter extends TypeAdapter {

    public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        public final TypeAdapter create(Gson typeRegistry, TypeToken typeKey) {
            // An exact raw-type match, so java.sql.Date and other subclasses get null here.
            if (typeKey.getRawType() == Date.class) {
                return new LocaleDateAdapter();
            } else {
                return null;
            }
        }
    };

    /**
     * Order matters: read tries the entries front to back, and write uses only entry 0, so the
     * output form does not depend on the default locale.
     */
    public final ArrayList formats = new ArrayList();


    public LocaleDateAdapter() {
        Locale defaultLocale = Locale.US;
        // The arguments 2, 2 are DateFormat.MEDIUM for both the date and the time parts.
        this.formats.add(DateFormat.getDateTimeInstance(2, 2, defaultLocale));
        // A second entry is added only when the default locale differs, so US parsing is never
        // tried twice.
        if (!Locale.getDefault().equals(defaultLocale)) {
            this.formats.add(DateFormat.getDateTimeInstance(2, 2));
        }
        // From Java 9 the JDK's US medium pattern changed, so the older US pattern is added last
        // to keep accepting text in the earlier form.
        boolean isSdk9OrLater = JavaVersion.getMajorJavaVersion() >= 9 ? true : false;
        if (isSdk9OrLater) {
            this.formats.add(PreJava9DateFormatProvider.getUSDateTimeFormat(2, 2));
        }
    }

    @Override
    public final Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        String s = in.nextString();
        // This lock is shared with write, so no DateFormat is used by two threads at once.
        synchronized (this) {
            Iterator iterator = this.formats.iterator();
            while (iterator.hasNext()) {
                DateFormat format = (DateFormat) iterator.next();
                try {
                    // The first format that parses wins; DateFormat.parse need not consume the
                    // whole string, so trailing text after a valid prefix is accepted.
                    return format.parse(s);
                } catch (ParseException e) {
                }
            }
            // Tried only after every locale format fails, for text such as 2020-01-05T15:04:05Z.
            try {
                return ISO8601Utils.parse(s, new ParsePosition(0));
            } catch (ParseException e3) {
                throw new JsonSyntaxException(s, e3);
            }
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        Date date = (Date) value;
        synchronized (this) {
            if (date == null) {
                out.nullValue();
            } else {
                DateFormat dateFormat = (DateFormat) this.formats.get(0);
                String formatted = dateFormat.format(date);
                out.value(formatted);
            }
        }
    }

}
