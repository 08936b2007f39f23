package com.synotec.luociyuan.mall.data.commerce

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.CartItemDto
import com.synotec.luociyuan.mall.core.model.commerce.CheckoutLine
import com.synotec.luociyuan.mall.core.network.ApiException

private fun CartItemDto.toCheckoutLine(): CheckoutLine =
    CheckoutLine(
        cartId = cartId,
        spuId = spuId,
        skuId = skuId,
        title = spuTitle,
        specsText = specs.joinToString(","),
        image = spuImages.firstOrNull(),
        quantity = cartNum,
        actualAmount = actualAmount
    )

private const val PAYMENT_STATUS_POLL_MILLIS = 1_000L
private const val PAYMENT_STATUS_MAX_ATTEMPTS = 10

/**
 * A blank order number becomes an ApiException with code 502.
 */
private fun String.requireOrderNo(): String {
    return takeIf { it.isNotBlank() } ?: throw ApiException(502, AppCopy.text("copy.commerce.shared.feedback.002"))
}

/**
 * A zero or negative payable amount is allowed without the backend or launcher; a null amount
 * needs both flags.
 */
fun canRequestStandardOrderAppPay(
    payableAmount: Long?,
    androidAppPayBackendEnabled: Boolean,
    launcherConfigured: Boolean
): Boolean = (payableAmount != null && payableAmount <= 0L) || (androidAppPayBackendEnabled && launcherConfigured)

val STANDARD_ORDER_NATIVE_PAY_UNAVAILABLE: String
    get() = AppCopy.text("copy.commerce.shared.feedback.001")
