/*
 * A ContextWrapper built with no base context, plus a static check that, for contexts neither of
 * this type nor backed by ThemedResources, fetches their resources and reads SdkLevel.value.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

public final class ThemeContextWrapper extends ContextWrapper {
   public static final Object LOCK = new Object();

   protected ThemeContextWrapper() {
      super((Context)null);
   }

   public static void checkTheme(Context context) {
      if (!(context instanceof ThemeContextWrapper)) {
         if (!(context.getResources() instanceof ThemedResources)) {
            context.getResources();
            int level = SdkLevel.value;
         }
      }
   }
}
