/*
 * Builds the body of the exchange detail sheet with Compose. It shows a header with the selection
 * counts and two tappable texts, an optional error line, a lazy list of eligible holds, a
 * conditional notice about the remaining gap, and a confirm button. All data comes in through the
 * constructor. The observed ExchangeDetailState decides between the loading, empty and list
 * branches and sets the enabled flags. The close text and the confirm button only write the
 * caller-owned MutableState flags showPicker and showSummary. Each list row is drawn by
 * ExchangeDetailItemContent, which gets the same holds, selection, view model and state.
 */
package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * gap, wantedCount, selectionValid and selectedHolds are fixed once the instance is built, so they
 * change only when a new instance is built. state is read through .value inside Content, so
 * changes to it are picked up on recomposition.
 */
internal class ExchangeDetailSheetContent(
    private val state: State<ExchangeDetailState>,
    private val selectedHolds: List<ExchangeHoldDto>,
    private val viewModel: ExchangeDetailViewModel,
    private val gap: Int,
    private val wantedCount: Int,
    private val showSummary: MutableState<Boolean>,
    private val selectionValid: Boolean,
    private val showPicker: MutableState<Boolean>,
) {
    @Composable
    fun Content() {
        // The sheet takes at most 80% of the available height. The LazyColumn below has
        // weight(1f), so it takes what is left after the header, error, notice and button, and
        // only the list scrolls.
        Column(
            modifier = Modifier
                .fillMaxHeight(0.80f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(
                        horizontal = getRpx(32),
                        vertical = getRpx(20)
                    ),
                verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
            ) {
                // weight(1f) lets this text column fill the row, which pushes the two action texts
                // to the trailing edge.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                Text(
                    text = AppCopy.text("copy.exchange.detail.text.029"),
                    color = textPrimary,
                    fontSize = getRsp(30)
                )

                // When gap is 0 or negative, the extra placeholder gets an empty string and only
                // the two counts are filled in. With gap 2, extra becomes the text.002 copy with
                // value1 set to "2".
                Text(
                    text = AppCopy.text(
                        "copy.exchange.detail.text.014",
                        "selected_count" to "${selectedHolds.size}",
                        "wanted_count" to "$wantedCount",
                        "extra" to if (gap > 0) AppCopy.text("copy.exchange.detail.text.002", "value1" to "$gap") else "",
                    ),
                    modifier = Modifier.padding(top = getRpx(6)),
                    color = textTertiary,
                    fontSize = getRsp(19)
                )

                }
                // The click is disabled while state reports selecting or submitting, so
                // beginSelection cannot fire again until both flags are cleared.
                // remember(viewModel) keeps the same lambda across recompositions while the view
                // model is unchanged.
                Text(
                    text = AppCopy.text("copy.exchange.detail.text.007"),
                    modifier = Modifier
                        .clickable(enabled = !state.value.selecting && !state.value.submitting, onClick = remember(viewModel) { { viewModel.beginSelection() } })

                        .padding(getRpx(12)),
                    color = sakuraPink,
                    fontSize = getRsp(24)
                )

                // Closing only sets showPicker to false. Nothing here clears the selection or
                // calls the view model.
                Text(
                    text = "×",
                    modifier = Modifier
                        .clickable(onClick = remember(showPicker) { { showPicker.value = false } })
                        .padding(getRpx(12)),
                    color = textTertiary,
                    fontSize = getRsp(32),
                )
            }

            HorizontalDivider(color = outlinePink)

            // The error line appears only when state carries a non-null error. It sits between the
            // divider and the list.
            state.value.error?.let { error ->
                Text(
                    text = error,
                    modifier = Modifier.padding(
                        horizontal = getRpx(32),
                        vertical = getRpx(8)
                    ),
                    color = crimson,
                    fontSize = getRsp(22)
                )
            }

            LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(
                    horizontal = getRpx(32),
                    vertical = getRpx(16)
                ),
                verticalArrangement = Arrangement.spacedBy(getRpx(14))
            ) {
                // The loading item is added while selecting. The holds below are still emitted, so
                // any existing rows stay in the list during that time.
                if (state.value.selecting) {
                    item(content = ExchangeDetailSelectingLoadingItem.content)
                }
                // The empty text needs both not selecting and an empty list, so it never shows at
                // the same time as the loading item.
                if (!state.value.selecting && state.value.eligibleHolds.isEmpty()) {
                    item(content = ExchangeDetailNoEligibleHoldsText.content)
                }
                val eligibleHolds = state.value.eligibleHolds
                // subOrderId is the key for each row. Compose requires these keys to be unique in
                // the list, so two holds with the same subOrderId would fail at layout.
                items(
                    eligibleHolds.size,
                    key = { eligibleHolds[it].subOrderId },
                    itemContent = ExchangeDetailItemContent(eligibleHolds, selectedHolds, viewModel, state),
                )
            }

            // The notice appears only while gap is positive. If detail is present and
            // allowMagicCard equals 1, it shows text.008 with the gap and the card count. For
            // example, gap 2 with a null myMagicCardCount gives value1 "2" and value2 "0".
            // Otherwise, including when detail is null, it shows text.027 filled with wantedCount.
            if (gap > 0) {
                val detail = state.value.detail
                Text(
                    text = (if (detail != null && detail.allowMagicCard == 1) AppCopy.text(
                        "copy.exchange.detail.text.008",
                        "value1" to "$gap",
                        "value2" to "${state.value.detail?.myMagicCardCount ?: 0}"
                    ) else AppCopy.text(
                        "copy.exchange.detail.text.027",
                        "value1" to "$wantedCount"
                    )),
                    modifier = Modifier
                        .padding(
                            horizontal = getRpx(32),
                            vertical = getRpx(12)
                        )
                        .fillMaxWidth()
                        .background(
                            Color(0xFFF0E8FF),
                            RoundedCornerShape(getRpx(14))
                        )
                        .padding(getRpx(16)),
                    color = Color(0xFF7459BD),
                    fontSize = getRsp(19)
                )
            }

            // The summary opens only when selectionValid is true and nothing is selecting or
            // submitting.
            SakuraButton(
                text = AppCopy.text("copy.exchange.detail.button.001"),
                onClick = remember(showSummary) { { showSummary.value = true } },
                enabled = selectionValid && !state.value.selecting && !state.value.submitting,
                modifier = Modifier
                    .padding(
                        start = getRpx(32),
                        end = getRpx(32),
                        bottom = getRpx(18)
                    )
                    .fillMaxWidth()
                    .height(getRpx(82))
            )

        }
    }
}
