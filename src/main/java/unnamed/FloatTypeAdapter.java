/*
 * Converts Float values to and from JSON: writing emits null for a null number, otherwise checks
 * its float form with NumberChecks and writes the number as given; reading consumes JSON null as
 * null or narrows the next double to float.
 */
package unnamed;

import java.io.IOException;

public final class FloatTypeAdapter extends TypeAdapter {
   @Override
   public void write(JsonStreamWriter out, Object value) throws IOException {
      Number number = (Number)value;
      if (number == null) {
         out.nullValue();
      } else {
         float floatValue = number.floatValue();
         NumberChecks.checkFloat(floatValue);
         out.value(number);
      }
   }

   @Override
   public Object read(JsonReader reader) throws JsonReadException {
      if (reader.peek() == JsonToken.NULL) {
         reader.nextNull();
         return null;
      } else {
         return (float)reader.nextDouble();
      }
   }
}
