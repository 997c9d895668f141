/*
 * Encrypts and decrypts bytes with DESede in ECB mode with no padding, through the BC provider,
 * using one shared instance created on first use. Both directions build the key with toKeyBytes,
 * and a null or blank key or any exception gives null.
 */
package unnamed

import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class TripleDesCipher {

    val algorithm = "DESede"

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls to getInstance build only one instance.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            TripleDesCipher()
        }

        fun getInstance() = lazyInstance.value
    }

    /**
     * 加密
     */
    fun encrypt(key: String?, src: ByteArray): ByteArray? {
        if (key.isNullOrBlank())
            return null
        try {
            var s = src
            // NoPadding needs whole 8-byte blocks, so the input is extended with zero bytes: 13
            // bytes become 16, while 16 or 0 bytes pass through unchanged.
            if (s.size % 8 != 0) {
                val newSrc = ByteArray(s.size / 8 * 8 + 8)
                System.arraycopy(s, 0, newSrc, 0, s.size)
                s = newSrc
            }

            val keySpec = SecretKeySpec(toKeyBytes(key), algorithm)
            val c = Cipher.getInstance("DESede/ECB/NoPadding", "BC")
            c.init(Cipher.ENCRYPT_MODE, keySpec)
            return c.doFinal(s)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 解密
     */
    fun decrypt(key: String?, src: ByteArray): String? {
        if (key.isNullOrBlank())
            return null
        try {
            val keySpec = SecretKeySpec(toKeyBytes(key), algorithm)

            val c = Cipher.getInstance("DESede/ECB/NoPadding", "BC")
            c.init(Cipher.DECRYPT_MODE, keySpec)
            // The decrypted bytes, including any zero bytes that encrypt appended, are decoded as
            // UTF-8.
            return String(c.doFinal(src), StandardCharsets.UTF_8)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun toKeyBytes(keyStr: String): ByteArray {
        // Always gives 16 bytes: shorter UTF-8 keys are filled with zeros at the end, and longer
        // ones are cut after byte 16.
        val dis = ByteArray(16)
        val keyByte = keyStr.toByteArray(StandardCharsets.UTF_8)
        if (dis.size > keyByte.size)
            System.arraycopy(keyByte, 0, dis, 0, keyByte.size)
        else
            System.arraycopy(keyByte, 0, dis, 0, dis.size)
        return dis
    }
}
