package unnamed;

import java.io.IOException;

public final class NumberAdapter extends ValueCodec {

    @Override
    public final Object read(JsonInput reader) {
        Long result;
        JsonEvent token = reader.peek();
        // JSON null reads back as null; anything else must be readable as a long.
        if (token == JsonEvent.NULL) {
            reader.nextNull();
            result = null;
        } else {
            result = reader.nextLong();
        }
        return result;
    }

    @Override
    public final void write(JsonOutput writer, Object value) throws IOException {
        Number number = (Number) value;
        if (number == null) {
            writer.nullValue();
        } else {
            // Written through toString, so any Number is accepted although read yields only Long.
            writer.value(number.toString());
        }
    }

}
