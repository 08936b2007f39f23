/*
 * Draws the footer cell of the blind box grid from the list state: a loading pane while more
 * entries load, or an end-of-list text once nothing more remains.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Holds the state holder rather than a snapshot, so each composition reads the current list state.
 */
private class BlindBoxLoadingFooter(
    private val stateDelegate: State<BlindBoxListState>,
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        // The branches are checked in order, so loadingMore wins even when hasMore is false. When
        // neither branch holds, the footer draws nothing.
        when {
            stateDelegate.value.loadingMore ->
                LoadingPane(modifier = Modifier
                    .fillMaxWidth()
                    .height(getRpx(60)))
            // The end text needs at least one activity. With hasMore false and three activities
            // the text shows; with hasMore false and no activities the footer stays empty.
            !stateDelegate.value.hasMore && stateDelegate.value.activities.isNotEmpty() -> Text(
                text = AppCopy.text("copy.blindbox.list.text.009"),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(getRpx(24)),
                color = textTertiary,
                fontSize = getRsp(22),
                textAlign = TextAlign.Center,
            )
        }
    }
}
