package unnamed;

/**
 * This allocator always refuses: every newInstance call throws UnsupportedOperationException.
 */
public final class UnsafeAllocator extends com.google.gson.internal.UnsafeAllocator {

    @Override
    public final <T> T newInstance(Class<T> c) {
       throw new UnsupportedOperationException("Cannot allocate " + c);
    }
}
