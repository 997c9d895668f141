/*
 * Holds the views of a layout with a floating ball and an input panel. inflate creates the layout
 * without a parent and hands it to bind. bind looks up five ids under the root and builds the
 * binding from what it finds, and getRoot returns that root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvatec.apps.accelerator.overseas.tv.R;

/**
 * View binding of jacoco_float_ball: the coverage build's floating ball and its owner input panel.
 */
public final class JacocoFloatBallBinding implements ViewBinding {
    private final View rootView;
    public final View floatBall;
    public final View inputPanel;
    public final EditText ownerInput;
    public final View submitButton;
    public final View submitOwner;

    private JacocoFloatBallBinding(View rootView, View floatBall, View inputPanel, EditText ownerInput,
                                   View submitButton, View submitOwner) {
        this.rootView = rootView;
        this.floatBall = floatBall;
        this.inputPanel = inputPanel;
        this.ownerInput = ownerInput;
        this.submitButton = submitButton;
        this.submitOwner = submitOwner;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static JacocoFloatBallBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root is not added anywhere and gets no
        // parent layout params. The caller must attach it.
        return bind(inflater.inflate(R.layout.jacoco_float_ball, (ViewGroup) null, false));
    }

    /**
     * Throws when the layout lacks one of the views.
     */
    public static JacocoFloatBallBinding bind(View rootView) {
        // The id order matches the constructor's argument order. views[2] is cast to EditText, so
        // the ownerInput id must be an EditText in the layout.
        int[] ids = {R.id.floatBall, R.id.inputPanel, R.id.ownerInput, R.id.submitButton, R.id.submitOwner};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                // The loop stops at the first id not found, and the message names that id's
                // resource.
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        return new JacocoFloatBallBinding(rootView, views[0], views[1], (EditText) views[2], views[3], views[4]);
    }
}
