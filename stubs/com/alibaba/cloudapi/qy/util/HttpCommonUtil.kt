/*
 * Stand-in for the vendor's fork of the API-gateway SDK (package com.alibaba.cloudapi.qy): the one
 * member whose form differs from the served com.aliyun.api.gateway:sdk-core-java, which the
 * requester uses for everything else. The fork builds the parameter string from a flat map; the
 * served builder takes a list of values per key, so each value is handed on as a list of one.
 */
package com.alibaba.cloudapi.qy.util

object HttpCommonUtil {
    @JvmStatic
    fun buildParamString(paramMap: Map<String, *>?): String =
        com.alibaba.cloudapi.sdk.util.HttpCommonUtil.buildParamString(
            paramMap?.mapValues { entry -> entry.value?.let { listOf(it.toString()) } })
}
