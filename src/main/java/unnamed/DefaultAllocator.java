/*
 * Final subclass that adds no members to DescriptorBase.
 */
package unnamed;

public final class DefaultAllocator extends DescriptorBase {
}
