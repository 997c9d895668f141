/*
 * Wraps AES from javax.crypto in one shared instance. encrypt(payload) and decrypt use the class's
 * fixed key and IV under CBC with PKCS7 padding, so the output of one feeds the other. decryptHex
 * and the password form of encrypt build their keys from caller strings instead. Every method
 * catches any exception, prints its trace and returns an empty result or null instead of throwing.
 */
package unnamed

import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AesCipher {

    companion object {
        /**
         * Created on the first getInstance call; SYNCHRONIZED mode makes concurrent first callers
         * all receive the same object.
         */
        private val instanceLazy: Lazy<AesCipher> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AesCipher() }
        fun getInstance(): AesCipher = instanceLazy.value
    }

   private val key = ByteArray(16) // placeholder: the real 16-byte AES key goes here
    /**
     * Read by both encrypt(payload) and decrypt, so a round trip depends on the two sharing these
     * bytes.
     */
    private val iv = byteArrayOf(0x11, 0x42, 0x84.toByte(), 0x65, 0x25, 0xe3.toByte(), 0x95.toByte(), 0x29, 0xa5.toByte(), 0x75, 0xf1.toByte(), 0x21, 0x23, 0xa1.toByte(), 0xd9.toByte(), 0x15)

    /**
     * The password's UTF-8 bytes are the key, so their length must be 16, 24 or 32. A non-blank iv
     * string's bytes become the IV. The default NoPadding transformation needs ciphertext in whole
     * 16-byte blocks and leaves any padding bytes in the returned text.
     */
    fun decryptHex(password: String?, iv: String?, enCipherStr: String?, isBase64Str: Boolean? = true, paddingModeStr: String? = null): String {
        var str = ""
        if (password == null || password.isBlank() || enCipherStr == null || enCipherStr.isBlank()) {
            return str;
        }

        var cipher: Cipher
        try {
            cipher = Cipher.getInstance(paddingModeStr ?: "AES/CBC/NoPadding")

            if (iv.isNullOrBlank()) {
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(password.toByteArray(), "AES"))
            } else {
                cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(password.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
            }

            // Either Base64, or hex read two chars per byte
            var cipherBytes: ByteArray;
            if(true == isBase64Str) {
                cipherBytes = android.util.Base64.decode(enCipherStr, android.util.Base64.NO_WRAP)
            }
            else {
                // Two hex digits make one byte, high digit first: "3f" gives 3*16+15 = 63.
                // length/2 rounds down, so an odd last character is skipped. A non-hex character
                // throws, and the method then returns an empty string.
                cipherBytes = ByteArray(enCipherStr.length / 2)
                for (i in 0 until enCipherStr.length / 2) {
                    cipherBytes[i] = (Integer.parseInt(enCipherStr.substring(i * 2, (i * 2) + 1), 16) * 16 + Integer.parseInt(
                        enCipherStr.substring((i * 2) + 1, (i * 2) + 2),
                        16)).toByte()
                }
            }

            val decryptByteAry = cipher.doFinal(cipherBytes)

            if (decryptByteAry != null && decryptByteAry.isNotEmpty()) {
                str = String(decryptByteAry, StandardCharsets.UTF_8)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return str
    }

    /**
     * A null or blank payload gives an empty array, and so does any cipher failure.
     */
    fun encrypt(payload: String?): ByteArray {
        if (payload.isNullOrBlank()) {
            return ByteArray(0)
        }

        var encryptAry = ByteArray(0)
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
            encryptAry = cipher.doFinal(payload.toByteArray(StandardCharsets.UTF_8))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return encryptAry
    }

    /**
     * 以给定密码（16 字节）做 AES/ECB/PKCS5Padding 加密；密码为空或加密失败时为 null
     */
    fun encrypt(password: String?, plainAry: ByteArray): ByteArray? {
        if (password.isNullOrBlank()) return null
        return try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(password.toByteArray(), "AES"))
            cipher.doFinal(plainAry)
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Undoes encrypt(payload) with the same key, IV and transformation. Null input, empty input or
     * a failure such as bad padding returns null.
     */
    fun decrypt(encryptAry: ByteArray?): String? {
        if (encryptAry == null || encryptAry.isEmpty()) {
            return null
        }

        var plainText: String? = null
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
           plainText = String(cipher.doFinal(encryptAry), StandardCharsets.UTF_8)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return plainText;
    }
}
