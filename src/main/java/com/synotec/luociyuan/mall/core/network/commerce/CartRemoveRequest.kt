/*
 * Request body that removes one cart line, chosen by its id.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class CartRemoveRequest(
    val id: Long,
)
