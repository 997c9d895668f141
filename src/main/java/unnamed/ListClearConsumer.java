package unnamed;

import java.util.List;

/**
 * Pool resetter that empties a pooled List before reuse. Any object that is not a List throws
 * ClassCastException.
 */
public final class ListClearConsumer implements ObjectPools.Resetter {

    @Override
    public final void reset(Object obj) {
        ( (List)obj).clear();
    }
}
