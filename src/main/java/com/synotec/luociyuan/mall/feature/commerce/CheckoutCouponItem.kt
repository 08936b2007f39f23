/*
 * Renders one coupon row of a lazy list by index. The row is marked selected when its
 * couponInstanceId matches the chosen coupon, and a click is wired to onSelect.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto

class CheckoutCouponItem(
    private val items: List<CommerceCouponDto>,
    private val selected: CommerceCouponDto?,
    private val onSelect: (CommerceCouponDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items, or this list access throws.
        val dto = items[index]
        // A null selection leaves every row unselected, and rows are matched by id rather than by
        // whole object.
        val isSelected = selected != null && selected.couponInstanceId == dto.couponInstanceId
        // Recreate the click handler only when the callback or the coupon changes
        val onClick = remember(onSelect, dto) { { onSelect(dto) } }
        CouponOption(dto, isSelected, onClick)
    }
}
