/*
 * Builds a periodic wave curve from the key frames in keyPoints and evaluates it at a time in
 * 0..1. setup sorts the points and copies them into a CurveData. It fits a CurveFit over each
 * point's period, offset and position, and turns the phases into slopes whose running integral is
 * the wave's progress. getInterpolation reads that state, shapes the progress by the wave type and
 * scales it. setup must run after keyPoints is filled and before any evaluation.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public abstract class SplineCurveBase {

    /**
     * Null until setup runs with at least one key frame; getInterpolation reads it without a
     * check.
     */
    public CurveData spline;

    public final ArrayList<KeyFrame> keyPoints = new ArrayList<KeyFrame>();
    /**
     * setup copies this into the curve's shape, which picks the wave formula in getInterpolation;
     * 0 and any unlisted value give a sine.
     */
    public int waveType = 0;
    /**
     * Optional curve spec parsed by CurveData; shape 7 reads the curve built from it.
     */
    public String tag = null;
    public String type;

    public int shape = 0;

    final public void setup() {
        int count = keyPoints.size();
        if (count == 0) {
            return;
        }
        // Sorting comes first so every per-index array below follows the comparator's order.
        Collections.sort(keyPoints, new KeyFrameComparator());
        double[] time = new double[count];

        double[][] values = new double[count][3];
        spline = new CurveData(tag, waveType, count);

        int cnt = 0;

        for (KeyFrame keyFrame : keyPoints) {
            time[cnt] = keyFrame.phase * 1E-2;
            values[cnt][0] = keyFrame.position;
            values[cnt][1] = keyFrame.period;
            values[cnt][2] = keyFrame.value;
            // The key frame type is read as a percentage and becomes the knot time, so type 25
            // gives 0.25.
            spline.values[cnt] = keyFrame.type / 100d;
            spline.phases[cnt] = keyFrame.phase;
            spline.periods[cnt] = keyFrame.period;
            spline.offsets[cnt] = keyFrame.value;
            spline.times[cnt] = keyFrame.position;
            cnt++;
        }

        double[][] baseCurve;
        double[] timePoints;
        timePoints = spline.values;

        baseCurve = new double[timePoints.length][3];

        spline.tempValues = new double[spline.times.length + 2];
        double[] pointValues = new double[spline.times.length + 2];
        MonotonicSpline monotonicity = spline.monotonicity;
        // Pads the slope points to span 0..1. A first knot above 0 adds a point at 0, and a last
        // knot below 1 adds a point at 1, each carrying the nearest knot's phase.
        if (timePoints[0] > 0) {
            monotonicity.addPoint(0, spline.phases[0]);
        }
        final int last = timePoints.length - 1;
        if (timePoints[last] < 1.0) {
            monotonicity.addPoint(1, spline.phases[last]);
        }
        for (int i = 0; i < baseCurve.length; i++) {
            baseCurve[i][0] = spline.periods[i];
            baseCurve[i][1] = spline.offsets[i];
            baseCurve[i][2] = spline.times[i];

            monotonicity.addPoint(timePoints[i], spline.phases[i]);
        }

        // Rescales the slopes so their trapezoid area equals their plain sum. For example, slopes
        // 1 and 3 at times 0 and 1 give amp 4 and area 2, so they become 2 and 6.
        double amp = 0.0;
        for (int i = 0; i < monotonicity.slopes.length; i++) {
            amp += monotonicity.slopes[i];
        }
        double sum = 0;
        for (int i = 1; i < monotonicity.slopes.length; i++) {
            double h = monotonicity.times[i] - monotonicity.times[i - 1];
            sum += (monotonicity.slopes[i] + monotonicity.slopes[i - 1]) / 2 * h;
        }
        for (int i = 0; i < monotonicity.slopes.length; i++) {
            monotonicity.slopes[i] *= amp / sum;
        }

        // integrals[i] is the area under the slopes up to times[i]; slopes 2 and 6 at 0 and 1 give
        // 0, then 4.
        monotonicity.integrals[0] = 0;
        for (int i = 1; i < monotonicity.slopes.length; i++) {
            double h = monotonicity.times[i] - monotonicity.times[i - 1];
            double v = (monotonicity.slopes[i] + monotonicity.slopes[i - 1]) / 2 * h;
            monotonicity.integrals[i] = monotonicity.integrals[i - 1] + v;
        }

        // A single knot can't be fitted, so a null curveFit makes getInterpolation use the first
        // point's values as constants.
        if (timePoints.length > 1) {
            spline.curveFit = CurveFit.get(0, timePoints, baseCurve);
        } else {
            spline.curveFit = null;
        }
        CurveFit.get(0, time, values);
    }

    public void addKeyFrame(androidx.constraintlayout.widget.oOooou11aoOooou44eu11a key) {

    }

    public final float getInterpolation(float time) {
        // Precondition: setup has run with at least one key frame. Slot 0 is the base added to the
        // result, slot 1 the phase offset and slot 2 the amplitude.
        if (spline.curveFit != null) {
            spline.curveFit.getPos(time, spline.tempValues);
        } else {
            spline.tempValues[0] = spline.periods[0];
            spline.tempValues[1] = spline.offsets[0];
            spline.tempValues[2] = spline.times[0];
        }
        double period = spline.tempValues[0];
        double offset = spline.tempValues[1];
        double normalizedTime = time;
        MonotonicSpline monotonicity = spline.monotonicity;
        double value = 0;

        // The time is clamped to 0..1, the range the padded slope points cover.
        if (normalizedTime < 0) {
            normalizedTime = 0;
        } else if (normalizedTime > 1) {
            normalizedTime = 1;
        }
        // integrate the piecewise linear slopes up to the clamped time
        int index = Arrays.binarySearch(monotonicity.times, normalizedTime);
        // An exact match on a stored time past the first gives 1, and a match on the first gives
        // 0. Otherwise the insertion point picks the segment containing the time.
        if (index > 0) {
            value = 1;
        } else if (index != 0) {
            index = -index - 1;
            float slope = monotonicity.slopes[index];
            float prevSlope = monotonicity.slopes[index - 1];
            double t = monotonicity.times[index];
            double prevT = monotonicity.times[index - 1];
            // The slope varies linearly across the segment, so the added area is prevSlope·d +
            // m·d²/2, with d the time past prevT. Slopes 2 and 6 on 0..1 at time 0.5 give m = 4
            // and a value of 1 + 0.5 = 1.5.
            double m = (slope - prevSlope) / (t - prevT);
            value = (normalizedTime * normalizedTime - prevT * prevT) * m / 2
                    + ((normalizedTime - prevT) * (prevSlope - m * prevT) + monotonicity.integrals[index - 1]);
        }

        // wave shape selected by monotonicity.shape; the default is a sine wave
        switch (monotonicity.shape) {
            // Square wave: +1 in the first half of each cycle, -1 in the second.
            case 1:
                value = Math.signum(0.5 - (value + offset) % 1);
                break;
            // Triangle wave between -1 and 1, starting at 0.
            case 2:
                value = 1 - Math.abs(((4 * (value + offset)) + 1) % 4 - 2);
                break;
            // Sawtooth rising through 0 at each whole cycle.
            case 3:
                value = ((((2 * (value + offset))) + 1) % 2) - 1;
                break;
            // Sawtooth falling through 0 at each whole cycle.
            case 4:
                value = 1 - ((((2 * (value + offset))) + 1) % 2);
                break;
            case 5:
                value = Math.cos(2 * Math.PI * (offset + (value + offset)));
                break;
            // One minus the squared triangle gives values in 0..1, which are 0 at each whole
            // cycle.
            case 6: {
                value = 1 - Math.abs(4 * (value + offset) % 4 - 2);
                value = 1 - value * value;
                break;
            }
            case 7:
                // Reads the curve parsed from tag at the fractional cycle, so it needs a non-null
                // tag.
                value = monotonicity.curve.getValue((value + offset) % 1);
                break;
            default:
                value = Math.sin(2 * Math.PI * (value + offset));
                break;
        }
        // The shaped value is scaled by slot 2 and shifted by slot 0; amplitude 2 and base 0.5 map
        // a peak of 1 to 2.5.
        return (float) (value * spline.tempValues[2] + period);
    }

    public static final class KeyFrame {
        public final int type;
        public final float position;
        public final float period;
        public final float phase;
        public final float value;

        /**
         * Arguments come in the order type, phase, period, value, position, which differs from the
         * field order.
         */
        public KeyFrame(int type, float phase, float period, float value, float position) {
            this.type = type;
            this.position = position;
            this.period = period;
            this.phase = phase;
            this.value = value;
        }
    }

    /**
     * Per-point arrays sized to the key frame count and filled by setup, together with the slope
     * spline and the fitted curve.
     */
    public static final class CurveData {
        public final float[] times;
        public final double[] values;
        public final float[] phases;
        public final float[] periods;
        public final float[] offsets;
        public final MonotonicSpline monotonicity = new MonotonicSpline();
        public CurveFit curveFit;
        public double[] tempValues;

        public CurveData(String curveTag, int shape, int count) {
            monotonicity.shape = shape;
            if (curveTag != null) {
                // comma separated numbers between '(' and ')'
                double[] valuesPointings = new double[curveTag.length() / 2];
                int s = curveTag.indexOf('(') + 1;
                int e = curveTag.indexOf(',', s);
                int p = 0;
                while (e != -1) {
                    String word = curveTag.substring(s, e).trim();

                    valuesPointings[p] = Double.parseDouble(word);
                    p++;
                    s = e + 1;
                    e = curveTag.indexOf(',', s);
                }
                e = curveTag.indexOf(')', s);
                String word = curveTag.substring(s, e).trim();
                valuesPointings[p] = Double.parseDouble(word);
                p++;
                valuesPointings = Arrays.copyOf(valuesPointings, p);
                int len = valuesPointings.length;
                // The values are laid out three times, shifted down and up by about one unit, so
                // the curve extends past 0 and 1. For example, 0, 0.5, 1 give 3·3−2 = 7 entries
                // with offsets −1 through 2 in steps of 0.5.
                len = len * 3 - 2;
                int cells = valuesPointings.length - 1;
                double inc = 1. / cells;
                double[][] vals = new double[len][1];
                double[] offsets = new double[len];
                for (int i = 0; i < valuesPointings.length; i++) {
                    double v = valuesPointings[i];
                    vals[i + cells][0] = v;
                    offsets[i + cells] = i * inc;

                    if (i > 0) {
                        vals[i + cells * 2][0] = v + 1;
                        offsets[i + cells * 2] = i * inc + 1;

                        vals[i - 1][0] = v - 1 - inc;
                        offsets[i - 1] = i * inc + -1 - inc;
                    }
                }
                monotonicity.curve = new SplineCurve(offsets, vals);
            }
            times = new float[count];
            values = new double[count];
            phases = new float[count];
            periods = new float[count];
            offsets = new float[count];
            float[] slopes = new float[count];
        }
    }

    @Override
    public final String toString() {
        // Prints the type, then each key frame's type and position to at most two decimals, so
        // 0.3333 appears as 0.33.
        String str = type;
        NumberFormat df = new DecimalFormat("##.##");
        for (KeyFrame k : keyPoints) {
            str += "[" + k.type + " , " + df.format(k.position) + "] ";
        }
        return str;
    }

}
