/*
 * Keeps the orders screen's lazy-list items and button labels as values of one object, so each
 * composable lambda is built once instead of on every recomposition. Loading and separator rows
 * reuse orderLoading and orderSeparator; the other slots show AppCopy text looked up by key.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.synotec.luociyuan.mall.core.copy.AppCopy

import androidx.compose.foundation.layout.RowScope

// 集中保存订单页面用到的 composable lambda 单例。
internal object OrderScreenSlots {
  val loadingItem: @Composable LazyItemScope.() -> Unit = orderLoading
  val separatorItem: @Composable LazyItemScope.() -> Unit = orderSeparator
  /**
   * The empty-state message spans the full width, is centred, and has 64 dp of space above and
   * below.
   */
  val emptyOrdersItem: @Composable LazyItemScope.() -> Unit =
      @Composable {
        Text(
            text = AppCopy.text("copy.commerce.orders.text.020"),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 64.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
      }
  /**
   * The RowScope receiver lets these labels be passed straight in as a Material3 button's content.
   */
  val loadMoreButtonLabel: @Composable RowScope.() -> Unit =
      @Composable { Text(text = AppCopy.text("copy.commerce.orders.text.006")) }
  val reloadButtonLabel: @Composable RowScope.() -> Unit =
      @Composable { Text(text = AppCopy.text("copy.commerce.orders.text.031")) }
}
