/*
 * Draws the purchase screen's bottom bar, with the order total on the left and one action button
 * on the right. The button's label and enabled flag are both worked out from the product, the
 * purchase limit and the screen state. A tap asks the view model to load the balance and then sets
 * the shared showPay flag to true, which the caller owns and watches.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.textTertiary

@Composable
internal fun ExchangeCardPurchaseBottomBar(
    product: ExchangeCardProductDto?,
    limit: Int,
    viewModel: ExchangeCardPurchaseViewModel,
    showPay: MutableState<Boolean>,
    total: Long,
    state: State<ExchangeCardPurchaseState>
) {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 128.rpx)
            .background(Color.White)
            .padding(horizontal = 32.rpx, vertical = 18.rpx),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(AppCopy.text("copy.exchange.cards.text.010"), color = textTertiary, fontSize = 23.rsp)
            // The caller supplies total; it is passed through MoneyFormatter.yuan and given a yuan
            // sign prefix.
            Text("¥${MoneyFormatter.yuan(total)}", color = deepSakura, fontSize = 34.rsp, fontWeight = FontWeight.ExtraBold)
        }
        // The enabled flag is stricter than the label: it also needs agreed, no loading and no
        // submitting, so the buy label can appear on a disabled button.
        SakuraButton(
            if (state.value.submitting) {
                AppCopy.text("copy.exchange.cards.text.012")
            } else {
                // The buy label needs a product, canBuy and a limit of at least 1; for example,
                // canBuy with limit 0 still shows the unavailable label.
                if (product != null && product.canBuy && limit >= 1) AppCopy.text("copy.exchange.cards.text.038") else AppCopy.text("copy.exchange.cards.text.031")
            },
            {
                // The balance is requested on every tap, just before showPay becomes true.
                viewModel.loadBalance()
                showPay.value = true
            },
            Modifier.width(224.rpx).height(84.rpx),
            state.value.agreed && product != null && product.canBuy && limit > 0 && !state.value.submitting && !state.value.loading,
            false
        )
    }
}
