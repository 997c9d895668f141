/*
 * Immutable pair whose only constructor takes a ByteBuffer and a Long and casts them unchecked to
 * A and B. Mismatched type arguments therefore fail only when a field is used as its declared
 * type.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class TwoValues<A, B> {

    public final A first;
    public final B second;

    public TwoValues(ByteBuffer buffer, Long jump) {
        first = (A) buffer;
        second = (B) jump;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Requires the exact class, not a subclass, then compares each field null-safely.
        if (TwoValues.class != obj.getClass()) return false;

        TwoValues<?, ?> other = (TwoValues<?, ?>) obj;

        if (first == null) {
            if (other.first != null) return false;
        } else if (!first.equals(other.first)) return false;

        if (second == null) {
            if (other.second != null) return false;
        } else if (!second.equals(other.second)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        int iFirst = first == null ? 0 : first.hashCode();
        int iSecond = second == null ? 0 : second.hashCode();
        // Null fields hash as 0; a null first and 5L second give (0 + 31) * 31 + 5 = 966.
        return (iFirst + 31) * 31 + iSecond;
    }
}
