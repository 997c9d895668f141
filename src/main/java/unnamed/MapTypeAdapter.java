package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * A type key for string-keyed maps that keeps the QyProxyThread it was created with.
 */
public final class MapTypeAdapter extends TypeToken<Map<String, Object>> {
   public final QyProxyThread factory;

   public MapTypeAdapter(QyProxyThread factory) {
      super();
      this.factory = factory;
   }
}
