/*
 * Supplies a new QyAccSpeedTest on each invocation, usable as a function value.
 */
package com.renvatec.qyvpn.utils

object QyAccSpeedTestFactory : () -> QyAccSpeedTest {
    override fun invoke(): QyAccSpeedTest {
        return QyAccSpeedTest()
    }
}
