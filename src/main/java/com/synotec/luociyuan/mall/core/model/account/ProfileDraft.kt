/*
 * Carries a subset of MemberProfile: nickname, avatar URL, mobile and sex.
 */
package com.synotec.luociyuan.mall.core.model.account

data class ProfileDraft(
    val nickname: String,
    val avatarUrl: String,
    val mobile: String,
    val sex: MemberSex,
)
