/*
 * Resolves a class index through the owner's module scope, continuing only when isFound is false
 * and the resolved descriptor is a ClassDescriptorImpl.
 */
package unnamed

class ClassLookupCallback(
    private val owner: ClassLookupContext
) : (Int) -> ClassDescriptor? {
    override fun invoke(index: Int): ClassDescriptor? {
        val scope = owner.scope
        return ApkChannelReader.findClass(scope.moduleScope, index).takeIf { !it.isFound }
            ?.let { ClassResolver.resolveDescriptor(scope.classOwner.module, it) as? ClassDescriptorImpl }
    }
}
