/*
 * Pairs a descriptor with a DescriptorProvider built from it, from a new ModuleWrapper of module
 * and resolver2, and from resolver2 itself.
 */
package unnamed;

public final class ProviderPair {

    public final Descriptor primary;
    public final DescriptorProvider secondary;


    public ProviderPair(Module module, Descriptor primary, Resolver resolver2) {
        ModuleWrapper wrapper = new ModuleWrapper(module, resolver2);
        this.primary = primary;
        this.secondary = new DescriptorProvider(primary, wrapper, resolver2);
    }

}
