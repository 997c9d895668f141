/*
 * Holds a user's profile as a tree of plain data holders: the outer bean carries a status, a
 * server time string and one member record, which nests lists of accounts, duration entries and
 * role records, plus an equities record and a benefit-flag record. Every property is nullable and
 * defaults to null, so each class can be built with no arguments and any value not supplied stays
 * null.
 */
package com.renvatec.qyvpn.bean

import java.io.Serializable

data class QyUserInfoBean   // 用户信息

    (
    var member: QyUserInfoEntity? = null,
    var server_at: String? = null,//服务器时间
    var status: Int? = null,
) : Serializable {
    // Every nested type also implements Serializable, because serializing the outer bean writes
    // each referenced object, and a non-serializable one would throw NotSerializableException.
    data class QyUserInfoEntity(
        var uid: String? = null,// 用户id
        var email: String? = null,// 用户email
        var user_type: String? = null,// 用户类型
        var mobile: String? = null,// 手机号
        var login_credential: String? = null,// 登录凭证
        var member_name: String? = null,// 加速器账号名
        var member_pay_flag: Int? = null,//付费标识
        var member_id: String? = null,// 加速器账号id
        var accounts: List<Account>? = null,
        var duration_account: List<AccountV2Level>? = null,
        var equities: Equities? = null,
        var acct_info: List<AcctInfo>? = null,
        var member_pwd: String? = null,
        var userBenefits: UserBenefits? = null,//会员权益
    ):Serializable {
        /**
         * Only amount is a var, so it alone can be changed after construction.
         */
        data class Account(
            val account_status: String? = null,
            val account_type: String? = null,
            val duration_type: String? = null,// 时长类型
            var amount: Long? = null,
        ) : Serializable
        //时长版本信息
        data class AccountV2Level(
            val duration_type: String? = null,// 时长类型
            val status: String? = null,// 状态
            val duration_expire_at: String? = null,// 到期时间
        ) : Serializable
        /**
         * A null count means the value is absent, which is not the same as zero.
         */
        data class Equities(
            val label: String? = null,// 标签
            val online_device_count: Int? = null,// 在线设备数
            val accelerate_device_count: Int? = null,// 当前加速设备数
        ) : Serializable

        /**
         * The expire and freeze times stay as raw strings and are never parsed here.
         */
        data class AcctInfo(
            var acct_role: String? = null,// 角色类型
            var role_expire_time: String? = null,// 到期时间
            var role_freeze_time: String? = null,// 冻结时间
            var role_status: Int? = null,// 角色状态
        ) : Serializable

        /**
         * Each flag is a nullable Boolean, so callers must handle null as well as true and false.
         */
        data class UserBenefits(
            val ACTIVITY_CENTER: Boolean?=null,
            val AVERT_EXTERNAL_ADV: Boolean?=null,
            val MB_PAYMENT_MEMBER: Boolean?=null,
            val PC_PAYMENT_MEMBER: Boolean?=null,
            val POINT_MEMBER: Boolean?=null,
            val PRIORITY_RECEPTION: Boolean?=null,
            val UNLIMITED_SPEEDUP: Boolean?=null,
            val ALONE_MEMBER:Boolean?=null
        ):Serializable
    }
}
