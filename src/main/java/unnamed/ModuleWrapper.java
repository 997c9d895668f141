package unnamed;

/**
 * A module together with the resolver that resolves its declarations.
 */
public final class ModuleWrapper {
    public final Module module;
    public final Resolver resolver;

    public ModuleWrapper(Module module, Resolver resolver) {
        this.module = module;
        this.resolver = resolver;
    }
}
