/*
 * A ClassDescriptor subtype declaring no members beyond those inherited.
 */
package unnamed;

public interface ExtendedClassDescriptor extends ClassDescriptor {
}
