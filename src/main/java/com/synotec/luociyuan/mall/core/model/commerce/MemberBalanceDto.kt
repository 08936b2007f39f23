/*
 * Holds a member's balance as a Long, which is zero when no value is supplied.
 */
package com.synotec.luociyuan.mall.core.model.commerce

data class MemberBalanceDto(
    val balance: Long = 0L,
)
