/*
 * Request body for adding a product to the cart, naming both its SPU and SKU with a quantity.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class CartAddRequest(
    val spuId: Long,
    val skuId: Long,
    val num: Int,
)
