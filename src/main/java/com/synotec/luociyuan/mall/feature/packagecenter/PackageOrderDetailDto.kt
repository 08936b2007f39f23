/*
 * Carries one package order's detail: payment and coupon data, timestamps, receiver, express info,
 * fee amounts and its sub-orders.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

/**
 * Every field has a default, so an instance can be built with any field absent; non-null fields
 * then read as 0, an empty string or an empty list rather than null, and nullable ones as null.
 * Timestamps stay as unparsed strings.
 */
data class PackageOrderDetailDto(
    val paymentChannel: String? = null,
    val originAmount: Long? = null,
    val couponAmount: Long = 0,
    val couponInstanceId: Long? = null,
    val couponTitle: String? = null,
    val requestId: String? = null,
    val id: Long = 0,
    val orderNo: String = "",
    val outOrderNo: String? = null,
    val status: Int = 0,
    val statusText: String = "",
    val paymentExpiredAt: String? = null,
    val paymentAt: String? = null,
    val deliveredAt: String? = null,
    val receivedAt: String? = null,
    val createdAt: String = "",
    val memberAddressId: Long = 0,
    val memberAddress: String? = null,
    val receiverName: String = "",
    val receiverMobile: String = "",
    val expressCompany: String? = null,
    val expressCompanyName: String? = null,
    val expressNo: String? = null,
    val expressAmount: Long = 0,
    val guardAmount: Long = 0,
    val internationalAmount: Long = 0,
    val amount: Long = 0,
    val subOrders: List<PackageSubOrderDto> = emptyList(),
)
