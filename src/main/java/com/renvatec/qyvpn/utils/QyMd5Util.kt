package com.renvatec.qyvpn.utils

import android.text.TextUtils
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest

/**
 * Md5相关
 */
class QyMd5Util {
    companion object {
        /**
         * SYNCHRONIZED makes concurrent first calls share one instance.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, QyMd5UtilFactory)
        fun getInstance() = instanceLazy.value
    }

    /**
     * 加密算法
     *
     * @param type 算法
     */
    enum class Algorithm(val type: String) {
        /**
         * 安全散列算法
         */
        SHA("SHA"),
        /**
         * 信息-摘要算法
         */
        MD5("MD5"),
        /**
         * 基于MD5算法实现HAMC消息认证码算法
         */
        Hmac_MD5("HmacMD5"),
        /**
         * Hamc-sha1 算法
         */
        Hmac_SHA1("HmacSHA1"),
        /**
         * Hmac-sha256 算法
         */
        Hmac_SHA256("HmacSHA256"),
        /**
         * Hmac-sha384 算法
         */
        Hmac_SHA384("HmacSHA384"),
        /**
         * Hmac-sha512 算法
         */
        Hmac_SHA512("HmacSHA512"),
        /**
         * Des加密算法
         */
        DES("DES"),
        /**
         * rsa算法
         */
        RSA("RSA")
    }

    /**
     * byte[] md5加密
     *
     * @param bytes 待加密的数据
     * @return 加密串
     */
    fun hashBytes(bytes: ByteArray?): String? {
        if (bytes == null) return null
        val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
        return try {
            val algorithm = MessageDigest.getInstance(Algorithm.MD5.type)
            algorithm.update(bytes)
            val digest = algorithm.digest()
            val len = digest.size
            val dis = CharArray(len * 2)
            var k = 0
            for (i in 0 until len) {
                val byte0 = digest[i]
                // Each byte becomes two lowercase hex digits, high nibble first. The mask drops
                // sign-extended bits, so 0xA7 gives "a7".
                dis[k++] = hexDigits[byte0.toInt() ushr 4 and 0xf]
                dis[k++] = hexDigits[byte0.toInt() and 0xf]
            }
            String(dis)
        } catch (e: Exception) {
            // Any failure returns null instead of throwing.
            null
        }
    }

    /**
     * Get md5 value of the input stream
     *
     * @param is  input stream
     * @param bufLen length of buff for reading file
     * @return md5 value
     */
    fun hashStream(`is`: InputStream?, bufLen: Int): String? {
        if (`is` == null || bufLen <= 0) {
            return null
        }
        var inputStream: InputStream? = `is`
        return try {
            val instance = MessageDigest.getInstance(Algorithm.MD5.type)
            val result = StringBuilder(32)
            val buf = ByteArray(bufLen)
            var len: Int
            // The stream is read to the end but never closed here. The caller owns it.
            while (inputStream!!.read(buf).also { len = it } != -1) {
                instance.update(buf, 0, len)
            }
            val digest = instance.digest()
            for (b in digest) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1. For
                // example, 0x0a becomes "10a", then "0a".
                result.append(Integer.toString((b.toInt() and 0xff) + 0x100, 16).substring(1))
            }
            result.toString()
        } catch (e: java.lang.Exception) {
            null
        }
    }

    /**
     * Get md5 value of the file,default buf length is 100kb
     *
     * @param filePath file path
     * @return md5 value
     */
    fun hashFilePath(filePath: String?): String? {
        if (TextUtils.isEmpty(filePath)) {
            return null
        }
        val file = File(filePath)
        return if (file.exists()) {
            // The default buffer is 100 KB.
            hashFile(file, 1024 * 100)
        } else null
    }

    /**
     * Get md5 value of the input file
     *
     * @param file   File to be processed
     * @param bufLen length of buff for reading file
     * @return md5 value
     */
    fun hashFile(file: File?, bufLen: Int): String? {
        if (file == null || bufLen <= 0 || !file.exists()) {
            return null
        }
        var result: String? = null
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(file)
            // The buffer is capped at the file length, but is at least one byte so that an
            // empty file still hashes.
            result = hashStream(fileInputStream, Math.max(1L, Math.min(bufLen.toLong(), file.length())).toInt())
            fileInputStream.close()
        } catch (e: Exception) {
        } finally {
            try {
                // The stream is closed again here in case hashing threw before the close above.
                // Any failure leaves result as null.
                fileInputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }
}
