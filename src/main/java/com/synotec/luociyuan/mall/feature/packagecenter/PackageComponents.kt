/*
 * Holds small shared pieces for the package screens. There is a pill button whose outlined flag
 * becomes SakuraPillButton's selected flag, a pink divider, a label and value row, and a boxed
 * inline message. Two callable classes hand a PackageConfirmViewModel action to anything that
 * takes a () -> Unit.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.ui.components.SakuraPillButton
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pinkContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary

/** An outlined pill is the secondary action beside a filled one. */
@Composable
internal fun PackagePillButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    outlined: Boolean = false,
    fullWidth: Boolean = false,
) = SakuraPillButton(text, onClick, enabled = enabled, selected = outlined, fullWidth = fullWidth)

@Composable
internal fun PackageDivider() = HorizontalDivider(color = outlinePink)

@Composable
internal fun PackageInfoRow(label: String, value: String, valueColor: Color = textPrimary) {
    // The label takes all spare width, so the value sits at the end at its own size. Top alignment
    // keeps the first line of a wrapped label level with the value.
    Row(Modifier.fillMaxWidth().padding(vertical = 8.rpx), verticalAlignment = Alignment.Top) {
        Text(label, Modifier.weight(1f), color = textSecondary, fontSize = 26.rsp)
        Text(value, color = valueColor, fontSize = 26.rsp)
    }
}

@Composable
internal fun InlineMessage(message: String) {
    // Padding goes on before and after the background: 24 rpx outside the pink rounded box and 20
    // rpx inside it.
    Text(
        message,
        Modifier.fillMaxWidth().padding(24.rpx).background(pinkContainer, RoundedCornerShape(16.rpx)).padding(20.rpx),
        color = textPrimary,
        fontSize = 24.rsp,
    )
}

/** Opens the pending shipment order. */
internal class PackageConfirmPayReference(private val viewModel: PackageConfirmViewModel) : () -> Unit {
    /**
     * An instance can be passed wherever a () -> Unit is taken, and it calls openPendingOrder each
     * time it is invoked.
     */
    override fun invoke() = viewModel.openPendingOrder()
}

/** Cancels the pending shipment order, which frees the items, address and coupon again. */
internal class PackageConfirmCancelReference(private val viewModel: PackageConfirmViewModel) : () -> Unit {
    override fun invoke() = viewModel.cancelPending()
}
