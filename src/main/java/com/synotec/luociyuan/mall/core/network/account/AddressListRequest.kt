/*
 * Body listing a member's addresses; identity defaults to 1 when omitted.
 */
package com.synotec.luociyuan.mall.core.network.account

data class AddressListRequest(
    val memberId: Long,
    val identity: Int = 1
)
