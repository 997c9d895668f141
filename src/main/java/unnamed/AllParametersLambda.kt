/*
 * Function object that returns the union of the two sets from owner.outer.
 */
package unnamed

class AllParametersLambda(val owner: ParamSetHolder) : () -> Set<Any?> {
    override fun invoke() = owner.outer.firstSet() + owner.outer.secondSet()
}
