/*
 * Describes one item row of an order: product and variant ids and titles, images, amount and
 * status. The quantity defaults to one rather than zero.
 */
package com.synotec.luociyuan.mall.core.model.commerce

data class StandardOrderItemDto(
    val id: Long? = null,
    val orderSubNo: String? = null,
    val spuId: Long? = null,
    val skuId: Long? = null,
    val spuTitle: String = "",
    val skuTitle: String = "",
    val images: List<String> = emptyList(),
    val amount: Long = 0L,
    val num: Int = 1,
    val status: Int = 0,
    val statusText: String = "",
    val source: Int? = null,
)
