/*
 * Draws the payment and amounts part of a package order detail as a lazy list item. It shows a
 * divider, then a padded column of label/value rows read from the detail DTO. An optional coupon
 * row and a cancel button are added to those rows. Labels come from AppCopy keys and money values
 * go through MoneyFormatter.yuan. Of the state, only the working flag is read.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.util.MoneyFormatter
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.theme.SakuraPink

@Composable
internal fun LazyItemScope.PackageOrderDetailInfoItem(
    detail: PackageOrderDetailDto,
    viewModel: PackageOrderDetailViewModel,
    state: State<PackageOrderDetailState>,
) {
    PackageDivider()
    Column(modifier = Modifier.padding(32.rpx)) {
        PackageInfoRow(
            AppCopy.text("copy.package.shipping.method"),
            when (detail.paymentChannel) {
                "balance" -> AppCopy.text("copy.payment.text.003")
                "wechat" -> AppCopy.text("copy.payment.text.007")
                "alipay" -> AppCopy.text("copy.payment.text.011")
                else -> "--"
            }
        )
        // The minus sign is always added, so this row shows even when no coupon was applied.
        PackageInfoRow(
            AppCopy.text("copy.package.shipping.discount"),
            "-\u00a5" + MoneyFormatter.yuan(detail.couponAmount)
        )
        // Copying the value to a local lets it smart-cast to non-null. The row is left out when
        // there is no coupon title.
        val couponTitle = detail.couponTitle
        if (couponTitle != null) {
            PackageInfoRow(AppCopy.text("copy.package.shipping.coupon"), couponTitle)
        }
        // The cancel button appears only when status equals 1. Its third argument turns false
        // while state.value.working is true, and reading it here recomposes on change.
        if (detail.status == 1) {
            PackagePillButton(
                AppCopy.text("copy.package.shipping.cancel"),
                viewModel::cancel,
                !state.value.working,
                true,
                true
            )
        }
        PackageInfoRow(AppCopy.text("copy.package.orders.text.007"), detail.orderNo)
        // Third-party transaction number; balance payments show the payment label instead
        val outOrderText = if (detail.paymentChannel == "balance") {
            "\u2014\uff08" + AppCopy.text("copy.payment.text.003") + "\uff09"
        } else if (!detail.outOrderNo.isNullOrBlank() && detail.outOrderNo != detail.orderNo) {
            // The branch condition already rules out null, so the elvis only fits the type. For
            // example, "wechat" with outOrderNo equal to orderNo falls through to the lone dash.
            detail.outOrderNo ?: ""
        } else {
            "\u2014"
        }
        PackageInfoRow(AppCopy.text("copy.package.orders.text.022"), outOrderText)
        PackageInfoRow(
            AppCopy.text("copy.package.orders.text.038"),
            "\u00a5" + MoneyFormatter.yuan(detail.expressAmount)
        )
        PackageInfoRow(
            AppCopy.text("copy.package.orders.text.004"),
            "\u00a5" + MoneyFormatter.yuan(detail.guardAmount)
        )
        // This is the only row given a colour; it shows the total amount.
        PackageInfoRow(
            AppCopy.text("copy.package.orders.text.015"),
            "\u00a5" + MoneyFormatter.yuan(detail.amount),
            SakuraPink
        )
    }
}
