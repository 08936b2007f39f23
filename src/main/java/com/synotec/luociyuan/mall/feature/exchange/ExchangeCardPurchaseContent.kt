/*
 * Renders the exchange-card purchase screen as one of three states: a loading pane, an error pane
 * with retry, or a scrolling list with the product, a quantity stepper, the total, an optional
 * warning, an agreement checkbox and a message row. All display values come from the shared
 * ExchangeCardPurchaseState. Every user action either calls the view model (refresh, setAgreed,
 * setQuantity) or sets the caller's showAgreement flag. The purchase limit and the total are
 * computed by the caller and passed in unchanged.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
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
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.SakuraStepper
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textSecondary

/**
 * This function only chooses a branch and lays out rows; it computes nothing about price or limits
 * itself.
 */
@Composable
internal fun ExchangeCardPurchaseContent(
    padding: PaddingValues,
    product: ExchangeCardProductDto?,
    viewModel: ExchangeCardPurchaseViewModel,
    state: State<ExchangeCardPurchaseState>,
    limit: Int,
    total: Long,
    showAgreement: MutableState<Boolean>
) {
    when {
        // Loading is checked first, so the loading pane wins even when a product or an error is
        // already present.
        state.value.loading -> LoadingPane(Modifier.padding(padding))
        // A null product after loading shows the state's error when there is one, otherwise
        // fallback copy; retry calls refresh.
        product == null -> ErrorPane(state.value.error ?: AppCopy.text("copy.exchange.cards.fallback.001"), viewModel::refresh, Modifier.padding(padding))
        else -> LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding).background(Brush.verticalGradient(listOf(Color(0xFFFFF1F6), Color(0xFFFFF9EF)))),
            contentPadding = PaddingValues(horizontal = getRpx(32), vertical = getRpx(28)),
            verticalArrangement = Arrangement.spacedBy(getRpx(28))
        ) {
            item { ExchangeProductItem(product) }
            item { ExchangeCardPurchaseDivider() }
            item { ExchangeCardLimitItem(state = state, limit = limit, viewModel = viewModel) }
            item { ExchangeCardTotalItem(product = product, total = total) }
            // The warning row is added when the product is not buyable or the limit is below 1, so
            // a limit of 0 shows it even if canBuy is true.
            if (!product.canBuy || limit < 1) item { ExchangeCardWarningItem(product = product) }
            item { ExchangeCardPurchaseDivider() }
            item {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // The toggle negates the agreed value read at tap time and hands the result to
                    // the view model, which owns the flag.
                    SakuraCheck(state.value.agreed, { viewModel.setAgreed(!state.value.agreed) }, Modifier.size(getRpx(28)))
                    Text(AppCopy.text("copy.exchange.cards.text.019"), modifier = Modifier.padding(start = getRpx(8)), color = textSecondary, fontSize = getRsp(22))
                    // Tapping only sets the flag to true; showing the agreement is left to whoever
                    // reads showAgreement.
                    Text(AppCopy.text("copy.exchange.cards.text.005"), modifier = Modifier.clickable { showAgreement.value = true }, color = sakuraPink, fontSize = getRsp(22))
                }
            }
            // This row is always added and receives both message and error, either of which may be
            // null.
            item { ExchangeMessage(state.value.message, state.value.error) }
        }
    }
}

/** Card title, what it is and its unit price. */
@Composable
private fun ExchangeProductItem(product: ExchangeCardProductDto) {
    Column(verticalArrangement = Arrangement.spacedBy(getRpx(8))) {
        Text(product.title, color = textPrimary, fontSize = getRsp(34))
        Text(AppCopy.text("copy.exchange.cards.text.006"), color = textTertiary, fontSize = getRsp(20))
        Text(AppCopy.text("copy.exchange.cards.text.007", "amount" to MoneyFormatter.yuan(product.unitPrice)), color = sakuraPink, fontSize = getRsp(26))
    }
}

@Composable
private fun ExchangeCardPurchaseDivider() {
    HorizontalDivider(color = outlinePink)
}

/** Quantity stepper, kept within 1 and the purchase limit. */
@Composable
private fun ExchangeCardLimitItem(state: State<ExchangeCardPurchaseState>, limit: Int, viewModel: ExchangeCardPurchaseViewModel) {
    val quantity = state.value.quantity
    // The product is read from state rather than from the content's product parameter, so both
    // hints fall back to 0 when the state has no product.
    val product = state.value.product
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(AppCopy.text("copy.exchange.cards.text.043"), color = textPrimary, fontSize = getRsp(26))
            Text(
                AppCopy.text("copy.exchange.cards.text.015", "value1" to (product?.availableStock ?: 0).toString(), "value2" to (product?.maxQuantityPerOrder ?: 0).toString()),
                color = textTertiary,
                fontSize = getRsp(20),
            )
        }
        // Minus is enabled only above 1 and plus only below the limit, and both are disabled while
        // submitting. For example, quantity 2 with limit 2 enables minus and disables plus; with
        // limit 0 and quantity 1 both are disabled. The new quantity is sent unclamped to
        // setQuantity.
        SakuraStepper(
            quantity,
            { viewModel.setQuantity(quantity - 1) },
            { viewModel.setQuantity(quantity + 1) },
            quantity > 1 && !state.value.submitting,
            quantity < limit && !state.value.submitting,
        )
    }
}

/** Amount to pay for the chosen quantity. */
@Composable
private fun ExchangeCardTotalItem(product: ExchangeCardProductDto, total: Long) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(AppCopy.text("copy.exchange.cards.text.016"), modifier = Modifier.weight(1f), color = textPrimary, fontSize = getRsp(26))
        // The total is formatted here with a literal ¥ prefix, whereas the unit price is passed
        // into a copy template as "amount".
        Text("¥${MoneyFormatter.yuan(total)}", color = sakuraPink, fontSize = getRsp(32))
    }
}

/** Why the card cannot be bought now. */
@Composable
private fun ExchangeCardWarningItem(product: ExchangeCardProductDto) {
    Text(
        product.disabledReason?.takeIf { it.isNotBlank() } ?: AppCopy.text("copy.exchange.cards.fallback.002"),
        modifier = Modifier.fillMaxWidth().background(Color(0xFFFFF4E5), RoundedCornerShape(getRpx(14))).padding(getRpx(16)),
        color = Color(0xFF805322),
        fontSize = getRsp(22),
    )
}
