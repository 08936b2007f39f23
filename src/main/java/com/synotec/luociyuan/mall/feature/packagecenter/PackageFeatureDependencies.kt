/*
 * Bundles what the package center feature needs: a data source, a payment launcher and a backend
 * flag. The factory builds a Retrofit PackageApi from the session store and wraps it in a
 * PackageRepository that shares the same store.
 */
package com.synotec.luociyuan.mall.feature.packagecenter

import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.UnavailablePaymentLauncher

data class PackageFeatureDependencies(
    val repository: PackageDataSource,
    val paymentLauncher: PaymentLauncher,
    val androidAppPayBackendEnabled: Boolean = false,
) {
    companion object {
        fun create(
            sessionStore: SessionStore,
            paymentLauncher: PaymentLauncher = UnavailablePaymentLauncher,
        ): PackageFeatureDependencies {
            val api = ApiClient.createRetrofit(sessionStore).create(PackageApi::class.java)
            // The backend flag is not passed here, so it keeps its default of false.
            return PackageFeatureDependencies(
                repository = PackageRepository(api, sessionStore),
                paymentLauncher = paymentLauncher,
            )
        }
    }
}
