/*
 * Describes int arrays to an array pool: its log tag, how to measure and allocate arrays, and
 * their per-element size.
 */
package unnamed;

public final class IntArrayAdapter implements ArrayAdapterInterface<int[]> {

    @Override
    public final String getTag() {
        return "IntegerArrayPool";
    }

    @Override
    public final int getArrayLength(Object array) {
        int[] intArray = (int[]) array;
        return intArray.length;
    }

    @Override
    public final Object newArray(int length) {
        return new int[length];
    }

    @Override
    public final int getElementSizeInBytes() {
        // An int takes four bytes, so a 256-element array counts as 1024 bytes.
        return 4;
    }

}
