/*
 * Holds a login result: member info, server time text and status code.
 */
package com.renvatec.apps.accelerator.overseas.tv.beans

data class LoginStatusBean(
    val member : BeanLoginInfo? = null,
    val server_at : String? = null,
    val status : Int? = 0
){

}
