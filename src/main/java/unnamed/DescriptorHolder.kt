/*
 * Holds one descriptor value; either constructor stores its argument unchanged.
 */
package unnamed

class DescriptorHolder : DescriptorBase {
    @JvmField
    val descriptor: Any?

    constructor(descriptor: ClassDescriptor) {
        this.descriptor = descriptor
    }

    constructor(descriptor: Any?) {
        this.descriptor = descriptor
    }
}
