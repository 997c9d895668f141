package unnamed;

import java.util.HashSet;

public abstract class DataCollector extends CollectorBase {

    /**
     * -1 until an index is chosen.
     */
    public int selectedIndex = -1;

    /**
     * Does nothing.
     *
     * @param prefix ignored.
     */
    @Override
    public final void collect(
              final HashSet<String> prefix) {
        //NO-OP

    }
}
