/*
 * Hashes text to a 32-character lowercase hex MD5 string, built from the digest two hex digits per
 * byte.
 */
package unnamed;

import java.security.MessageDigest;

/**
 * MD5 hashing utility.
 */
public final class Md5Util {
    public final static int ZERO = 0;

    public static final class InstanceHolder {
        public static final Md5Util INSTANCE = new Md5Util();
    }

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of the text, or null on failure.
     */
    public static String md5(String plainText) {
        String md5String = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuilder builder = new StringBuilder("");
            for (int i = ZERO; i < digest.length; i++) {
                int b = digest[i];
                // Java bytes are signed, so negatives are shifted into 0..255; e.g. byte -1
                // becomes 255, printed as ff.
                if (b < ZERO)
                    b += 256;
                // Values below 16 give only one hex digit, so a leading zero keeps every byte at
                // two characters; e.g. 10 becomes 0a.
                if (b < 16)
                    builder.append('0');
                builder.append(Integer.toHexString(b));
            }
            md5String = builder.toString();
        } catch (Throwable e) {
            e.getMessage();
        }
        return md5String;
    }
}
