/*
 * Data class of id and profile fields; all are required.
 */
package com.synotec.luociyuan.mall.core.network.account

data class MemberSettingRequest(
    val id: Long,
    val nick: String,
    val avatar: String,
    val mobile: String,
    val sex: Int,
)
