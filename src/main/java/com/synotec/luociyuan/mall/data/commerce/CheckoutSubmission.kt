/*
 * Outcomes of a checkout attempt: completed with the amount paid, pending with the order still
 * payable and a message, or blocked by a missing capability, possibly after an order was created.
 */
package com.synotec.luociyuan.mall.data.commerce

import com.synotec.luociyuan.mall.feature.commerce.CommerceCapabilityBlocked

sealed interface CheckoutSubmission {
    data class Completed(
        val orderNo: String,
        val paidAmount: Long
    ) : CheckoutSubmission

    data class Pending(
        val orderNo: String,
        val payableAmount: Long,
        val message: String
    ) : CheckoutSubmission

    data class Blocked(
        val reason: CommerceCapabilityBlocked,
        val createdOrderNo: String? = null
    ) : CheckoutSubmission
}
