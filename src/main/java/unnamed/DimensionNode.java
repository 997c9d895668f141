/*
 * A constraint node for one axis, horizontal for a HorizontalWidget and vertical for any other
 * widget. It stores the first size it is told about and then passes each dependent to register.
 */
package unnamed;

import java.util.ArrayList;

public class DimensionNode extends ConstraintNode {

    public int pendingSize;

    public DimensionNode(Widget widget) {
        super(widget);
        if (widget instanceof HorizontalWidget) {
            this.dimension = ConstraintNode.Dimension.HORIZONTAL_DIMENSION;
        } else {
            this.dimension = ConstraintNode.Dimension.VERTICAL_DIMENSION;
        }
    }

    @Override
    public final void notifyMeasured(int measured) {
        // Once resolved, later measurements are ignored, so value keeps the first size and
        // dependents are notified only once.
        if (this.resolved) {
            return;
        }
        this.resolved = true;
        this.value = measured;

        for (ResultRunnable runnable : (ArrayList<ResultRunnable>) this.dependents) {
            runnable.register(runnable);
        }
    }

}
