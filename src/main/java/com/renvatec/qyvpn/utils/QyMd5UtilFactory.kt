/*
 * Creates a new QyMd5Util per call; QyMd5Util's synchronized lazy singleton uses it.
 */
package com.renvatec.qyvpn.utils

object QyMd5UtilFactory : () -> QyMd5Util {
    override fun invoke(): QyMd5Util {
        return QyMd5Util()
    }
}
