/*
 * Builds the confirm screen's item card as a white, rounded, pink-bordered column. A section
 * header titled by copy entry 011 carries the summed quantity from ExchangeConfirmTotalText in its
 * action slot. Below it comes one ExchangeConfirmItem row per offer, in list order.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.outlinePink

// Card listing every offer of the exchange, headed by the total quantity.
internal class ExchangeConfirmItems(private val offers: List<ExchangeOfferDto>) {
        /**
         * Background and border share the same 20.rpx corner shape so fill and outline line up.
         * Padding is applied last, so it insets the content inside the border.
         */
        @Composable
        operator fun invoke(itemScope: LazyItemScope) = Column(modifier = Modifier.fillMaxWidth().background(Color.White, RoundedCornerShape(20.rpx)).border(1.rpx, outlinePink, RoundedCornerShape(20.rpx)).padding(18.rpx), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            ExchangeSection(AppCopy.text("copy.exchange.confirm.text.011"), action = { ExchangeConfirmTotalText(offers)() })
            offers.forEach {
                // A blank spuTitle falls back to skuTitle, and null skuSpecs also falls back to
                // skuTitle. Quantity is floored at 1, so a 0 or negative quantity displays as 1,
                // consistent with the header total.
                ExchangeConfirmItem(imageUrl = it.cover, title = it.spuTitle.ifBlank { it.skuTitle }, spec = it.skuSpecs ?: it.skuTitle, count = it.quantity.coerceAtLeast(1))
            }
        }
}
