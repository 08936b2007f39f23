/*
 * Data class of member login fields. Every property has a default, so absent values become null,
 * zero or false-free null.
 */
package com.synotec.luociyuan.mall.core.network.account

data class MemberLoginDto(
    val hasPassword: Boolean? = null,
    val id: Long = 0,
    val uuid: String? = null,
    val token: String? = null,
    val nick: String? = null,
    val avatar: String? = null,
    val mobile: String? = null,
    val sex: Int = 0,
    val birthday: String? = null,
    val identity: Int = 0,
)
