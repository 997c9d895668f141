package unnamed

import java.util.Comparator

/**
 * Comparator for Float sorting
 *
 * Delegates to Kotlin's compareValues.
 */
class FloatComparator : Comparator<Float> {
    
    override fun compare(o1: Float, o2: Float): Int {
        // Sorts ascending. NaN sorts after every other value, as Float.compareTo does.
        return compareValues(o1, o2)
    }
}
