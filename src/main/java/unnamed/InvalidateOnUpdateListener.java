/*
 * On each ValueAnimator update, makes the parent of the holder's view redraw through invalidate;
 * the holder must be an AnimatorHolderImpl whose view has a View parent.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;

public final class InvalidateOnUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   public final AnimatorHolder outer;

   public InvalidateOnUpdateListener(AnimatorHolderImpl holder, View view) {
      this.outer = holder;
   }

   @Override
   public void onAnimationUpdate(ValueAnimator animation) {
      ((View)((AnimatorHolderImpl)this.outer).outer.view.getParent()).invalidate();
   }
}
