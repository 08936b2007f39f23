/*
 * Fills the coupon sheet with a centered title, then either a fixed-height spinner or a scrollable
 * coupon list, depending on the detail state's couponsLoading flag. The list holds a header row,
 * then the coupon entries, and then a fallback text item only when there are no coupons. The row
 * and the entries both receive the view model and the state holder, so they read and act on the
 * same detail state.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp

internal class BlindBoxCouponSheetContent(
    private val viewModel: BlindBoxDetailViewModel,
    private val stateDelegate: State<BlindBoxDetailState>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Text(
            text = AppCopy.text("copy.blindbox.detail.text.044"),
            modifier = Modifier.fillMaxWidth().padding(getRpx(30)),
            color = Color.White,
            fontSize = getRsp(32),
            textAlign = TextAlign.Center,
        )
        // While coupons load, a 240-rpx box holds the spinner in place of the list. The else
        // branch leaves composition, so its remembered list body is dropped and is built again
        // once loading ends.
        if (stateDelegate.value.couponsLoading) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(getRpx(240)),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = gachaPink)
            }
        } else {
            // These local names hold the same references as the properties and are captured by the
            // list body below.
            val model = viewModel
            val state = stateDelegate
            // The list body is cached per viewModel and stateDelegate. It reads state.value only
            // when the list runs it, not when it is cached, so new coupons still appear.
            val content: LazyListScope.() -> Unit = remember(viewModel, stateDelegate) {
                // Each time the list runs this body, it reads state.value again, so the coupon
                // entries and the empty check both follow the current coupons.
                val content: LazyListScope.() -> Unit = {
                    item {
                        BlindBoxCouponRow(viewModel = model, state = state)
                    }
                    val coupons = state.value.coupons
                    BlindBoxCouponItem(
                        coupons,
                        model,
                        state
                    )
                    if (state.value.coupons.isEmpty()) {
                        // This item is added only for an empty coupon list, so the sheet then
                        // shows just the header row and this text.
                        item {
                            BlindBoxDetailTextItem()
                        }
                    }
                }
                content
            }
            // The height is capped at 500 dp, so a long coupon list scrolls inside the sheet
            // instead of stretching it. 18-rpx gaps separate the header, the entries and the
            // fallback item.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 500.dp),
                contentPadding = PaddingValues(getRpx(28)),
                verticalArrangement = Arrangement.spacedBy(getRpx(18)),
                content = content,
            )
        }
    }
}
