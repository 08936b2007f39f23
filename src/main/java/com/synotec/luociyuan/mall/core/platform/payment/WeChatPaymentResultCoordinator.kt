/*
 * Matches each WeChat pay launch to the SDK's asynchronous response. The launcher registers a
 * deferred under the prepay id before sending the request and then awaits it. complete resolves
 * that deferred once a response arrives. The map is a process-wide concurrent map, so launch and
 * callback may run on different threads.
 */
package com.synotec.luociyuan.mall.core.platform.payment

import com.synotec.luociyuan.mall.feature.commerce.PaymentLaunchResult
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CompletableDeferred

/**
 * Keeps in-flight WeChat payment callbacks keyed by the provider prepay id.
 */
internal object WeChatPaymentResultCoordinator {
    private val callbacks = ConcurrentHashMap<String, CompletableDeferred<PaymentLaunchResult>>()

    fun register(prepayId: String): CompletableDeferred<PaymentLaunchResult> {
        val deferred = CompletableDeferred<PaymentLaunchResult>()
        // Registering the same prepay id again cancels the earlier deferred, so only the newest
        // launch receives the result.
        callbacks.put(prepayId, deferred)?.cancel()
        return deferred
    }

    fun remove(prepayId: String) {
        callbacks.remove(prepayId)?.cancel()
    }

    fun complete(response: BaseResp) {
        val payResponse = response as? PayResp
        val expectedPrepayId = payResponse?.prepayId.orEmpty()
        val pending = if (expectedPrepayId.isNotBlank()) {
            callbacks.remove(expectedPrepayId)?.let { expectedPrepayId to it }
        } else {
            // Without a prepay id in the response, the first pending launch takes it.
            callbacks.entries.firstOrNull()?.let { it.key to it.value }?.also { callbacks.remove(it.first) }
        }
        pending?.second?.complete(response.toPaymentLaunchResult())
    }

    fun failPending(message: String) {
        callbacks.values.forEach { it.complete(PaymentLaunchResult.Failed(message)) }
        callbacks.clear()
    }
}
