/*
 * Builds an in-memory Gson JsonElement tree from JsonWriter calls instead of emitting text. Open
 * objects and arrays sit on a stack: beginObject and beginArray attach the new container to the
 * current parent through put and then push it, and the matching end call pops it. name stores a
 * pending member name that the next put consumes. A value written with nothing open becomes
 * product, the finished root; for example beginObject, name("a"), value(1L), endObject leaves
 * product as {"a":1}.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

public final class JsonTreeWriter extends JsonWriter {
   /**
    * Passed to the superclass so no text can ever be written; any write, flush or close that
    * reaches it fails with AssertionError.
    */
   public static final Writer SENTINEL_WRITER = new Writer() {
      @Override
      public void write(char[] cbuf, int off, int len) {
         throw new AssertionError();
      }

      @Override
      public void flush() {
         throw new AssertionError();
      }

      @Override
      public void close() {
         throw new AssertionError();
      }
   };
   /**
    * Pushed by close so later calls find a non-container on top of the stack and throw
    * IllegalStateException.
    */
   public static final JsonPrimitive CLOSED = new JsonPrimitive("closed");
   public final ArrayList stack = new ArrayList();
   /**
    * Set only while the top of the stack is an object; put clears it, and the end calls refuse to
    * run while it is set.
    */
   public String pendingName;
   /**
    * Starts as JsonNull so a document with no values yields null; a second top-level value
    * replaces the first.
    */
   public JsonElement product;

   public JsonTreeWriter() {
      super(SENTINEL_WRITER);
      this.product = JsonNull.INSTANCE;
   }

   @Override
   public JsonWriter beginObject() {
      // put runs before the push so the new object is attached to its parent, or becomes product,
      // rather than to itself.
      JsonObject object = new JsonObject();
      this.put(object);
      this.stack.add(object);
      return this;
   }

   @Override
   public JsonWriter endObject() {
      // Fails if nothing is open, a name is still waiting for its value, or the top container is
      // an array.
      if (!this.stack.isEmpty() && this.pendingName == null) {
         if (this.peek() instanceof JsonObject) {
            ArrayList stack = this.stack;
            stack.remove(stack.size() - 1);
         } else {
            throw new IllegalStateException();
         }
      } else {
         throw new IllegalStateException();
      }
      return this;
   }

   @Override
   public JsonWriter beginArray() {
      JsonArray array = new JsonArray();
      this.put(array);
      this.stack.add(array);
      return this;
   }

   @Override
   public JsonWriter endArray() {
      if (!this.stack.isEmpty() && this.pendingName == null) {
         if (this.peek() instanceof JsonArray) {
            ArrayList stack = this.stack;
            stack.remove(stack.size() - 1);
         } else {
            throw new IllegalStateException();
         }
      } else {
         throw new IllegalStateException();
      }
      return this;
   }

   @Override
   public JsonWriter name(String name) {
      // A second name before a value, or a name inside an array, is rejected.
      if (!this.stack.isEmpty() && this.pendingName == null) {
         if (this.peek() instanceof JsonObject) {
            this.pendingName = name;
         } else {
            throw new IllegalStateException();
         }
      } else {
         throw new IllegalStateException();
      }
      return this;
   }

   @Override
   public JsonWriter value(String value) {
      if (value == null) {
         this.nullValue();
      } else {
         this.put(new JsonPrimitive(value));
      }
      return this;
   }

   @Override
   public JsonWriter nullValue() {
      this.put(JsonNull.INSTANCE);
      return this;
   }

   @Override
   public JsonWriter value(boolean value) {
      this.put(new JsonPrimitive(value));
      return this;
   }

   @Override
   public JsonWriter value(Boolean value) {
      if (value == null) {
         this.nullValue();
      } else {
         this.put(new JsonPrimitive(value));
      }
      return this;
   }

   @Override
   public JsonWriter value(Number value) {
      if (value == null) {
         this.nullValue();
      } else {
         // Lenient mode lets NaN and infinities through; otherwise they are refused before the
         // tree changes.
         if (!this.isLenient()) {
            double d = value.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
               throw new IllegalArgumentException("JSON forbids NaN and infinities: " + value);
            }
         }

         this.put(new JsonPrimitive(value));
      }
      return this;
   }

   @Override
   public JsonWriter value(double value) {
      if (!this.isLenient() && (Double.isNaN(value) || Double.isInfinite(value))) {
         throw new IllegalArgumentException("JSON forbids NaN and infinities: " + value);
      }
      this.put(new JsonPrimitive(value));
      return this;
   }

   /**
    * long and boolean values need no range check, so they go straight to put.
    */
   @Override
   public JsonWriter value(long value) {
      this.put(new JsonPrimitive(value));
      return this;
   }

   /**
    * Nothing is buffered, and overriding keeps the sentinel writer from being flushed.
    */
   @Override
   public void flush() {
   }

   @Override
   public void close() throws IOException {
      // Closing with containers still open fails; after a successful close CLOSED stays on the
      // stack, so the writer cannot be reused.
      if (this.stack.isEmpty()) {
         this.stack.add(CLOSED);
      } else {
         throw new IOException("Incomplete document");
      }
   }

   /**
    * Callers check that the stack is non-empty first; on an empty stack get throws
    * IndexOutOfBoundsException.
    */
   public JsonElement peek() {
      ArrayList stack = this.stack;
      return (JsonElement)stack.get(stack.size() - 1);
   }

   public void put(JsonElement value) {
      if (this.pendingName != null) {
         // A null member is dropped unless serializeNulls is on, but the pending name is cleared
         // either way.
         if (!(value instanceof JsonNull) || this.getSerializeNulls()) {
            ((JsonObject)this.peek()).add(this.pendingName, value);
         }

         this.pendingName = null;
      } else if (this.stack.isEmpty()) {
         // With no open container the value becomes the root.
         this.product = value;
      } else {
         JsonElement element = this.peek();
         // Only arrays accept unnamed values; an object on top without a pending name throws
         // IllegalStateException, and a null element is stored as JsonNull.
         if (element instanceof JsonArray) {
            if (value == null) {
               value = JsonNull.INSTANCE;
            }
            ((JsonArray)element).add(value);
         } else {
            throw new IllegalStateException();
         }
      }
   }
}
