/*
 * Pure helpers that clamp exchange-card quantities and totals and decide whether balance payment
 * or a prepay request is allowed.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.core.copy.AppCopy

internal val EXCHANGE_CARD_WECHAT_PAY_UNAVAILABLE: String
  get() = AppCopy.text("copy.exchange.shared.feedback.001")

/**
 * Example: stock 5 and a per-order maximum of 3 give 3; stock of -2 gives 0.
 */
internal fun exchangeCardQuantityLimit(product: ExchangeCardProductDto): Int =
  minOf(product.availableStock, product.maxQuantityPerOrder).coerceAtLeast(0)

// Saturates at Long.MAX_VALUE instead of overflowing.
internal fun exchangeCardTotalAmount(unitPrice: Long, quantity: Int): Long {
  val safeUnitPrice = unitPrice.coerceAtLeast(0)
  val safeQuantity = quantity.coerceAtLeast(0).toLong()
  // A quantity of 0 skips the division, so it never divides by zero; a unit price of 4e18 with
  // quantity 3 returns Long.MAX_VALUE.
  if (safeQuantity > 0L && safeUnitPrice > Long.MAX_VALUE / safeQuantity) return Long.MAX_VALUE
  return safeUnitPrice * safeQuantity
}

/**
 * A negative total is compared as 0.
 */
internal fun canUseExchangeCardBalance(balance: Long?, totalAmount: Long, loading: Boolean = false): Boolean =
  !loading && balance != null && balance >= totalAmount.coerceAtLeast(0)

/**
 * Only payType 1 needs both the backend flag and a configured launcher.
 */
internal fun canRequestExchangeCardPrepay(
  payType: Int,
  androidAppPayBackendEnabled: Boolean,
  launcherConfigured: Boolean,
): Boolean = payType != 1 || (androidAppPayBackendEnabled && launcherConfigured)
