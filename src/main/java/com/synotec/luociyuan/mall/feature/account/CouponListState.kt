/*
 * Snapshot of a paged coupon list; the defaults mean nothing is loaded yet, page 1 is next, and
 * more pages are assumed available.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.MemberCoupon

data class CouponListState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val coupons: List<MemberCoupon> = emptyList(),
    val total: Long = 0,
    val nextPage: Int = 1,
    val hasMore: Boolean = true,
    val error: String? = null,
    val authenticationRequired: Boolean = false,
)
