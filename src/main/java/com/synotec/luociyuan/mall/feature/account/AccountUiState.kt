/*
 * Helpers for the account screens: they update address lists locally, merge paged coupon results,
 * and turn errors, phone numbers and coupon dates into display text. mergeCouponPage works out the
 * next page from the total count, the page count and the size of the batch just received.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.account.MemberAddress
import com.synotec.luociyuan.mall.core.model.account.MemberCoupon
import com.synotec.luociyuan.mall.core.network.ApiException

import java.net.SocketTimeoutException
import java.net.UnknownHostException

internal fun List<MemberAddress>.withDefault(addressId: Long): List<MemberAddress> {
    return map { it.copy(isDefault = it.id == addressId) }
}

internal fun List<MemberAddress>.withoutAddress(addressId: Long): List<MemberAddress> {
    return filterNot { it.id == addressId }
}

/**
 * Paging stops if any limit is hit: all coupons loaded, last page reached, or a short batch. For
 * example, with pageSize 10 and total 25, a second page of 10 gives 20 coupons, so paging
 * continues to page 3. A third page of 5 is short, so paging stops and the page stays at 3.
 */
internal fun mergeCouponPage(
    previous: CouponListState,
    incoming: List<MemberCoupon>,
    requestedPage: Int,
    total: Long,
    pageSize: Int,
    pages: Int,
    reset: Boolean,
): CouponListState {
    val combined = if (reset) incoming else previous.coupons + incoming
    // Removes duplicate ids so that overlapping pages do not show a coupon twice; the first copy
    // is kept.
    val coupons = combined.distinctBy { it.id }
    val reachedTotal = total > 0 && coupons.size >= total
    val reachedPages = pages > 0 && requestedPage >= pages
    val shortPage = incoming.size < pageSize
    val hasNextPage = !reachedTotal && !reachedPages && !shortPage
    // A non-positive total from the server means "unknown", so fall back to the loaded count.
    return previous.copy(
        false,
        false,
        coupons,
        total.takeIf { it > 0 } ?: coupons.size.toLong(),
        if (hasNextPage) requestedPage + 1 else requestedPage,
        hasNextPage,
        null,
        false,
    )
}

internal fun Throwable.isAuthenticationRequired(): Boolean {
    // Only HTTP 403 from an ApiException counts as needing a new login.
    return this is ApiException && status == 403
}

/**
 * Network failures get fixed copy text, and other errors use their own message if it is not blank.
 */
internal fun Throwable.toAccountMessage(): String {
    return when (this) {
        is UnknownHostException -> AppCopy.text("copy.account.center.text.020")
        is SocketTimeoutException -> AppCopy.text("copy.account.center.text.031")
        is ApiException -> message
        else -> message?.takeIf { it.isNotBlank() }
            ?: AppCopy.text("copy.account.center.fallback.001")
    }
}

internal fun maskMobile(mobile: String): String {
    // Keeps the first three and last four characters, e.g. "12345678901" becomes "123****8901";
    // strings shorter than seven are returned unchanged.
    return if (mobile.length < 7) mobile else "${mobile.replaceRange(3, mobile.length - 4, "****")}"
}

internal fun couponDate(value: String): String {
    // Keeps the first ten characters, the date part of a longer date-time string, and uses
    // fallback text when the value is blank.
    return value.takeIf { it.isNotBlank() }?.take(10)
        ?: AppCopy.text("copy.account.center.fallback.003")
}
