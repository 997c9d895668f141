package unnamed;

import java.util.Map;

/**
 * A type key for string-keyed maps that keeps the DivertContext it was created with.
 */
public final class MapTypeAdapter extends TypeKey<Map<String, Object>> {
   public final DivertContext factory;

   public MapTypeAdapter(DivertContext factory) {
      super();
      this.factory = factory;
   }
}
