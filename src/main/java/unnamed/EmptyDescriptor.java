/*
 * A final DescriptorBase subclass adding no members of its own.
 */
package unnamed;

public final class EmptyDescriptor extends DescriptorBase {
}
