package unnamed;

import java.io.IOException;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public final class DateTypeAdapter extends ValueAdapter {

    /**
     * Matches java.sql.Date exactly; returning null leaves every other type, subclasses included,
     * to other factories.
     */
    public static final ValueAdapterFactory FACTORY = new ValueAdapterFactory() {
        @Override
        public final <T> ValueAdapter<T> create(AdapterContext context, TypeKey<T> type) {
            if (type.rawType == Date.class) {
                return new DateTypeAdapter();
            }
            return null;
        }
    };
    /**
     * SimpleDateFormat is not thread-safe, so every use below holds the adapter's lock. The
     * pattern keeps no time of day.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");


    @Override
    public final Object read(TokenReader in) {
        Object obj;
        synchronized (this) {
            if (in.peek() == TokenKind.NULL) {
                in.nextNull();
                obj = null;
            } else {
                java.util.Date parsed;
                String dateStr = in.nextString();
                try {
                    parsed = dateFormat.parse(dateStr);
                    long time = parsed.getTime();
                    obj = new Date(time);
                } catch (ParseException e) {
                    // Unparseable text surfaces as JsonDateException carrying the ParseException.
                    throw new JsonDateException(e);
                }
            }

        }
        return obj;
    }

    @Override
    public final void write(TokenWriter out, Object value) throws IOException {
        synchronized (this) {
            Date date = (Date) value;
            out.value(date == null ? null : dateFormat.format(date));
        }
    }

}
