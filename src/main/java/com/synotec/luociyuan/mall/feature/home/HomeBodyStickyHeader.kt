/*
 * Renders the home feed's sticky category strip, taking the categories from the home content and
 * the selected id from the feed state, and switching the strip to compact form once the list
 * scrolls far enough.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import com.synotec.luociyuan.mall.data.HomeContent

private class HomeBodyStickyHeader(
    private val listState: LazyListState,
    private val content: HomeContent,
    private val feed: HomeFeedState,
    private val onSelectCategory: (Long?) -> Unit,
) {
    @androidx.compose.runtime.Composable
    operator fun invoke(
        stickyHeaderScope: LazyItemScope,
        index: Int,
    ) {
        // The strip counts as pinned once the list has scrolled past its fourth item.
        val categoryPinned = listState.firstVisibleItemIndex > 3 ||
            (listState.firstVisibleItemIndex == 3 && listState.firstVisibleItemScrollOffset > 0)
        // Compact is worked out again on each recomposition from the scroll position; at index 3
        // with offset 0 the strip stays full-size, and any positive offset there makes it compact.
        IpCategoryStrip(
            categories = content.categories,
            selectedCategoryId = feed.categoryId,
            onSelect = onSelectCategory,
            compact = categoryPinned,
        )
    }
}
