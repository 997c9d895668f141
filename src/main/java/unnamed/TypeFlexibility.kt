/*
 * Three flexibility states: inflexible, or a flexible type's upper or lower bound.
 */
package unnamed

enum class TypeFlexibility {
    INFLEXIBLE,
    FLEXIBLE_UPPER_BOUND,
    FLEXIBLE_LOWER_BOUND;
}
