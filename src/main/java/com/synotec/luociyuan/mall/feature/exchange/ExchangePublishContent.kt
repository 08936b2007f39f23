/*
 * Renders the exchange publish screen as a callable that takes the surrounding padding, so a
 * caller can pass it wherever a composable padding lambda is expected. While the state reports
 * loading it shows only a loading pane; otherwise it shows a scrolling column of panels over the
 * page gradient. The caller owns the MutableState flags. This file sets magicNotice, privateInfo
 * and explainPrivate to true, and it hands offerPicker and goodsPicker to the panel items. Setting
 * changes go to the view model, which then publishes a new state that redraws the switches.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * The State holder, not a snapshot, is kept and passed on, so each reader picks up the latest
 * value when it recomposes.
 */
internal class ExchangePublishContent(
    private val offerPicker: MutableState<Boolean>,
    private val viewModel: ExchangePublishViewModel,
    private val state: State<ExchangePublishState>,
    private val onProduct: (Long) -> Unit,
    private val goodsPicker: MutableState<Boolean>,
    private val privateInfo: MutableState<Boolean>,
    private val explainPrivate: MutableState<Boolean>,
    private val magicNotice: MutableState<Boolean>,
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(
        padding: PaddingValues,
    ) {
        // Read once here only for the loading check; the items below read state.value themselves.
        val currentState = state.value
        // While loading, no list is built, so none of the panels or their callbacks exist yet.
        if (currentState.loading) {
            LoadingPane(modifier = Modifier.padding(padding))
            return
        }
        // Padding comes before background, so the gradient fills only the area inside the padding.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(brush = ExchangePageGradient),
            contentPadding = PaddingValues(horizontal = getRpx(32), vertical = getRpx(20)),
            verticalArrangement = Arrangement.spacedBy(getRpx(20)),
        ) {
            // Each panel is its own lazy item and gets the State holder, so its reads happen
            // inside that item.
            item {
                ExchangePanelItem(
                    offerPicker = offerPicker,
                    viewModel = viewModel,
                    state = state,
                    onProduct = onProduct,
                )
            }
            item {
                GoodsPanelItem(
                    goodsPicker = goodsPicker,
                    state = state,
                    viewModel = viewModel,
                )
            }
            item {
                ExchangeExplainItem(
                    explainPrivate = explainPrivate,
                    viewModel = viewModel,
                    privateInfo = privateInfo,
                    state = state,
                )
            }
            // The text column takes the remaining width, so the switch stays against the right
            // edge.
            item {
                ExchangePanel {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = AppCopy.text("copy.exchange.shared.text.005"),
                                fontSize = getRsp(26),
                            )
                            Text(
                                text = AppCopy.text("copy.exchange.shared.text.004"),
                                modifier = Modifier.padding(top = getRpx(4)),
                                color = textTertiary,
                                fontSize = getRsp(18),
                            )
                        }
                        // Reading state.value inside the item makes only this item recompose when
                        // the setting changes.
                        val allowMagicCard = state.value.allowMagicCard
                        // Enabling magic cards on a private listing shows a notice instead of changing the setting.
                        val handleMagicCard = remember(state, magicNotice, viewModel) {
                            { checked: Boolean ->
                                if (checked && state.value.privateListing) {
                                    // The setting is left unchanged here, so the switch stays off.
                                    magicNotice.value = true
                                } else {
                                    // Turning the option off always applies directly, even on a
                                    // private listing.
                                    viewModel.setAllowMagicCard(checked)
                                }
                            }
                        }
                        // The checked value comes only from state, so the switch moves once the
                        // view model has updated it.
                        Switch(
                            checked = allowMagicCard,
                            onCheckedChange = handleMagicCard,
                            modifier = Modifier.height(getRpx(44)),
                        )
                    }
                }
            }
            item {
                // Shows the error from the current state as the last row of the list.
                ExchangeMessage(null, state.value.error)
            }
        }
    }
}

/**
 * Private setting: turning it on opens the confirmation (explainPrivate), turning it off applies at
 * once, and the info icon opens the explanation (privateInfo).
 */
@Composable
private fun LazyItemScope.ExchangeExplainItem(
    explainPrivate: MutableState<Boolean>,
    viewModel: ExchangePublishViewModel,
    privateInfo: MutableState<Boolean>,
    state: State<ExchangePublishState>,
) {
    // Same layout as the magic card panel: the weighted text column leaves the switch at the
    // right.
    ExchangePanel {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = AppCopy.text("copy.exchange.shared.text.022"),
                        fontSize = getRsp(26),
                    )
                    // The icon only opens the explanation; it does not change the private setting.
                    Icon(
                        imageVector = Icons.Outlined.Info,
                        contentDescription = null,
                        tint = textTertiary,
                        modifier = Modifier
                            .padding(start = getRpx(8))
                            .size(getRpx(30))
                            .clickable { privateInfo.value = true },
                    )
                }
                Text(
                    text = AppCopy.text("copy.exchange.shared.text.003"),
                    modifier = Modifier.padding(top = getRpx(4)),
                    color = textTertiary,
                    fontSize = getRsp(18),
                )
            }
            // Because checked follows privateListing, the switch stays off until the confirmation
            // leads to the setting being applied.
            Switch(
                checked = state.value.privateListing,
                onCheckedChange = { checked -> if (checked) explainPrivate.value = true else viewModel.setPrivate(false) },
                modifier = Modifier.height(getRpx(44)),
            )
        }
    }
}
