package unnamed;

import java.util.HashSet;

/**
 * Adds the names it knows to a set; a subclass tells which.
 */
public abstract class CollectorBase {
    public abstract void collect(HashSet<String> names);
}
