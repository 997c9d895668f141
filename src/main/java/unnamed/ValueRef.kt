package unnamed

/**
 * A value that a callback object fills in for the code that made it, such as the last error code
 * and the joined error texts of a multi-link node detection.
 */
class ValueRef<T>(var value: T)
