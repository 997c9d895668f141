/*
 * Turns an array of strings back into bytes, treating all their chars as one continuous sequence.
 * A leading char 0 in the first string selects a plain mode in which each char is one byte.
 * Otherwise each char carries seven bits, which are shifted out and rejoined into 8-bit bytes. A
 * leading 65535 char is simply dropped before that unpacking.
 */
package unnamed;

public final class BitPacker {

    static {
        String property = null;
        try {
            property = System.getProperty("kotlin.jvm.serialization.use8to7");
        } catch (SecurityException ignored) {
        }
        "true".equals(property);
    }

    public static byte[] decodeBytes(String[] strings) {
        // An empty array, or an empty first string, skips the marker checks and goes straight to
        // 7-bit unpacking.
        if (strings.length > 0 && !strings[0].isEmpty()) {
            char marker = strings[0].charAt(0);
            if (marker == 0) {
                // Each char carries one whole byte; no 7-bit unpacking needed
                String[] parts = (String[]) strings.clone();
                parts[0] = parts[0].substring(1);
                int total = 0;
                for (String part : parts) {
                    total += part.length();
                }
                byte[] plainBytes = new byte[total];
                int position = 0;
                for (String part : parts) {
                    for (int index = 0; index < part.length(); index++) {
                        plainBytes[position] = (byte) part.charAt(index);
                        position++;
                    }
                }
                return plainBytes;
            }
            if (marker == 65535) {
                // The clone keeps the caller's array unchanged when the marker char is stripped.
                strings = (String[]) strings.clone();
                strings[0] = strings[0].substring(1);
            }
        }
        int totalLength = 0;
        for (String str : strings) {
            totalLength += str.length();
        }
        byte[] bytes = new byte[totalLength];
        int position = 0;
        for (String str : strings) {
            int length = str.length();
            int index = 0;
            while (index < length) {
                bytes[position] = (byte) str.charAt(index);
                index++;
                position++;
            }
        }
        for (int index = 0; index < totalLength; index++) {
            // Subtracts one modulo 128, so char 1 becomes 0 and char 0 becomes 127.
            bytes[index] = (byte) ((bytes[index] + 127) & 127);
        }
        // Every 8 chars of 7 bits give 7 bytes. For example, 10 chars hold 70 bits and yield 8
        // bytes, and the 6 leftover bits are dropped.
        int resultLength = (totalLength * 7) / 8;
        byte[] result = new byte[resultLength];
        int sourceIndex = 0;
        int shift = 0;
        for (int resultIndex = 0; resultIndex < resultLength; resultIndex++) {
            int low = (bytes[sourceIndex] & 255) >>> shift;
            sourceIndex++;
            // Each output byte takes the remaining 7 - shift bits of the current char and puts the
            // low shift + 1 bits of the next char above them. At shift 0 that is all of char 0
            // plus bit 0 of char 1 as bit 7.
            result[resultIndex] = (byte) (low + ((bytes[sourceIndex] & ((1 << (shift + 1)) - 1)) << (7 - shift)));
            // At shift 6 the next char has been used in full, so it is skipped and a new 8-char
            // cycle begins.
            if (shift == 6) {
                sourceIndex++;
                shift = 0;
            } else {
                shift++;
            }
        }
        return result;
    }
}
