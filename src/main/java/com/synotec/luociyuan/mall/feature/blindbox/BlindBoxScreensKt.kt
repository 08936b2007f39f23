package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.gachaBackground
import com.synotec.luociyuan.mall.ui.theme.gachaSurface
import com.synotec.luociyuan.mall.ui.theme.gachaSurfaceHigh

@Composable
fun BlindBoxOrderDetailScreen(
    model: BlindBoxOrderDetailViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by model.state.collectAsStateWithLifecycle()
    // Read once so the null check below and the cards in the else branch use the same non-null
    // order.
    val order = state.order

    Column(
        modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(gachaSurfaceHigh, gachaSurface, gachaBackground))),
    ) {
        GachaHeader(AppCopy.text("copy.blindbox.orders.text.023"), onBack)
        // Loading is checked first, so the spinner wins even when an order is already held. The
        // error pane appears only once loading ends with no order, and its retry calls refresh.
        when {
            state.loading -> LoadingPane(Modifier.weight(1f))
            order == null -> ErrorPane(state.message ?: AppCopy.text("copy.blindbox.orders.fallback.002"), { model.refresh() }, Modifier.weight(1f))
            else -> {
                // The list takes the remaining height via weight, so the pay bar below stays fixed
                // at the bottom instead of scrolling away.
                LazyColumn(
                    Modifier.weight(1f),
                    contentPadding = PaddingValues(24.rpx, 20.rpx),
                    verticalArrangement = Arrangement.spacedBy(22.rpx),
                ) {
                    item { OrderSummaryCard(order) }
                    item { OrderItemsCard(order) }
                    item { OrderMetaCard(order) }
                    // A message is shown as an extra card under a loaded order instead of
                    // replacing the details.
                    state.message?.let { item { OrderMessageCard(it) } }
                }
                if (order.status == 1) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .background(gachaBackground)
                            .padding(horizontal = 40.rpx, vertical = 18.rpx),
                    ) {
                        // Clicks are disabled while submitting, so repeated taps cannot start a
                        // second continuePayment before the first finishes. The label switches
                        // text to show this.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(88.rpx)
                                .clip(CircleShape)
                                .background(gachaButtonGradient)
                                .clickable(enabled = !state.submitting) { model.continuePayment() },
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                if (state.submitting) AppCopy.text("copy.blindbox.orders.text.010") else AppCopy.text("copy.blindbox.orders.text.031"),
                                color = Color.White,
                                fontSize = 28.rsp,
                                fontWeight = FontWeight.ExtraBold,
                            )
                        }
                    }
                }
            }
        }
    }
}
