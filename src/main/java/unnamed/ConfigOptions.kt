/*
 * Immutable set of boolean flags plus three optional nested option sets; nestedSecond and
 * nestedThird default to nestedFirst, so passing only nestedFirst fills all three.
 */
package unnamed

import kotlin.jvm.JvmField

class ConfigOptions(
    val enabledFirst: Boolean = true,
    val enabledSecond: Boolean = true,
    val flagThird: Boolean = false,
    val flagFourth: Boolean = false,
    val flagFifth: Boolean = false,
    val nestedFirst: ConfigOptions? = null,
    val flagSixth: Boolean = true,
    val nestedSecond: ConfigOptions? = nestedFirst,
    val nestedThird: ConfigOptions? = nestedFirst,
    val flagSeventh: Boolean = false
) {
    companion object {
        private val DEFAULT_OPTIONS = ConfigOptions()

        /**
         * NESTED_OPTIONS turns off the first two flags and nests a default instance, which by that
         * defaulting rule also becomes its second and third nested sets.
         */
        @JvmField
        val NESTED_OPTIONS = ConfigOptions(
            enabledFirst = false,
            enabledSecond = false,
            nestedFirst = DEFAULT_OPTIONS,
            flagSixth = true
        )
    }
}
