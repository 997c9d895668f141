/*
 * Popup window that applies AppCompat's PopupWindow style attributes on top of the platform ones.
 * It reads overlapAnchor and popupBackground from the resolved style and applies them. The three
 * overrides only forward to PopupWindow with the same arguments.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.R;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.widget.PopupWindowCompat;

public final class StyledPopupWindow extends PopupWindow {
   public StyledPopupWindow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      // Values come from the XML attributes, then defStyleAttr, then defStyleRes, in the standard
      // resolution order.
      TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PopupWindow, defStyleAttr, defStyleRes);
      int index = R.styleable.PopupWindow_overlapAnchor;
      if (array.hasValue(index)) {
         // Applied only when the attribute is present, so an unset style keeps the platform
         // default.
         PopupWindowCompat.setOverlapAnchor(this, array.getBoolean(index, false));
      }
      index = R.styleable.PopupWindow_android_popupBackground;
      Drawable background;
      if (array.hasValue(index)) {
         int resourceId = array.getResourceId(index, 0);
         if (resourceId != 0) {
            // Loading by resource id through AppCompatResources lets vector drawables work on
            // older platform levels.
            background = AppCompatResources.getDrawable(context, resourceId);
         } else {
            background = array.getDrawable(index);
         }
      } else {
         // TypedArray.getDrawable returns null when the attribute is absent, which leaves the
         // popup without a background.
         background = array.getDrawable(index);
      }

      this.setBackgroundDrawable(background);
      // Must come after every read, because the TypedArray cannot be used once recycled.
      array.recycle();
   }

   @Override
   public final void showAsDropDown(View anchor, int xoff, int yoff) {
      super.showAsDropDown(anchor, xoff, yoff);
   }

   @Override
   public final void update(View anchor, int xoff, int yoff, int width, int height) {
      super.update(anchor, xoff, yoff, width, height);
   }

   @Override
   public final void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
      super.showAsDropDown(anchor, xoff, yoff, gravity);
   }
}
