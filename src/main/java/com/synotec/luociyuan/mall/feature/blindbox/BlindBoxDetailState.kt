/*
 * Immutable screen state for a blind-box activity detail view, covering loading flags, activities,
 * draw options, coupons, dialogs, payment and the draw result. Getters derive the current index,
 * the chosen option and the amounts.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import com.synotec.luociyuan.mall.feature.packagecenter.PackageKind
import kotlin.ranges.coerceAtLeast

data class BlindBoxDetailState(
    val loading: Boolean = true,
    val switchingActivity: Boolean = false,
    val activeActivityId: Long = 0L,
    val navigationActivities: List<BlindBoxActivityDto> = emptyList(),
    val detail: BlindBoxActivityDto? = null,
    val options: BlindBoxDrawOptionsDto? = null,
    val statistics: BlindBoxStatisticsDto? = null,
    val statisticsLoading: Boolean = false,
    val showStatistics: Boolean = false,
    val selectedCount: Int = 1,
    val coupons: List<BlindBoxCouponDto> = emptyList(),
    val couponsLoading: Boolean = false,
    val selectedCoupon: BlindBoxCouponDto? = null,
    val showCouponPicker: Boolean = false,
    val showAgreement: Boolean = false,
    val agreementAccepted: Boolean = false,
    val showPaymentChoice: Boolean = false,
    val balance: Long? = null,
    val submitting: Boolean = false,
    val pendingOrderNo: String? = null,
    val drawResult: BlindBoxDrawOrderDto? = null,
    val resultPackageKind: PackageKind = PackageKind.IN_STOCK,
    val message: String? = null
) {
    /**
     * An id missing from the list falls back to 0, not -1: id 0 with activities [5, 7] gives 0.
     */
    val activeActivityIndex: Int
        get() = navigationActivities.indexOfFirst { it.id == activeActivityId }.coerceAtLeast(0)

    /**
     * Null until options load, or when no option's drawCount equals selectedCount.
     */
    val selectedOption: BlindBoxDrawOptionDto?
        get() = options?.options?.firstOrNull { it.drawCount == selectedCount }

    val originalAmount: Long
        get() = selectedOption?.totalPrice ?: 0L

    /**
     * A selected coupon's payAmount overrides the option total; with neither, this is 0.
     */
    val payableAmount: Long
        get() = selectedCoupon?.payAmount ?: originalAmount
}
