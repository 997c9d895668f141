/*
 * Maps the JVM modifier bits of a declaration to a Kotlin visibility. It checks public, then
 * private, then protected, and falls back to package visibility. Protected is split by the static
 * bit: PROTECTED and STATIC set together select the protected-static visibility.
 */
package unnamed

import kotlin.reflect.jvm.internal.impl.descriptors.Visibilities
import kotlin.reflect.jvm.internal.impl.descriptors.Visibility
import kotlin.reflect.jvm.internal.impl.descriptors.java.JavaVisibilities.PackageVisibility
import kotlin.reflect.jvm.internal.impl.descriptors.java.JavaVisibilities.ProtectedAndPackage as ProtectedVisibility
import kotlin.reflect.jvm.internal.impl.descriptors.java.JavaVisibilities.ProtectedStaticVisibility
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaModifierListOwner as Annotated
import java.lang.reflect.Modifier

interface ModifierOwner : Annotated {
    /**
     * A bit set in java.lang.reflect.Modifier format, read by toVisibility.
     */
    val modifiers: Int

    companion object VisibilityMapper {

        fun toVisibility(owner: ModifierOwner): Visibility = with(owner.modifiers) {
            when {
                Modifier.isPublic(this) -> Visibilities.Public.INSTANCE
                Modifier.isPrivate(this) -> Visibilities.Private.INSTANCE
                Modifier.isProtected(this) ->
                    if (Modifier.isStatic(this)) ProtectedStaticVisibility.INSTANCE else ProtectedVisibility.INSTANCE
                else -> PackageVisibility.INSTANCE
            }
        }
    }
}
