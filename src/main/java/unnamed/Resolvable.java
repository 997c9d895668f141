/*
 * Source that exposes a value and resolves itself through a Resolver.
 */
package unnamed;

public interface Resolvable extends Source {

	Value getValue();

	Result resolve(Resolver resolver);

}
