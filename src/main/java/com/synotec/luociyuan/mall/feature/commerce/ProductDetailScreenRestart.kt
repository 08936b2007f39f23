/*
 * Stores every argument of the product detail screen call, including its changed, changed1 and
 * defaults integers, so the call can be repeated later with the same inputs. Each invocation
 * passes the stored values unchanged to restartProductDetailScreen. Only the composer and the
 * flags given at invocation vary.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Recomposition callback that restarts the product detail screen with its captured arguments.
class ProductDetailScreenRestart(
  val state: ProductDetailUiState,
  val onBack: () -> Unit,
  val onSelectOption: (String, String) -> Unit,
  val onQuantityChange: (Int) -> Unit,
  val onToggleFavorite: () -> Unit,
  val onAddToCart: () -> Unit,
  val onBuyNow: () -> Unit,
  val onOpenCart: () -> Unit,
  val onShare: () -> Unit,
  val onRetry: () -> Unit,
  val onContactService: () -> Unit,
  val modifier: Modifier,
  val changed: Int,
  val changed1: Int,
  val defaults: Int,
) : Function2<Composer?, Int, Unit> {
  override operator fun invoke(composer: Composer?, changedFlags: Int) {
    // Argument order must match the callee's parameters, since same-typed callbacks swapped by
    // mistake would still compile.
    return restartProductDetailScreen(
        state,
        onBack,
        onSelectOption,
        onQuantityChange,
        onToggleFavorite,
        onAddToCart,
        onBuyNow,
        onOpenCart,
        onShare,
        onRetry,
        onContactService,
        modifier,
        changed,
        changed1,
        defaults,
        composer,
        changedFlags)
  }
}
