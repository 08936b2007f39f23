/*
 * Renders the centered, tertiary-colored placeholder for a catalog grid with nothing to list. The
 * wording depends on two values read while composing: whether the shared categoryId state holds a
 * category, and which domain the view model reports.
 */
package com.synotec.luociyuan.mall.feature.catalog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.data.CatalogDomain
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/** Placeholder shown in the grid when there is nothing to list. */
internal class EmptyCatalogText(
    private val viewModel: CatalogViewModel,
    private val categoryId: MutableState<Long?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
                        Text(
                            text = if (categoryId.value != null) {
                                // This when is used as a value and has no else branch, so it must
                                // cover every CatalogDomain value, and each new domain needs its
                                // own copy key here.
                                when (viewModel.getDomain()) {
                                    CatalogDomain.MALL -> AppCopy.text("copy.commerce.catalog.empty.mall")
                                    CatalogDomain.BLIND_BOX -> AppCopy.text("copy.commerce.catalog.empty.gacha")
                                    CatalogDomain.GROUP_BUY -> AppCopy.text("copy.commerce.catalog.empty.groupbuy")
                                }
                            } else {
                                AppCopy.text("copy.commerce.catalog.text.006")
                            },
                            modifier = Modifier.fillMaxWidth().padding(getRpx(64)),
                            color = textTertiary,
                            textAlign = TextAlign.Center,
                        )
    }
}
