/*
 * Describes one order: its amounts, payment type, status and the item rows it contains. Every
 * field has a default, so an empty order can be built with no arguments, and amounts are
 * whole-number Longs.
 */
package com.synotec.luociyuan.mall.core.model.commerce

data class StandardOrderDto(
    val id: Long? = null,
    val orderNo: String = "",
    val memberId: Long? = null,
    val goodsNum: Int = 0,
    val originAmount: Long = 0L,
    val couponAmount: Long = 0L,
    val amount: Long = 0L,
    val payType: Int? = null,
    val payTypeText: String? = null,
    val status: Int = 0,
    val statusText: String = "",
    val paymentAt: String? = null,
    val createdAt: String? = null,
    val children: List<StandardOrderItemDto> = emptyList(),
)
