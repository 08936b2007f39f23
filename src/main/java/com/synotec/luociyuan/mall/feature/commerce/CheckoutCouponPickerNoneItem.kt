/*
 * Renders the picker entry for using no coupon. It is marked selected while the current selection
 * is null, and clicking it sends null to onSelect.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.core.model.commerce.CommerceCouponDto

internal class CheckoutCouponPickerNoneItem(
    private val selected: CommerceCouponDto?,
    private val onSelect: (CommerceCouponDto?) -> Unit
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // Option for not using any coupon
        CouponOption(null, selected == null, onClick = { onSelect(null) })
    }
}
