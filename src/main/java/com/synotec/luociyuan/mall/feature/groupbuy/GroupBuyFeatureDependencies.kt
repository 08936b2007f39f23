/*
 * Bundles what the group-buy feature needs: a data source, plus a payment launcher and a balance
 * provider that default to their Unavailable variants, and an app-pay backend flag that defaults
 * to off.
 */
package com.synotec.luociyuan.mall.feature.groupbuy

import com.synotec.luociyuan.mall.feature.commerce.BalanceProvider
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.UnavailableBalanceProvider
import com.synotec.luociyuan.mall.feature.commerce.UnavailablePaymentLauncher

data class GroupBuyFeatureDependencies(
    val repository: GroupBuyDataSource,
    val paymentLauncher: PaymentLauncher = UnavailablePaymentLauncher,
    val balanceProvider: BalanceProvider = UnavailableBalanceProvider,
    val androidAppPayBackendEnabled: Boolean = false,
)
