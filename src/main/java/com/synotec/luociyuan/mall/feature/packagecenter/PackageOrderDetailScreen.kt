/*
 * Shows one shipping order from PackageOrderDetailViewModel state inside a Scaffold, with a
 * receive-confirmation dialog on top when the state asks for it. PackageOrderDetailScreenContent
 * draws the body and gets the detail, the view model, the clipboard and the live State. The
 * helpers here draw the address block, the express block and the status actions. Their actions
 * call into the view model, which owns the working and showReceive flags.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.feature.commerce.PaymentChannel
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary

/** 发货订单详情：状态、收货地址、快递单号（可复制）、费用，待支付可付款或取消，待收货可确认收货。 */
@Composable
fun PackageOrderDetailScreen(
    viewModel: PackageOrderDetailViewModel,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state = viewModel.state.collectAsState()
    // Read once here and passed down, so the express block can copy without reading the
    // composition local itself.
    val clipboard = LocalClipboardManager.current
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = { SakuraHeader(AppCopy.text("copy.package.orders.title.002"), onBack) },
        containerColor = Color.White,
    ) { padding ->
        PackageOrderDetailScreenContent(state.value.detail, viewModel, clipboard, state, padding)
    }
    // Driven only by showReceive. Outside taps and the dismiss button both call dismissReceive,
    // and the confirm button calls confirmReceive.
    if (state.value.showReceive) {
        AlertDialog(
            onDismissRequest = viewModel::dismissReceive,
            confirmButton = { TextButton(onClick = viewModel::confirmReceive) { Text(AppCopy.text("copy.package.orders.text.031")) } },
            dismissButton = { TextButton(onClick = viewModel::dismissReceive) { Text(AppCopy.text("copy.package.orders.text.010")) } },
            title = { Text(AppCopy.text("copy.package.orders.text.033")) },
            text = { Text(AppCopy.text("copy.package.orders.text.032")) },
        )
    }
}

@Composable
internal fun PackageOrderDetailAddress(detail: PackageOrderDetailDto) {
    Column(Modifier.padding(32.rpx), verticalArrangement = Arrangement.spacedBy(8.rpx)) {
        Text("${detail.receiverName}  ${detail.receiverMobile}", color = textPrimary, fontSize = 28.rsp)
        // A null memberAddress prints as an empty line.
        Text(detail.memberAddress.orEmpty(), color = textSecondary, fontSize = 24.rsp)
    }
    // Emitted after the Column, so the divider lands in the caller's layout as a sibling, not
    // inside the padded block.
    PackageDivider()
}

@Composable
internal fun PackageOrderDetailExpress(detail: PackageOrderDetailDto, clipboard: ClipboardManager) {
    Column(Modifier.padding(horizontal = 32.rpx, vertical = 16.rpx)) {
        // Prefers expressCompanyName, then falls back to expressCompany, then to an empty string.
        PackageInfoRow(AppCopy.text("copy.package.orders.text.020"), detail.expressCompanyName ?: detail.expressCompany.orEmpty())
        PackageInfoRow(AppCopy.text("copy.package.orders.text.021"), detail.expressNo.orEmpty())
        // Copies expressNo to the clipboard, or an empty string when it is null.
        PackagePillButton(
            AppCopy.text("copy.package.orders.text.014"),
            { clipboard.setText(AnnotatedString(detail.expressNo.orEmpty())) },
            outlined = true,
        )
    }
}

@Composable
internal fun PackageOrderDetailActions(
    detail: PackageOrderDetailDto,
    viewModel: PackageOrderDetailViewModel,
    state: State<PackageOrderDetailState>,
) {
    // While working is true both buttons are disabled, which blocks a second pay or receive tap
    // until the view model clears the flag.
    val working = state.value.working
    Column(Modifier.padding(32.rpx), verticalArrangement = Arrangement.spacedBy(16.rpx)) {
        // Only PENDING and WAIT_RECEIVE draw a button; any other status leaves the Column empty.
        when (detail.status) {
            // The pay button passes PaymentChannel.ALIPAY, and its label key switches while
            // working.
            PackageOrderStatus.PENDING -> PackagePillButton(
                AppCopy.text(if (working) "copy.package.orders.text.013" else "copy.package.orders.text.034"),
                { viewModel.pay(PaymentChannel.ALIPAY) },
                enabled = !working,
                fullWidth = true,
            )
            // The receive action is remembered per view model, so the button gets the same
            // callback object across recompositions.
            PackageOrderStatus.WAIT_RECEIVE -> PackagePillButton(
                AppCopy.text("copy.package.orders.button.004"),
                remember(viewModel) { PackageOrderDetailReceiveAction(viewModel) },
                enabled = !working,
                fullWidth = true,
            )
        }
    }
}

/** Sub-orders are keyed by their own id. */
internal object PackageOrderDetailKey : (PackageSubOrderDto) -> Any {
    /**
     * Returns subOrderId as the list key, so two sub-orders with the same id would clash in a lazy
     * list.
     */
    override fun invoke(sub: PackageSubOrderDto): Any = sub.subOrderId
}
