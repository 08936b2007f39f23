/*
 * Cart entry combining cart state, product and SKU details, price and stock; every field has a
 * default, so it can be built from partial data.
 */
package com.synotec.luociyuan.mall.core.model.commerce

data class CartItemDto(
    val cartId: Long = 0,
    val cartNum: Int = 0,
    val cartIsCheck: Int = 0,
    val cartCreatedAt: String? = null,
    val spuId: Long = 0,
    val spuTitle: String = "",
    val spuImages: List<String> = emptyList(),
    val skuId: Long = 0,
    val actualAmount: Long = 0,
    val actualScore: Long = 0,
    val specs: List<String> = emptyList(),
    val stock: Long = 0,
    val usedStock: Long = 0,
)
