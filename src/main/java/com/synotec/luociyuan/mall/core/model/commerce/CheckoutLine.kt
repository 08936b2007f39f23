/*
 * One checkout row with ids, titles, optional cover, quantity and unit amount.
 */
package com.synotec.luociyuan.mall.core.model.commerce

data class CheckoutLine(
    val cartId: Long,
    val spuId: Long,
    val skuId: Long,
    val title: String,
    val skuTitle: String,
    val cover: String?,
    val quantity: Int,
    val unitAmount: Long,
)
