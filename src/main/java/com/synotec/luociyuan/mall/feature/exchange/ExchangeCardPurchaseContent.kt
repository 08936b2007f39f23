package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textSecondary

@Composable
private fun ExchangeCardPurchaseContent(
    padding: PaddingValues,
    product: ExchangeCardProductDto?,
    viewModel: ExchangeCardPurchaseViewModel,
    state: State<ExchangeCardPurchaseState>,
    limit: Int,
    total: Long,
    showAgreement: MutableState<Boolean>
) {
    // Loading is checked before the null product, so a missing product while a load is running
    // shows the spinner and not the error pane.
    when {
        state.value.loading -> LoadingPane(Modifier.padding(padding))
        // With no stored error the fallback copy is shown, and retry calls load again.
        product == null -> ErrorPane(state.value.error ?: AppCopy.text("copy.exchange.cards.fallback.001"), viewModel::load, Modifier.padding(padding))
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).background(Brush.verticalGradient(listOf(Color(0xFFFFF1F6), Color(0xFFFFF9EF)))),
            contentPadding = PaddingValues(horizontal = getRpx(32), vertical = getRpx(28)),
            verticalArrangement = Arrangement.spacedBy(getRpx(28))
        ) {
            item { ExchangeProductItem(product) }
            item { ExchangeCardPurchaseDivider() }
            item { ExchangeCardLimitItem(state = state, limit = limit, viewModel = viewModel) }
            item { ExchangeCardTotalItem(product = product, total = total) }
            // The warning appears if either condition fails, so a buyable product with a limit of
            // 0 still warns.
            if (!product.canBuy || limit < 1) item { ExchangeCardWarningItem(product = product) }
            item { ExchangeCardPurchaseDivider() }
            item {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The toggle flips the current agreed value on each tap.
                    SakuraCheck(state.value.agreed, { viewModel.setAgreed(!state.value.agreed) }, Modifier.size(getRpx(28)))
                    Text(AppCopy.text("copy.exchange.cards.text.019"), modifier = Modifier.padding(start = getRpx(8)), color = textSecondary, fontSize = getRsp(22))
                    // Tapping the link only opens the agreement and leaves the agreed flag
                    // unchanged.
                    Text(AppCopy.text("copy.exchange.cards.text.005"), modifier = Modifier.clickable { showAgreement.value = true }, color = sakuraPink, fontSize = getRsp(22))
                }
            }
            // The message and error are passed together and read from the same state snapshot.
            item { ExchangeMessage(state.value.message, state.value.error) }
        }
    }
}
