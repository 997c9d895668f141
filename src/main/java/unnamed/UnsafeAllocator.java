package unnamed;

/**
 * This allocator always refuses: every allocate call throws UnsupportedOperationException.
 */
public final class UnsafeAllocator extends DescriptorBase {

    @Override
    public final <T> T allocate(Class<T> c) {
       throw new UnsupportedOperationException("Cannot allocate " + c);
    }
}
