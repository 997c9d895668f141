package com.qy.req.requester.bean

/**
 * @Description Once Request Bean
 */
data class QyReqOnceRequestBean(
    var api_name: String? = null, // API name
    var request_param: String? = null, // Request content
    var request_url: String? = null, // Request URL
    var server_url: String? = null, // BASE URL
    var error_code: Int? = -1009, // Error code
    var http_code: Int? = -1009, // HTTP status code
    var error_msg: String? = "Data acquisition failed, please try again!", // Error message
    var response_origin: String? = null, // Response content
    var response_time: Long? = -1 // Response time
) {

}
