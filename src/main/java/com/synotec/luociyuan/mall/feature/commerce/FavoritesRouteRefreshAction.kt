/*
 * Wraps a view model as a no-argument callable whose invocation runs its refresh.
 */
package com.synotec.luociyuan.mall.feature.commerce

import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference to FavoritesViewModel.refresh.
@Suppress("Unused")
internal class FavoritesRouteRefreshAction(
  viewModel: Any?,
) : FunctionReferenceImpl(0, viewModel, FavoritesViewModel::class.java, "refresh", "refresh()V", 0),
    Function0<Any?> {
  override operator fun invoke(): Any? {
    // The receiver must be a FavoritesViewModel, or this cast throws.
    return (receiver as FavoritesViewModel).refresh()
  }
}
