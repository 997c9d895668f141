/*
 * A Key that holds named child Keys; equality and hashing depend only on those entries.
 */
package unnamed;

import com.google.gson.internal.LinkedTreeMap;

public final class PropertyMap extends Key {
    public final LinkedTreeMap<String, Key> entries = new LinkedTreeMap<String, Key>();

    /**
     * Two maps are equal when their entry maps are equal, so key order counts only as far as the
     * map's own equality does.
     */
    public final boolean equals(Object other) {
        return other == this || other instanceof PropertyMap && ((PropertyMap)other).entries.equals(this.entries);
    }

    public final int hashCode() {
        return this.entries.hashCode();
    }
}
