/*
 * Renders the order-detail header as a lazy-list item: a status label, a description line chosen
 * from the order's status and timestamps, then a divider. The description comes from localized
 * copy, with the chosen timestamp substituted as value1.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.sakuraPink
import com.synotec.luociyuan.mall.ui.theme.textSecondary

internal class PackageOrderDetailItem(
    private val detail: PackageOrderDetailDto,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Column(
            modifier = Modifier.padding(32.rpx),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = detail.statusText, color = sakuraPink, fontSize = 34.rsp, fontWeight = FontWeight.Medium)
            // Status 1 shows the payment deadline; otherwise the latest known timestamp.
            val description = when (detail.status) {
                1 ->
                    AppCopy.text("copy.package.orders.text.037", "value1" to (detail.paymentExpiredAt ?: "").toString())

                else -> detail.receivedAt?.let { AppCopy.text("copy.package.orders.text.025", "value1" to it.toString()) }
                    ?: detail.deliveredAt?.let { AppCopy.text("copy.package.orders.text.009", "value1" to it.toString()) }
                    ?: detail.paymentAt?.let { AppCopy.text("copy.package.orders.text.023", "value1" to it.toString()) }
                    ?: ""
            }
            Text(text = description, modifier = Modifier.padding(top = 16.rpx), color = textSecondary, fontSize = 28.rsp)
        }
        // The divider sits outside the padded Column, so that padding does not apply to it.
        PackageDivider()
    }

}
