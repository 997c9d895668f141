/*
 * Holds one keyframe of a widget's motion: a box given by left, top, width and height, a time
 * fraction, an easing curve and start/end index markers. The five-argument constructor builds the
 * box from a WidgetFrame's percent values by blending a start point (the first MotionPoint) and an
 * end point (the second). Which formula it uses depends on whether the start point has a
 * startIndex and on the frame's positionType. The two ints act as parent width and height in one
 * branch. Points sort by time through compareTo, and getCenterPoint reports a box center.
 */
package unnamed;

import androidx.constraintlayout.widget.ConstraintAttribute;

import java.util.LinkedHashMap;

public final class MotionPoint implements Comparable {
    /**
     * Names of the six attributes a point describes, in a fixed order.
     */
    public static final String[] KEYS = {"position", "x", "y", "width", "height", "pathRotate"};
    public EasingCurve easing;
    public int endIndex;
    public float height;
    public float left;
    public float progress;
    public int startIndex;
    public float top;
    /**
     * LinkedHashMap keeps custom attributes in insertion order.
     */
    public final LinkedHashMap<String, ConstraintAttribute> customAttributes = new LinkedHashMap<>();
    /**
     * Both arrays have a fixed length of 18 entries.
     */
    public double[] pathValues = new double[18];
    public double[] pathVelocities = new double[18];
    public final float percentWidth = Float.NaN;
    public float time;
    public float width;

    /**
     * Two NaNs count as equal and a single NaN counts as different; otherwise values differ only
     * by more than 1e-6, so 1.0 and 1.0000005 are not different.
     */
    public static boolean isDifferent(float f, float f2) {
        if (Float.isNaN(f) || Float.isNaN(f2)) {
            return Float.isNaN(f) != Float.isNaN(f2);
        }
        return Math.abs(f - f2) > 1.0E-6f;
    }

    /**
     * Orders points by time with Float.compare, so a NaN time sorts after every number; passing
     * anything other than a MotionPoint throws ClassCastException.
     */
    @Override // java.lang.Comparable
    public final int compareTo(Object obj) {
        MotionPoint motionPoint = (MotionPoint) obj;
        return Float.compare(this.time, motionPoint.time);
    }

    // Writes the center of the box into fArr[i], fArr[i + 1]; entries of iArr (1..4) override left, top, width, height
    public final void getCenterPoint(double d, int[] iArr, double[] dArr, float[] fArr, int i) {
        // Codes outside 1..4 in iArr are ignored, dArr must be at least as long as iArr, and fArr
        // must have room at index i + 1. Example: left 10 and width 40 give x = 30.
        float f = this.left;
        float f2 = this.top;
        float f3 = this.width;
        float f4 = this.height;
        for (int i2 = 0; i2 < iArr.length; i2++) {
            float f5 = (float) dArr[i2];
            int i3 = iArr[i2];
            if (i3 == 1) {
                f = f5;
            } else if (i3 == 2) {
                f2 = f5;
            } else if (i3 == 3) {
                f3 = f5;
            } else if (i3 == 4) {
                f4 = f5;
            }
        }
        float f6 = f3 / 2.0f;
        float f7 = f4 / 2.0f;
        fArr[i + 0] = f + f6 + 0.0f;
        fArr[i + 1] = f2 + f7 + 0.0f;
    }

