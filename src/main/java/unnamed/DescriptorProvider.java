package unnamed;

/**
 * Gives a descriptor in its module, both resolved by the same resolver.
 */
public final class DescriptorProvider {
    public final Descriptor descriptor;
    public final ModuleWrapper module;
    public final Resolver resolver;

    public DescriptorProvider(Descriptor descriptor, ModuleWrapper module, Resolver resolver) {
        this.descriptor = descriptor;
        this.module = module;
        this.resolver = resolver;
    }
}
