/*
 * Holds what the blind box feature needs: a data source, a payment launcher, a balance provider
 * and a flag. create() builds a BlindBoxApi from a Retrofit client made with the session store,
 * then wraps it in a BlindBoxRepository that also gets that store.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.feature.commerce.BalanceProvider
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.commerce.UnavailableBalanceProvider
import com.synotec.luociyuan.mall.feature.commerce.UnavailablePaymentLauncher

data class BlindBoxFeatureDependencies(
    val repository: BlindBoxDataSource,
    val paymentLauncher: PaymentLauncher,
    val balanceProvider: BalanceProvider,
    val androidAppPayBackendEnabled: Boolean = false
) {
    companion object {
        /**
         * Callers that pass no launcher or provider get the Unavailable implementations as
         * defaults.
         */
        fun create(
            sessionStore: SessionStore,
            paymentLauncher: PaymentLauncher = UnavailablePaymentLauncher,
            balanceProvider: BalanceProvider = UnavailableBalanceProvider
        ): BlindBoxFeatureDependencies {
            val api = ApiClient.createRetrofit(sessionStore).create(BlindBoxApi::class.java)
            // create() always sets androidAppPayBackendEnabled to false, so only direct
            // construction can turn it on.
            return BlindBoxFeatureDependencies(
                repository = BlindBoxRepository(api, sessionStore),
                paymentLauncher = paymentLauncher,
                balanceProvider = balanceProvider,
                androidAppPayBackendEnabled = false
            )
        }
    }
}
