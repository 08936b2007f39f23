/*
 * Holds a package confirmation's state as one immutable value: items, addresses, chosen address,
 * fee, coupons, balance and payment progress. Defaults start with loading true and the agreement
 * accepted.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

data class PackageConfirmState(
    val coupons: List<PackageCouponDto> = emptyList(),
    val couponId: Long? = null,
    val balance: Long? = null,
    val loading: Boolean = true,
    val items: List<PackageItemDto> = emptyList(),
    val addresses: List<MemberAddressDto> = emptyList(),
    val selectedAddress: MemberAddressDto? = null,
    val fee: ExpressFeeDto? = null,
    val agreementAccepted: Boolean = true,
    val paying: Boolean = false,
    val pendingOrderNo: String? = null,
    val message: String? = null,
)
