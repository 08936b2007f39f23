/*
 * Holds the state a checkout screen renders (load and submit flags, snapshot, chosen coupon, order
 * results and messages), with the payable total derived on each read.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CheckoutSnapshot
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto

data class CheckoutUiState(
    val loading: Boolean = true,
    val snapshot: CheckoutSnapshot? = null,
    val selectedCoupon: CommerceCouponDto? = null,
    val submitting: Boolean = false,
    val completedOrderNo: String? = null,
    val completedAmount: Long = 0L,
    val createdOrderNo: String? = null,
    val paymentNotice: String? = null,
    val feedback: String? = null,
    val error: String? = null,
    val blocked: CommerceCapabilityBlocked? = null,
) {
    /**
     * Computed on every read rather than stored, so a copy() that changes snapshot or
     * selectedCoupon keeps it in step; it is 0 while snapshot is null, as in the default state.
     */
    val payableAmount: Long
        get() = snapshot?.let { checkoutPayableAmount(it, selectedCoupon) } ?: 0L
}
