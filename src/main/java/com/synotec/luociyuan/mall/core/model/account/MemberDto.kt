/*
 * Carries a member's profile, credits and level summary as one flat record.
 */
package com.synotec.luociyuan.mall.core.model.account

/**
 * Unset fields default to zero or null.
 */
data class MemberDto(
    val id: Long = 0,
    val uuid: String? = null,
    val nick: String? = null,
    val avatar: String? = null,
    val mobile: String? = null,
    val sex: Int = 0,
    val credits: Long = 0,
    val couponCount: Int = 0,
    val levelId: Long = 0,
    val levelSort: Int = 0,
    val levelName: String? = null
)
