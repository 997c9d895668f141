package unnamed

/**
 * Holds the outer scope whose two parameter sets AllParametersLambda joins.
 */
interface ParamSetHolder {
    val outer: Sets

    interface Sets {
        fun firstSet(): Set<Any?>

        fun secondSet(): Set<Any?>
    }
}
