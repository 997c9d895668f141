/*
 * Stores up to a fixed number of objects in an array used as a stack. release pushes onto the top
 * and acquire pops the most recently released object. size counts the filled slots from index 0,
 * and acquire clears each slot it empties. The mode set at construction changes only whether
 * release first scans for the same instance, and a full pool drops the released object and reports
 * false.
 */
package unnamed;

import androidx.core.util.Pools.Pool;

/**
 * Fixed-size object pool. Every mode other than 0 rejects an object that is
 * already in the pool.
 */
public class ObjectPool implements Pool {

    /**
     * Backing array, whose length is the capacity fixed by the constructor.
     */
    public final Object[] items;
    public final int mode;
    /**
     * Number of pooled objects: the next release writes items[size] and the next acquire reads
     * items[size - 1].
     */
    public int size;

    @Override
    public boolean release(Object o) {
        boolean inPool = false;
        switch (mode) {
            case 0: {
                Object[] items = this.items;
                int size = this.size;
                // When the pool is full, the object is not stored and release returns false, so
                // the caller keeps it.
                if (size >= items.length) {
                } else {
                    items[size] = o;
                    this.size = size + 1;
                    inPool = true;
                }
                break;
            }
            default: {
                if (size > 0) {
                    boolean found = false;
                    for (int i = 0; i < size; i++) {
                        // Compares identity with ==, so an equal but distinct object is accepted.
                        // For example, with size 2, releasing the same instance held at items[1]
                        // throws.
                        if (found = items[i] == o) {
                            break;
                        }
                    }
                    if (found) {
                        throw new IllegalStateException("Already in the pool!");
                    }
                }
                Object[] items = this.items;
                int size = this.size;
                if (size >= items.length) {
                } else {
                    items[size] = o;
                    this.size = size + 1;
                    inPool = true;
                }
                break;
            }
        }
        return inPool;
    }

    @Override
    public Object acquire() {
        switch (mode) {
            case 0: {
                Object[] items = this.items;
                int index = size;
                if (index <= 0) {
                    // An empty pool returns null and creates nothing, so callers must allocate
                    // their own object.
                    return null;
                }
                // Example: with size 3, index becomes 2, items[2] is returned, its slot is nulled
                // so the pool drops its reference, and size becomes 2.
                index--;
                Object item = items[index];
                items[index] = null;
                size = index;
                return item;
            }
            default: {
                Object[] items = this.items;
                int index = size;
                if (index <= 0) {
                    return null;
                }
                index--;
                Object item = items[index];
                items[index] = null;
                this.size = index;
                return item;
            }
        }
    }

    /**
     * Each mode requires a positive capacity and throws IllegalArgumentException otherwise. Mode 1
     * and every other mode allocate the same array, and size starts at 0.
     */
    public ObjectPool(int maxPoolSize, int mode) {
        this.mode = mode;
        switch (mode) {
            default: {
                if (maxPoolSize <= 0) {
                    throw new IllegalArgumentException("The max pool size must be > 0");
                } else {
                    this.items = new Object[maxPoolSize];
                    return;
                }
            }
            case 1: {
                if (maxPoolSize <= 0) {
                    throw new IllegalArgumentException("The max pool size must be > 0");
                }
                this.items = new Object[maxPoolSize];
                return;
            }
        }
    }
}
