/*
 * Renders a row of two pill buttons as a lazy-list item, wiring each tap to the view model through
 * a reference object.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx

internal class PackageConfirmActions(
    private val viewModel: PackageConfirmViewModel,
    private val state: State<PackageConfirmState>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(16.rpx),
            verticalAlignment = Alignment.Top,
        ) {
            PackagePillButton(
                AppCopy.text("copy.package.checkout.text.014"),
                remember(viewModel) { PackageConfirmPayReference(viewModel) },
            )
            // The cancel button is disabled while a payment is in progress.
            PackagePillButton(
                AppCopy.text("copy.package.shipping.cancel"),
                remember(viewModel) { PackageConfirmCancelReference(viewModel) },
                !state.value.paying,
                true,
            )
        }
    }

}
