/*
 * Renders the message center: MessageScreen collects MessageViewModel's state in a lifecycle-aware
 * way and picks a loading, error, empty or list view from it, while MessageRow draws one card per
 * message. User actions go back to the view model as calls to markAllRead, selectTab, reload, open
 * and loadMore. A one-shot notice is shown as a Toast and then consumed. Paging is driven from the
 * list's footer item, which asks for the next page when it is composed and more pages are
 * available.
 */
package com.synotec.luociyuan.mall.feature.message

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraTabs
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

@Composable
fun MessageScreen(
    viewModel: MessageViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on the notice value, so the effect reruns only when the notice changes; a null notice
    // shows nothing. consumeNotice is called right after the Toast, in the same coroutine.
    LaunchedEffect(state.notice) {
        state.notice?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            viewModel.consumeNotice()
        }
    }

    // SakuraTabs receives these labels in this order, together with state.tab.
    val tabs = listOf(
        AppCopy.text("copy.message.tab.all"),
        AppCopy.text("copy.message.tab.arrival"),
        AppCopy.text("copy.message.tab.expiry"),
        AppCopy.text("copy.message.tab.billing"),
        AppCopy.text("copy.message.tab.exchange")
    )

    Column(modifier = modifier.fillMaxSize().background(sakuraPageGradient)) {
        SakuraHeader(
            AppCopy.text("copy.message.title"),
            onBack = onBack
        ) {
            // While markingAll is true, the action is dimmed to 40% alpha and its click is
            // disabled, which blocks repeat taps during the request.
            Text(
                text = AppCopy.text("copy.message.markAll"),
                color = deepSakura.copy(alpha = if (state.markingAll) 0.4f else 1f),
                fontSize = getRsp(22),
                modifier = Modifier
                    .clickable(enabled = !state.markingAll, onClick = viewModel::markAllRead)
                    .padding(horizontal = getRpx(16), vertical = getRpx(8))
            )
        }
        SakuraTabs(tabs, state.tab, viewModel::selectTab)

        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // Branch order matters. Loading wins over everything else, and an error fills the pane
            // only when there are no items. A failure while paging therefore keeps the loaded list
            // on screen and shows the error in the footer instead.
            when {
                state.loading -> LoadingPane(Modifier.fillMaxSize())
                // orEmpty is needed because a property read through the delegated state value
                // cannot be smart-cast to non-null.
                state.error != null && state.items.isEmpty() -> ErrorPane(state.error.orEmpty(), viewModel::reload, Modifier.fillMaxSize())
                state.items.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(AppCopy.text("copy.message.empty"), color = textTertiary, fontSize = getRsp(26))
                }
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = getRpx(32), vertical = getRpx(24)),
                    verticalArrangement = Arrangement.spacedBy(getRpx(20))
                ) {
                    // Rows are keyed by message id, so they keep their identity as pages are
                    // appended. Compose's lazy lists reject duplicate keys, so ids must be unique
                    // across pages.
                    items(items = state.items, key = { it.id }) { item ->
                        MessageRow(item, onClick = { viewModel.open(item) })
                    }
                    item {
                        // The footer shows at most one of three things: a spinner, the error text
                        // or a load trigger. The trigger's effect is keyed on items.size, so it
                        // fires once per list length. For example, with 20 items it calls loadMore
                        // once; when the list grows to 40 and hasMore is still true, the key
                        // changes and it fires again.
                        when {
                            state.loadingMore -> Box(modifier = Modifier.fillMaxWidth().height(getRpx(100))) {
                                LoadingPane()
                            }
                            // Tapping the error text retries loadMore rather than a full reload,
                            // so the items already loaded are kept.
                            state.error != null -> Text(
                                text = state.error.orEmpty(),
                                color = textTertiary,
                                fontSize = getRsp(20),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(onClick = viewModel::loadMore)
                                    .padding(getRpx(16))
                            )
                            // Reaching the footer requests the next page.
                            state.hasMore -> LaunchedEffect(state.items.size) { viewModel.loadMore() }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one message card that calls onClick when tapped. The title is limited to one line and
 * weighted to fill the row, so the unread dot always stays visible at the right end. The content
 * has no line limit and is shown in full. createdAt is displayed exactly as received, without
 * formatting.
 */
@Composable
private fun MessageRow(item: MessageDto, onClick: () -> Unit) {
    SakuraCard(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(modifier = Modifier.fillMaxWidth().padding(getRpx(28))) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text(item.title, color = textPrimary, fontSize = getRsp(28), fontWeight = FontWeight.SemiBold, maxLines = 1, modifier = Modifier.weight(1f))
                // The spacer and pink dot are added only for unread messages, so read rows have a
                // title that spans the full width.
                if (item.unread) {
                    Spacer(Modifier.size(getRpx(16)))
                    Box(modifier = Modifier.size(getRpx(16)).background(sakuraPink, CircleShape))
                }
            }
            Text(
                item.content,
                color = textSecondary,
                fontSize = getRsp(24),
                lineHeight = getRsp(34),
                modifier = Modifier.fillMaxWidth().padding(top = getRpx(16))
            )
            Text(
                item.createdAt,
                color = textTertiary,
                fontSize = getRsp(20),
                modifier = Modifier.fillMaxWidth().padding(top = getRpx(16))
            )
        }
    }
}
