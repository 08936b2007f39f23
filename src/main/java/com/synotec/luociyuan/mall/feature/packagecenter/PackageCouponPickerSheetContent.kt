/*
 * Renders the body of a bottom sheet for choosing a shipping coupon: a centered title, then either
 * a spinner while state.fee is null or a height-capped lazy list. The list always opens with a
 * fallback item, then shows one row per entry in state.coupons, then an empty-state message when
 * that list is empty. The state, view model and dismiss callback given at construction are handed
 * unchanged to each item builder. Content is an extension on ColumnScope, so it can only be called
 * from inside a column scope, such as a sheet's content slot.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Keeps no state of its own; every render reads only the state object passed in at construction.
 */
class PackageCouponPickerSheetContent(
    private val state: PackageConfirmState,
    private val viewModel: PackageConfirmViewModel,
    private val onDismiss: () -> Unit,
) {
    @Composable
    fun ColumnScope.Content() {
        // The vertical padding wraps both the title and the list, separately from the list's own
        // content padding.
        Column(
            modifier = Modifier.padding(vertical = 24.rpx),
        ) {
            Text(
                AppCopy.text("copy.package.shipping.coupon"),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(30.rpx),
                fontSize = 32.rsp,
                textAlign = TextAlign.Center,
            )
            // Until the fee arrives only a spinner shows.
            if (state.fee == null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(240.rpx),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = SakuraPink)
                }
            } else {
                // heightIn caps the list at 500dp, so a long coupon list scrolls inside the sheet
                // instead of growing it, while a short list shrinks to fit.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 500.dp),
                    contentPadding = PaddingValues(28.rpx),
                    verticalArrangement = Arrangement.spacedBy(18.rpx),
                ) {
                    couponList()
                }
            }
        }
    }

    private fun LazyListScope.couponList() {
        item {
            // The fallback row is emitted before any coupon rows, even when there are no coupons,
            // so the list always holds at least one choice.
            with(PackageCouponFallbackItem(viewModel, onDismiss, state)) { Content() }
        }

        // Read once so the item count and the key lambda index into the same list.
        val coupons = state.coupons

        // couponInstanceId is the key, so each coupon must have a unique one; Compose rejects
        // duplicate keys.
        items(
            coupons.size,
            key = { index -> coupons[index].couponInstanceId }
        ) { index ->
            PackageCouponItemContent(coupons, state, viewModel, onDismiss)(this, index)
        }

        // The message follows the fallback row, so with zero coupons the list shows exactly two
        // items.
        if (state.coupons.isEmpty()) {
            item {
                Text(
                    AppCopy.text("copy.commerce.checkout.text.020"),
                    Modifier.fillMaxWidth().padding(24.rpx),
                    color = textTertiary,
                    fontSize = 24.rsp,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
