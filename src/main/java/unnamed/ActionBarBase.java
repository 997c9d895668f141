/*
 * Declares an abstract action-bar contract. Optional operations such as the overflow menu, key
 * shortcuts, panel menus and collapsing action views have default bodies that return false or
 * null, meaning nothing was handled. Subclasses must supply the context, display options, title
 * and visibility. It also holds margin layout params that add a gravity field, and a single-method
 * Listener callback.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

import androidx.appcompat.view.menu.MenuBuilder;

import androidx.appcompat.R;

public abstract class ActionBarBase {

    public boolean showOverflowMenu() {
        return false;
    }

    public void invalidateMenu() {
    }

    public boolean onKeyShortcut(KeyEvent event) {
        return false;
    }

    public boolean hideOverflowMenu() {
        return false;
    }

    public MenuBuilder createPanelMenu(MenuBuilder.Callback listener) {
        return null;
    }

    public boolean collapseActionView() {
        return false;
    }

    public abstract Context getContext();

    public abstract void invalidate();

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public abstract void setShowHideAnimationEnabled(boolean enabled);

    public abstract void setHomeButtonEnabled(boolean enable);

    public abstract void setWindowTitle(CharSequence title);

    public abstract int getDisplayOptions();

    public abstract void setCollapsible(boolean collapsible);

    public abstract boolean isShowing();

    public static class ActionBarLayoutParams extends ViewGroup.MarginLayoutParams {
        public int gravity = Gravity.NO_GRAVITY;

        public ActionBarLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            // Reads layout_gravity from the ActionBarLayout styleable, falling back to NO_GRAVITY
            // when the attribute is absent, then recycles the TypedArray because only this value
            // is needed.
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ActionBarLayout);
            gravity = a.getInt(R.styleable.ActionBarLayout_android_layout_gravity, Gravity.NO_GRAVITY);

            a.recycle();
        }

        public ActionBarLayoutParams() {
            super(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            // Default params wrap content in both directions and sit at the start edge, centered
            // vertically.
            this.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        }

        public ActionBarLayoutParams(ActionBarLayoutParams source) {
            super(source);
            // Gravity is copied explicitly because the margin superclass constructor does not know
            // about it.
            this.gravity = source.gravity;
        }

        /**
         * Plain layout params carry no gravity, so the field keeps its NO_GRAVITY initializer.
         */
        public ActionBarLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public interface Listener {

        void run();
    }
}
