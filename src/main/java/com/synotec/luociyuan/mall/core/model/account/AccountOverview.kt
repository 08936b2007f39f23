/*
 * Pairs a member profile with a balance in cents and an optional level card.
 */
package com.synotec.luociyuan.mall.core.model.account

data class AccountOverview(
    val profile: MemberProfile,
    val balanceCents: Long,
    val levelCard: MemberLevelCard?,
)
