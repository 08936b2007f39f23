/*
 * Request body for the address list call; identity defaults to 1.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class AddressListRequest(
    val memberId: Long? = null,
    val identity: Int = 1,
)
