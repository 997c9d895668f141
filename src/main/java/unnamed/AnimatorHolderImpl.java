package unnamed;

import android.view.View;

/**
 * An AnimatorHolder for the view that its outer target holds.
 */
public final class AnimatorHolderImpl implements AnimatorHolder {
    public final Target outer;

    public AnimatorHolderImpl(Target outer) {
        this.outer = outer;
    }

    /**
     * The animated view.
     */
    public static final class Target {
        public final View view;

        public Target(View view) {
            this.view = view;
        }
    }
}
