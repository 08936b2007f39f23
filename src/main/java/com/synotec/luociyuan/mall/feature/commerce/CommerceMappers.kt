/*
 * Pure helpers for commerce selection and pricing: matching a SKU to the chosen specs, summing the
 * checked cart lines, working out the payable amount with an optional coupon, clamping a quantity
 * to stock, and turning a prepay response into a payment preparation.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.model.commerce.CartItemDto
import com.synotec.luociyuan.mall.core.model.commerce.CheckoutSnapshot
import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto
import com.synotec.luociyuan.mall.core.model.commerce.CommerceProductDto
import com.synotec.luociyuan.mall.core.model.commerce.CommerceSkuDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderPrepayDto
import com.synotec.luociyuan.mall.core.model.commerce.isChecked
import com.synotec.luociyuan.mall.core.model.commerce.lineAmount

/**
 * Returns null until every spec group has a non-blank choice, then returns the first SKU whose
 * spec titles equal the chosen values in any order; for example, {color: Red, size: M} matches
 * specsTitle [M, Red].
 */
fun resolveSelectedSku(product: CommerceProductDto, selectedSpecs: Map<String, String>): CommerceSkuDto? {
    val requiredGroups = product.skuSpecsGroup.keys
    if (requiredGroups.any { selectedSpecs[it].isNullOrBlank() }) return null
    val values = selectedSpecs.values.filter(String::isNotBlank).sorted()
    return product.skuList.firstOrNull { it.specsTitle.sorted() == values }
}

fun selectedCartTotal(items: List<CartItemDto>): Long = items.asSequence()
    .filter(CartItemDto::isChecked)
    .sumOf { it.lineAmount }

/**
 * With no coupon, the server amount is used; with a coupon, its payAmount wins, otherwise origin
 * minus discount floored at zero, so origin 500 and discount 800 give 0.
 */
fun checkoutPayableAmount(snapshot: CheckoutSnapshot, coupon: CommerceCouponDto?): Long =
    if (coupon == null) snapshot.serverPayAmount
    else coupon.payAmount ?: (snapshot.originAmount - coupon.discountAmount).coerceAtLeast(0L)

/**
 * Clamps to 1..stock, where stock counts as at least 1 and at most Int.MAX_VALUE, so zero stock
 * still yields 1; requesting 5 with stock 3 gives 3.
 */
fun normalizedQuantity(requested: Int, stock: Long): Int = requested.coerceIn(1, stock.coerceAtLeast(1).coerceAtMost(Int.MAX_VALUE.toLong()).toInt())

val StandardOrderPrepayDto.resolvedPayAmount: Long
    get() = payAmount ?: amount

/**
 * A blank orderNo falls back to fallbackOrderNo, or to an empty string; needPay is true unless it
 * is explicitly false, so null counts as true.
 */
fun StandardOrderPrepayDto.toPaymentPreparation(fallbackOrderNo: String? = null): PaymentPreparation {
    return PrepayDto(
        orderNo = orderNo.ifBlank { fallbackOrderNo.orEmpty() },
        needPay = needPay != false,
        amount = amount,
        originAmount = originAmount,
        couponAmount = couponAmount,
        payAmount = payAmount,
        channel = channel,
        appPayInfo = appPayInfo,
        alipayOrderInfo = alipayOrderInfo,
        prepayInfo = prepayInfo,
    ).toPaymentPreparation()
}
