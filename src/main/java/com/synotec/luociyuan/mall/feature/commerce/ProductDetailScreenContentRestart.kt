/*
 * Stores every argument of the product detail content call, including its changed, changed1 and
 * defaults integers, so the call can be run again later with the same inputs. Each invocation
 * passes the stored values on unchanged to restartProductDetailScreenContent. Only the composer
 * and flags supplied at that moment differ between runs.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

// Recomposition callback that restarts the product detail content with its captured arguments.
class ProductDetailScreenContentRestart(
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
    // Argument order must match the callee's parameters, because the several callbacks of the same
    // type would not be caught if swapped.
    return restartProductDetailScreenContent(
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
