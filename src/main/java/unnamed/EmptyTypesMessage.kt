/*
 * Builds an error message that lists the given types, separated by commas.
 */
package unnamed

class EmptyTypesMessage(val types: Set<*>) : Function0<Any> {
    override fun invoke(): Any {
        return "This collections cannot be empty! input types: " + types.joinToString()
    }
}
