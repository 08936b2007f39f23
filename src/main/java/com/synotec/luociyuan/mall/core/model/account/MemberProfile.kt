/*
 * Immutable member account data: identity, contact details, sex, credit and coupon totals, and
 * membership level fields.
 */
package com.synotec.luociyuan.mall.core.model.account

data class MemberProfile(
    val id: Long,
    val uuid: String,
    val nickname: String,
    val avatarUrl: String,
    val mobile: String,
    val sex: MemberSex,
    val credits: Long,
    val couponCount: Int,
    val levelId: Long,
    val levelSort: Int,
    val levelName: String,
)
