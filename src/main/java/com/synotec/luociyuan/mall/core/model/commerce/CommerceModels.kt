/*
 * Derives cover image, buyability, cart check state and line totals from commerce models.
 */
package com.synotec.luociyuan.mall.core.model.commerce

val CommerceProductDto.coverUrl: String?
    get() = images.firstOrNull() ?: skuList.firstOrNull()?.cover

/** 仅盲盒渠道，不可购买 */
fun CommerceProductDto.isBlindBoxOnly(): Boolean {
    val ch = channel ?: sourceChannel
    // Hyphens, underscores and spaces are removed first, so "Blind_Box" matches; a null channel
    // never does.
    return (ch ?: "").replace(Regex("[-_\\s]"), "").equals("blindbox", ignoreCase = true)
}

/**
 * Null flags count as allowed; only an explicit false blocks purchase.
 */
val CommerceProductDto.canBuy: Boolean
    get() = !isBlindBoxOnly() && canPurchase != false && purchaseEnabled != false

fun CartItemDto.isChecked(): Boolean = cartIsCheck != 0

val CartItemDto.lineAmount: Long
    get() = actualAmount * cartNum

val CheckoutLine.lineAmount: Long
    get() = unitAmount * quantity
