/*
 * Immutable UI state for a group-buy detail screen, plus two derived values: selectedSku finds the
 * chosen SKU id in the loaded detail, and payableAmount prices from it.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto

data class GroupBuyDetailState(
    val isLoading: Boolean = true,
    val detail: GroupBuyActivityDetailDto? = null,
    val selectedSkuId: Long? = null,
    val quantity: Int = 1,
    val isSkuSheetVisible: Boolean = false,
    val isPaymentChoiceVisible: Boolean = false,
    val balance: Long? = null,
    val submitting: Boolean = false,
    val pendingOrderNo: String? = null,
    val pendingPayAmount: Long = 0L,
    val paidEvent: GroupBuyPaidEvent? = null,
    val userMessage: String? = null,
    val availableCoupons: List<CommerceCouponDto> = emptyList(),
    val selectedCoupon: CommerceCouponDto? = null,
    val couponsLoadFailed: Boolean = false,
) {
    /**
     * Null when detail is missing, no id is selected, or no SKU matches.
     */
    val selectedSku: GroupBuySkuDto?
        get() = detail?.skuList?.firstOrNull { it.skuId == selectedSkuId }

    /**
     * Example with no pending order or coupon: groupPrice 1500 and quantity 3 give 4500, and a
     * missing SKU gives 0.
     */
    val payableAmount: Long
        get() = when {
            // Once an order number exists, the stored amount is used, so later coupon or quantity
            // changes no longer alter it.
            pendingOrderNo != null -> pendingPayAmount
            // A coupon's pay amount wins only when present; otherwise fall back to the SKU price.
            else -> selectedCoupon?.payAmount ?: ((selectedSku?.groupPrice ?: 0L) * quantity)
        }
}
