/*
 * Orders SplineCurveBase key frames by ascending type; frames with equal type compare as 0, and
 * any argument that is not a KeyFrame throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

public final class KeyFrameComparator implements Comparator {

    @Override
    public final int compare(Object first, Object second) {
        SplineCurveBase.KeyFrame frame1 = (SplineCurveBase.KeyFrame) first;
        SplineCurveBase.KeyFrame frame2 = (SplineCurveBase.KeyFrame) second;
        return Integer.compare(frame1.type, frame2.type);
    }

}
