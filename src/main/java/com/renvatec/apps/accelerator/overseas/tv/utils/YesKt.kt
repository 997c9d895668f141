/*
 * Infix helpers that run a block when a nullable Boolean is true ("yes") or not true ("no", so
 * null counts). Each returns the receiver, so the two can be chained.
 */
package com.renvatec.apps.accelerator.overseas.tv.utils

infix fun Boolean?.no(block: () -> Unit) : Boolean? {
    if(this != true) block.invoke()
    return this
}

infix fun Boolean?.yes(block: () -> Unit) : Boolean? {
    if(this == true) block.invoke()
    return this
}
