package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

@Composable
private fun ExchangeRequestItem(dto: ExchangeOrderItemDto) {
    // The first padding sits outside the white background as a gap above the row; the last one is
    // inner spacing, so swapping the order changes which area gets painted.
    Row(
        Modifier
            .padding(top = getRpx(10))
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(getRpx(14)))
            .padding(getRpx(10)),
        horizontalArrangement = Arrangement.spacedBy(getRpx(14)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Crop fills the fixed 72 by 100 box, and the clip then rounds the cropped edges.
        AsyncImage(
            model = dto.cover,
            contentDescription = dto.displayTitle,
            modifier = Modifier
                .size(getRpx(72), getRpx(100))
                .clip(RoundedCornerShape(getRpx(12))),
            contentScale = ContentScale.Crop
        )
        // Weight gives the text the width left after the image and spacing, so long titles
        // ellipsize instead of pushing the row wider.
        Column(Modifier.weight(1f)) {
            Text(
                dto.displayTitle,
                fontSize = getRsp(22),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Falls back from specs to title to an empty string, so a missing value never renders
            // as "null" and the second line is always laid out.
            Text(
                dto.skuSpecs ?: dto.skuTitle ?: "",
                modifier = Modifier.padding(top = getRpx(6)),
                fontSize = getRsp(17),
                color = TextTertiary,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Reading value during composition records the read, so the calling composable recomposes when the
 * state changes.
 */
private fun readMarketState(state: androidx.compose.runtime.State<ExchangeMarketState>): ExchangeMarketState = state.value

private fun readDetailState(state: androidx.compose.runtime.State<ExchangeDetailState>): ExchangeDetailState = state.value

private fun readPublishState(state: androidx.compose.runtime.State<ExchangePublishState?>): ExchangePublishState? = state.value

private fun readOrdersState(state: androidx.compose.runtime.State<ExchangeOrdersState>): ExchangeOrdersState = state.value

private fun readOrderDetailState(state: androidx.compose.runtime.State<ExchangeOrderDetailState>): ExchangeOrderDetailState = state.value

private fun readCardsState(state: androidx.compose.runtime.State<ExchangeCardsState>): ExchangeCardsState = state.value

private fun readCardPurchaseState(state: androidx.compose.runtime.State<ExchangeCardPurchaseState>): ExchangeCardPurchaseState = state.value

private fun readRequestsState(state: androidx.compose.runtime.State<ExchangeRequestsState>): ExchangeRequestsState = state.value

private fun readRequest(state: MutableState<ExchangeRequestDto?>): ExchangeRequestDto? = state.value

private fun readReason(state: MutableState<String>): String = state.value

private fun setString(state: MutableState<String>, value: String) {
    state.value = value
}

private fun setListing(state: MutableState<ExchangeListingDto?>, value: ExchangeListingDto?) {
    state.value = value
}

private fun setOrderNo(state: MutableState<String?>, value: String?) {
    state.value = value
}

private fun setRequest(state: MutableState<ExchangeRequestDto?>, value: ExchangeRequestDto?) {
    state.value = value
}

private fun setReason(state: MutableState<String>, value: String) {
    state.value = value
}

// Rejects the request with the entered reason, then closes the dialog and clears the reason.
private fun rejectRequest(
    viewModel: ExchangeRequestsViewModel,
    request: ExchangeRequestDto,
    rejectReason: MutableState<String>,
    pendingReject: MutableState<ExchangeRequestDto?>
) {
    // The reason is passed to reject before it is cleared below; reversing these steps would send
    // an empty reason.
    viewModel.reject(request, rejectReason.value)
    pendingReject.value = null
    rejectReason.value = ""
}
