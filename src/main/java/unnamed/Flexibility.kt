/*
 * Three flexibility states: lower bound, upper bound, or not flexible.
 */
package unnamed

enum class Flexibility {
    FLEXIBLE_LOWER,
    FLEXIBLE_UPPER,
    INFLEXIBLE
}