    public MotionPoint(int i, int i2, WidgetFrame widgetFrame, MotionPoint motionPoint, MotionPoint motionPoint2) {
        this.startIndex = -1;
        this.endIndex = -1;
        // When the start point carries a startIndex, the size is blended between the start and end
        // sizes, the position goes through MathUtils.interpolate, and the new point takes over
        // that startIndex. Example: start width 100, end width 200, framePosition 25 and no
        // percentWidth give width 125.
        if (motionPoint.startIndex != -1) {
            // framePosition is a percent, so 50 becomes 0.5; that fraction also stands in for each
            // percent field that is NaN.
            float f = widgetFrame.framePosition / 100.0f;
            this.progress = f;
            float f2 = widgetFrame.percentWidth;
            if (Float.isNaN(widgetFrame.percentWidth)) {
                f2 = f;
            }
            float f3 = widgetFrame.percentHeight;
            if (Float.isNaN(widgetFrame.percentHeight)) {
                f3 = f;
            }
            float f4 = motionPoint2.width;
            float f5 = motionPoint.width;
            float f6 = motionPoint2.height;
            float f7 = motionPoint.height;
            this.time = this.progress;
            this.width = (int) ((f4 - f5) * f2 + f5);
            this.height = (int) ((f6 - f7) * f3 + f7);
            int i3 = widgetFrame.positionType;
            // For positionType 1, x uses percentX and y uses percentY, each falling back to the
            // progress fraction; f is reused to hold the y fraction.
            if (i3 == 1) {
                float f8 = widgetFrame.percentX;
                if (Float.isNaN(widgetFrame.percentX)) {
                    f8 = f;
                }
                float f9 = widgetFrame.percentY;
                if (!Float.isNaN(widgetFrame.percentY)) {
                    f = f9;
                }
                float f10 = motionPoint2.left;
                float f11 = motionPoint.left;
                this.left = MathUtils.interpolate(f10, f11, f8, f11);
                float f12 = motionPoint2.top;
                float f13 = motionPoint.top;
                this.top = MathUtils.interpolate(f12, f13, f, f13);
            } else if (i3 != 2) {
                float f14 = widgetFrame.percentX;
                if (Float.isNaN(widgetFrame.percentX)) {
                    f14 = f;
                }
                float f15 = widgetFrame.percentY;
                if (Float.isNaN(widgetFrame.percentY)) {
                    f15 = f;
                }
                float f16 = motionPoint2.left;
                float f17 = motionPoint.left;
                this.left = MathUtils.interpolate(f16, f17, f14, f17);
                float f18 = motionPoint2.top;
                float f19 = motionPoint.top;
                this.top = MathUtils.interpolate(f18, f19, f15, f19);
            } else {
                float f20;
                if (Float.isNaN(widgetFrame.percentX)) {
                    float f21 = motionPoint2.left;
                    float f22 = motionPoint.left;
                    f20 = MathUtils.interpolate(f21, f22, f, f22);
                } else {
                    f20 = Math.min(f3, f2) * widgetFrame.percentX;
                }
                this.left = f20;
                if (Float.isNaN(widgetFrame.percentY)) {
                    float f23 = motionPoint2.top;
                    float f24 = motionPoint.top;
                    this.top = MathUtils.interpolate(f23, f24, f, f24);
                } else {
                    this.top = widgetFrame.percentY;
                }
            }
            this.startIndex = motionPoint.startIndex;
            this.easing = EasingCurve.create(widgetFrame.transitionEasing);
            this.endIndex = widgetFrame.endIndex;
            return;
        }
        // Without a startIndex, positionType 1 places the point along the path, 2 places it inside
        // the parent, and any other value places it on the axes; startIndex stays -1 in every
        // case.
        int i4 = widgetFrame.positionType;
        if (i4 != 1) {
            if (i4 != 2) {
                // position along the axes between the two centers
                float f25 = widgetFrame.framePosition / 100.0f;
                this.progress = f25;
                float f26 = widgetFrame.percentWidth;
                if (Float.isNaN(widgetFrame.percentWidth)) {
                    f26 = f25;
                }
                float f27 = widgetFrame.percentHeight;
                if (Float.isNaN(widgetFrame.percentHeight)) {
                    f27 = f25;
                }
                float f28 = motionPoint2.width;
                float f29 = motionPoint.width;
                float f30 = motionPoint2.height;
                float f31 = motionPoint.height;
                this.time = this.progress;
                float f32 = motionPoint.left;
                float f33 = motionPoint.top;
                float f34 = (f28 / 2.0f) + motionPoint2.left;
                float f35 = (f30 / 2.0f) + motionPoint2.top;
                // f36 and f37 are the x and y distance from the start center to the end center.
                float f36 = f34 - ((f29 / 2.0f) + f32);
                float f37 = f35 - ((f31 / 2.0f) + f33);
                float f38 = (f28 - f29) * f26;
                float f39 = (f30 - f31) * f27;
                // These first left and top values are replaced below once the percent and
                // alt-percent offsets are applied.
                this.left = (int) (((f36 * f25) + f32) - (f38 / 2.0f));
                this.top = (int) (((f37 * f25) + f33) - (f39 / 2.0f));
                this.width = (int) (f29 + f38);
                this.height = (int) (f31 + f39);
                // percentX and percentY default to the progress fraction, while the cross terms
                // altPercentX and altPercentY default to 0.
                float f41 = Float.isNaN(widgetFrame.percentX) ? f25 : widgetFrame.percentX;
                float f44 = Float.isNaN(widgetFrame.altPercentY) ? 0.0f : widgetFrame.altPercentY;
                float f45 = !Float.isNaN(widgetFrame.percentY) ? widgetFrame.percentY : f25;
                float f46 = Float.isNaN(widgetFrame.altPercentX) ? 0.0f : widgetFrame.altPercentX;
                // Example: start box (0, 0, 100, 100), end box (200, 100, 200, 100), framePosition
                // 50, no percents. The centers are (50, 50) and (300, 150), so dx = 250 and dy =
                // 100. The width grows by 50, giving width 150, left 0.5*250 - 25 = 100 and top
                // 0.5*100 = 50.
                this.left = (int) (f46 * f37 + (f41 * f36 + motionPoint.left) - (f38 / 2.0f));
                this.top = (int) (f37 * f45 + (f36 * f44 + motionPoint.top) - (f39 / 2.0f));
                this.easing = EasingCurve.create(widgetFrame.transitionEasing);
                this.endIndex = widgetFrame.endIndex;
                return;
            }
            // position relative to the parent size given by i and i2
            float f52 = widgetFrame.framePosition / 100.0f;
            this.progress = f52;
            float f53 = widgetFrame.percentWidth;
            if (Float.isNaN(widgetFrame.percentWidth)) {
                f53 = f52;
            }
            float f54 = widgetFrame.percentHeight;
            if (Float.isNaN(widgetFrame.percentHeight)) {
                f54 = f52;
            }
            float f55 = motionPoint2.width;
            float f56 = motionPoint.width;
            float f57 = motionPoint2.height;
            float f58 = motionPoint.height;
            this.time = this.progress;
            float startLeft = motionPoint.left;
            float startTop = motionPoint.top;
            float f59 = (f55 / 2.0f) + motionPoint2.left;
            float f60 = (f57 / 2.0f) + motionPoint2.top;
            float f61 = (f55 - f56) * f53;
            // Before the parent-relative override, the box moves along the line between centers
            // and stays centered while its size changes.
            this.left = (int) (((f59 - ((f56 / 2.0f) + startLeft)) * f52) + startLeft - (f61 / 2.0f));
            float f62 = (f57 - f58) * f54;
            this.top = (int) (((f60 - ((f58 / 2.0f) + startTop)) * f52) + startTop - (f62 / 2.0f));
            this.width = (int) (f56 + f61);
            this.height = (int) (f58 + f62);
            if (!Float.isNaN(widgetFrame.percentX)) {
                // percentX spans the free width, so 0 aligns the left edge with the parent and 1
                // aligns the right edge. Example: parent 1000, width 200, percentX 0.5 gives left
                // 400.
                this.left = (int) (widgetFrame.percentX * (int) (i - this.width));
            }
            if (!Float.isNaN(widgetFrame.percentY)) {
                this.top = (int) (widgetFrame.percentY * (int) (i2 - this.height));
            }
            this.startIndex = this.startIndex;
            this.easing = EasingCurve.create(widgetFrame.transitionEasing);
            this.endIndex = widgetFrame.endIndex;
            return;
        }
        // position along the path, with percentY as a perpendicular offset
        float f63 = widgetFrame.framePosition / 100.0f;
        this.progress = f63;
        float f64 = widgetFrame.percentWidth;
        if (Float.isNaN(widgetFrame.percentWidth)) {
            f64 = f63;
        }
        float f65 = widgetFrame.percentHeight;
        if (Float.isNaN(widgetFrame.percentHeight)) {
            f65 = f63;
        }
        float f66 = motionPoint2.width - motionPoint.width;
        float f67 = motionPoint2.height - motionPoint.height;
        this.time = this.progress;
        // percentX replaces the fraction only for the position; f64 and f65 already took their
        // fallback from framePosition, so the size still follows the frame progress.
        if (!Float.isNaN(widgetFrame.percentX)) {
            f63 = widgetFrame.percentX;
        }
        float f69 = motionPoint.left;
        float f70 = motionPoint.width;
        float f71 = motionPoint.top;
        float f72 = motionPoint.height;
        float f73 = (motionPoint2.width / 2.0f) + motionPoint2.left;
        float f74 = (motionPoint2.height / 2.0f) + motionPoint2.top;
        float f75 = f73 - ((f70 / 2.0f) + f69);
        float f76 = f74 - ((f72 / 2.0f) + f71);
        float f68 = f75 * f63;
        float f77 = f66 * f64;
        this.left = (int) (f69 + f68 - (f77 / 2.0f));
        float f82 = f63 * f76;
        float f78 = f67 * f65;
        this.top = (int) (f71 + f82 - (f78 / 2.0f));
        this.width = (int) (f70 + f77);
        this.height = (int) (f72 + f78);
        // percentY moves the point perpendicular to the path by that fraction of the vector (-dy,
        // dx). Example: dx 250, dy 100, percentY 0.1 shift the point by (-10, 25).
        float f79 = Float.isNaN(widgetFrame.percentY) ? 0.0f : widgetFrame.percentY;
        float f80 = (-f76) * f79;
        float f81 = f75 * f79;
        // The base position is truncated to int before the perpendicular offset is added, so the
        // final left and top can still be fractional.
        float f83 = (int) (motionPoint.left + f68 - (f77 / 2.0f));
        float f84 = (int) (motionPoint.top + f82 - (f78 / 2.0f));
        this.left = f83 + f80;
        this.top = f84 + f81;
        this.startIndex = this.startIndex;
        this.easing = EasingCurve.create(widgetFrame.transitionEasing);
        this.endIndex = widgetFrame.endIndex;
    }

    /**
     * Empty keyframe with both index markers at -1; time and the box fields start at 0.
     */
    public MotionPoint() {
        this.startIndex = -1;
        this.endIndex = -1;
    }
}
