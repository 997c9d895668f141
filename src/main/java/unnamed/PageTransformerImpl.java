/*
 * Animates pages moving in and out in two styles chosen by the type code. Type 0 keeps full
 * opacity, slides the page by its position and squeezes it vertically, while any other type scales
 * both axes, shifts the page to offset the shrink and fades it toward alphaMin. The constructor
 * fixes minScale and alphaMin, initializePage sets the starting look, and transformInPage and
 * transformOutPage mirror each other by subtracting or adding position.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class PageTransformerImpl extends PageTransformer {
   public final int type;
   public final float minScale;
   public final float alphaMin;

   /**
    * Type 1 gets 0.85 and 0.65; every other type, including 0, gets 0.8 and alpha 1.0, which keeps
    * the alpha terms of type 0 constant at 1.
    */
   public PageTransformerImpl(int type) {
      this.type = type;
      switch(type) {
      case 1:
         this.minScale = 0.85F;
         this.alphaMin = 0.65F;
         break;
      default:
         this.minScale = 0.8F;
         this.alphaMin = 1.0F;
      }

   }

   @Override
   public void initializePage(View view) {
      // Type 0 pages start opaque but already squeezed vertically to minScale; other types start
      // fully transparent.
      switch(this.type) {
      case 0:
         view.setAlpha(1.0F);
         view.setScaleY(this.minScale);
         break;
      default:
         // reading the static map makes sure ViewCompatHelper is initialized
         WeakHashMap<View, ViewAnimatorCompat> animators = ViewCompatHelper.animatorMap;
         view.setAlpha(0.0F);
      }

   }

   @Override
   public void transformInPage(View view, float position) {
      switch(this.type) {
      case 0:
         view.setAlpha(1.0F - (1.0F - this.alphaMin) * position);
         WeakHashMap<View, ViewAnimatorCompat> animators = ViewCompatHelper.animatorMap;
         ViewCompatHelper.Impl.setTranslationX(view, -position);
         // Vertical scale shrinks by the position's magnitude but never below minScale, e.g.
         // position 0.5 gives max(0.8, 0.5) = 0.8.
         view.setScaleY(Math.max(this.minScale, 1.0F - Math.abs(position)));
         break;
      default:
         // Example for type 1 at position 0.1 on a 600x1000 view: scale 0.9, vertical margin 50,
         // horizontal margin 30, translationX -30+25 = -5, alpha 0.65+(0.05/0.15)*0.35 ≈ 0.77.
         float scaleFactor = Math.max(this.minScale, 1.0F - position);
         float vMargin = (float)view.getHeight() * (1.0F - scaleFactor) / 2.0F;
         float hMargin = (float)view.getWidth() * (1.0F - scaleFactor) / 2.0F;
         view.setTranslationX(-hMargin + vMargin / 2.0F);
         view.setScaleX(scaleFactor);
         view.setScaleY(scaleFactor);
         view.setAlpha(this.alphaMin + (scaleFactor - this.minScale) / (1.0F - this.minScale) * (1.0F - this.alphaMin));
      }

   }

   @Override
   public void transformOutPage(View view, float position) {
      switch(this.type) {
      case 0:
         view.setAlpha(1.0F + (1.0F - this.alphaMin) * position);
         WeakHashMap<View, ViewAnimatorCompat> animators = ViewCompatHelper.animatorMap;
         ViewCompatHelper.Impl.setTranslationX(view, position);
         view.setScaleY(Math.max(this.minScale, 1.0F - Math.abs(position)));
         break;
      default:
         // Mirror of the incoming case: position is added rather than subtracted, and the
         // translation sign flips.
         float scaleFactor = Math.max(this.minScale, 1.0F + position);
         float vMargin = (float)view.getHeight() * (1.0F - scaleFactor) / 2.0F;
         float hMargin = (float)view.getWidth() * (1.0F - scaleFactor) / 2.0F;
         view.setTranslationX(hMargin - vMargin / 2.0F);
         view.setScaleX(scaleFactor);
         view.setScaleY(scaleFactor);
         view.setAlpha(this.alphaMin + (scaleFactor - this.minScale) / (1.0F - this.minScale) * (1.0F - this.alphaMin));
      }

   }
}
