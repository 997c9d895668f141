package unnamed

import java.lang.reflect.Modifier

interface ModifierOwner : Annotated {
    val modifiers: Int

    companion object VisibilityMapper {

        /**
         * Order matters: public wins first, and no access flag at all means package visibility.
         */
        fun toVisibility(owner: ModifierOwner): Visibility = with(owner.modifiers) {
            when {
                Modifier.isPublic(this) -> Visibilities.Public
                Modifier.isPrivate(this) -> Visibilities.Private
                // Protected splits on static, so protected static members get their own
                // visibility.
                Modifier.isProtected(this) ->
                    if (Modifier.isStatic(this)) ProtectedStaticVisibility else ProtectedVisibility
                else -> PackageVisibility
            }
        }
    }
}
