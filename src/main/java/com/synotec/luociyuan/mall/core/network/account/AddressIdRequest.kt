/*
 * Body carrying one address id for detail, remove and default calls.
 */
package com.synotec.luociyuan.mall.core.network.account

data class AddressIdRequest(
    val id: Long
)
