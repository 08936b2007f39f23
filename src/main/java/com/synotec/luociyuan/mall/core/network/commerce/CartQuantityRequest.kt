/*
 * Request body that sets the quantity of one cart line, chosen by id.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class CartQuantityRequest(
    val id: Long,
    val num: Int,
)
