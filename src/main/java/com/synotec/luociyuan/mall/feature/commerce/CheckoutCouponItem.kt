package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto

/**
 * Item body for a lazy list of coupons. index must be within items, because items[index] throws
 * otherwise.
 */
class CheckoutCouponItem(
    private val items: List<CommerceCouponDto>,
    private val selected: CommerceCouponDto?,
    private val onSelect: (CommerceCouponDto) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int,
    ) {
        sourceInformation(composer, "C178@8826L22:LazyDsl.kt#428nma")
        // Dirty bits: scope in bits 1-2, index in bits 4-5
        var dirty = changed
        // The scope is compared here only if the caller did not already report its state. 4 marks
        // it as changed and 2 as unchanged.
        if (changed and 6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        if (changed and 48 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // The body runs unless every tracked input is known to be unchanged and skipping is
        // allowed. Otherwise the previous output is kept.
        if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            val dto = items[index]
            composer.startReplaceGroup(-649151558)
            // Selection matches on couponInstanceId rather than object equality, so a refreshed
            // copy of the same coupon stays selected. A null selection highlights nothing.
            val isSelected = selected != null && selected.couponInstanceId == dto.couponInstanceId
            composer.startReplaceGroup(-1633490746)
            // Recreate the click handler only when the callback or the coupon changes
            val invalid = composer.changed(onSelect) or composer.changed(dto)
            var remembered = composer.rememberedValue()
            if (invalid || remembered == Composer.Empty) {
                val onClick = { onSelect(dto) }
                composer.updateRememberedValue(onClick)
                remembered = onClick
            }
            val onClick = remembered as Function0<Unit>
            composer.endReplaceGroup()
            CouponOption(dto, isSelected, onClick, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
