/*
 * Runnable that delivers an already-resolved Typeface to the callback stored on a
 * DialogHost.FontHolder.
 */
package unnamed;

import android.graphics.Typeface;

public final class TypefaceApplyRunnable implements Runnable {
    public final ApkChannelReader holder;
    public final Typeface typeface;

    public TypefaceApplyRunnable(ApkChannelReader holder, Typeface typeface) {
        this.holder = holder;
        this.typeface = typeface;
    }

    @Override
    public final void run() {
        // The cast requires holder to be a DialogHost.FontHolder; any other ApkChannelReader
        // throws ClassCastException here.
        DialogHost.FontHolder currentHolder = (DialogHost.FontHolder) holder;
        FontHelper.TypefaceCallback typefaceCallback = currentHolder.typefaceCallback;
        // With no callback set, the typeface is dropped without effect.
        if (typefaceCallback != null) {
            typefaceCallback.apply(typeface);
        }

    }
}
