/*
 * Renders the banner row in a lazy list item by passing the content's banners and the shortcut
 * callback to BannerStrip.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.data.HomeContent

// 轮播图
internal class HomeBannerItem(
    private val content: HomeContent,
    private val onShortcut: (String) -> Unit
) {
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.Content() {
        BannerStrip(content.banners, onShortcut)
    }
}
