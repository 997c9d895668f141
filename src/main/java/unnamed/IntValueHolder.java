/*
 * Serializable, mutable int box whose toString prints only the number.
 */
package unnamed;

import java.io.Serializable;

public final class IntValueHolder implements Serializable {
    public int value;

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
