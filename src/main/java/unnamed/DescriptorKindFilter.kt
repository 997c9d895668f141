/*
 * Describes which kinds of declarations are accepted as an int bit mask, with each exclusion
 * clearing the bits it fully excludes. The companion hands out one bit per kind in declaration
 * order and builds shared filters from them. It then reads the class's static fields by reflection
 * to name masks, so toString can print either a filter's field name or the single-bit names it
 * accepts. The name tables read those fields, so they must stay declared after every flag and
 * filter they should list.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.resolve.scopes.DescriptorKindExclude
import java.lang.reflect.Modifier

class DescriptorKindFilter(kinds: Int, val excludes: List<DescriptorKindExclude>) {
    constructor(kinds: Int) : this(kinds, emptyList())

    /**
     * Each exclude clears its fully excluded bits, so kinds 7 with an exclude covering 2 give mask
     * 5.
     */
    val mask = excludes.fold(kinds) { result, exclude ->
        result and exclude.fullyExcludedDescriptorKinds.inv()
    }

    /**
     * Parsed as (kind and mask) != 0, so a multi-bit kind is accepted if any one of its bits is in
     * the mask.
     */
    fun accepts(kind: Int) = kind and mask != 0

    /**
     * Prefers a named filter with exactly this mask; otherwise it joins the names of the accepted
     * single-bit kinds, so mask 5 lists classifiersMask and functionsMask.
     */
    override fun toString() = "DescriptorKindFilter(${
        namedKinds.firstOrNull { it.kind == mask }?.name
            ?: powerOfTwoKinds.mapNotNull { if (accepts(it.kind)) it.name else null }
                .joinToString(" | ")
    }, $excludes)"

    companion object DescriptorKinds {
        private var flagBit = 1
        /**
         * Returns the current bit, then doubles it, so the flags below are 1, 2, 4, 8, 16 and 32;
         * allMask takes 64 and subtracts one, giving 63.
         */
        private fun nextFlag() = flagBit.also { flagBit = flagBit shl 1 }

        @JvmField
        val classifiersMask = nextFlag()

        @JvmField
        val objectsMask = nextFlag()

        @JvmField
        val functionsMask = nextFlag()

        @JvmField
        val variablesMask = nextFlag()

        @JvmField
        val packagesMask = nextFlag()

        @JvmField
        val extraMask = nextFlag()

        // Combination of every flag defined above
        @JvmField
        val allMask = nextFlag() - 1

        @JvmField
        val baseKindsMask = classifiersMask or functionsMask or objectsMask

        @JvmField
        val all = DescriptorKindFilter(allMask)

        @JvmField
        val packageOrExtra = DescriptorKindFilter(packagesMask or extraMask)

        init {
            DescriptorKindFilter(classifiersMask)
            DescriptorKindFilter(objectsMask)
            DescriptorKindFilter(functionsMask)
        }

        @JvmField
        val base = DescriptorKindFilter(baseKindsMask)

        init {
            DescriptorKindFilter(variablesMask)
        }

        @JvmField
        val packages = DescriptorKindFilter(packagesMask)

        @JvmField
        val extra = DescriptorKindFilter(extraMask)

        init {
            DescriptorKindFilter(objectsMask or packagesMask or extraMask)
        }

        class KindEntry(val kind: Int, val name: String)

        @JvmField
        val namedKinds = DescriptorKindFilter::class.java.fields
            .filter { Modifier.isStatic(it.modifiers) }
            .mapNotNull { KindEntry(((it.get(null) ?: return@mapNotNull null) as? DescriptorKindFilter ?: return@mapNotNull null).mask, it.name) }

        // Only single-bit (power of two) int fields
        @JvmField
        val powerOfTwoKinds = DescriptorKindFilter::class.java.fields
            .filter { Modifier.isStatic(it.modifiers) }
            .filter { it.type == Integer.TYPE }
            .mapNotNull {
                val kind = it.get(null) as Int
                // kind and -kind isolates the lowest set bit, so only single-bit values are kept:
                // 8 stays, while allMask 63 yields 1 and is dropped.
                if (kind == kind and -kind) KindEntry(kind, it.name) else null
            }
    }
}
