/*
 * Identifies whose consent an event is, by group, tenant and member.
 */
package com.synotec.luociyuan.mall.core.consent

data class ConsentOwner(
    val groupId: String,
    val tenantId: String,
    val memberId: Long
)
