/*
 * Renders the shortcut row in a lazy list item by passing the content's shortcuts and the tap
 * callback to ShortcutStrip.
 */
package com.synotec.luociyuan.mall.feature.home

import androidx.compose.runtime.Composable

import com.synotec.luociyuan.mall.data.HomeContent

// 快捷入口
internal class HomeShortcutItem(
    private val content: HomeContent,
    private val onShortcut: (String) -> Unit
) {
    @Composable
    fun androidx.compose.foundation.lazy.LazyItemScope.Content() {
        ShortcutStrip(content.shortcuts, onShortcut)
    }
}
