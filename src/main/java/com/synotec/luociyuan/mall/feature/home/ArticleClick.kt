/*
 * Binds an article to a URL callback as a no-argument click action.
 */
package com.synotec.luociyuan.mall.feature.home

import com.synotec.luociyuan.mall.core.model.ArticleDto

private class ArticleClick(
    private val onClick: (String) -> Unit,
    private val item: ArticleDto,
) : () -> Unit {
    override fun invoke() {
        val jumpUrl = item.jumpUrl
        // A null jumpUrl is passed on as an empty string.
        onClick(jumpUrl ?: "")
    }
}
