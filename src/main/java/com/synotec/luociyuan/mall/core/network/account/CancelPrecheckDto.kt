/*
 * Holds an account-cancellation precheck result: a pass flag, a count for each kind of outstanding
 * item, and nested per-kind blocked flags.
 */
package com.synotec.luociyuan.mall.core.network.account

/**
 * Counts default to zero, and blocked defaults to all-false flags.
 */
data class CancelPrecheckDto(
    val pass: Boolean = false,
    val serverTime: String = "",
    val balance: Long = 0L,
    val activeOrderCount: Int = 0,
    val holdingSpotCount: Int = 0,
    val holdingPresaleCount: Int = 0,
    val holdingExpiredCount: Int = 0,
    val exchangeActiveCount: Int = 0,
    val magicCardUnusedCount: Int = 0,
    val groupBuyActiveCount: Int = 0,
    val couponUnusedCount: Int = 0,
    val afterSaleActiveCount: Int = 0,
    val holdingTotalCount: Int = 0,
    val blocked: CancelBlockedDto = CancelBlockedDto(),
)
