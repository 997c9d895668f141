package com.renvatec.qyvpn.bean

/**
 * 国内加速时信息补充
 */
data class AccDomesticUserBean (
    var member: QyUserInfoBean.QyUserInfoEntity? = null,
    var server_at : Long? = null,
    var status: Int? = null,
)
