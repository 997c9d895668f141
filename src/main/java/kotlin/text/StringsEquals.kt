package kotlin.text

/**
 * Whether the two texts are equal, letter case aside; the LagoMobile strategy compares a
 * downloaded file's MD5 with the expected one by it.
 */
public fun String.`O000oŠO000o͗Š`(other: String): Boolean = equals(other, ignoreCase = true)
