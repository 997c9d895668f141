/*
 * Exception carrying an error code, errorInfo as its message, and a URL string that can be
 * reassigned.
 */
package com.renvatec.qyvpn.http.callback

data class HttpErrorException(val errorCode: Int, val errorInfo: String?, var urlString: String?) :
    Exception(errorInfo)
