/*
 * Glide pool resetter that empties each pooled List before the pool reuses it.
 */
package unnamed;

import com.bumptech.glide.util.pool.FactoryPools;

import java.util.List;

public final class ListClearConsumer implements FactoryPools.Resetter {

    @Override
    public final void reset(Object obj) {
        ( (List)obj).clear();
    }
}
