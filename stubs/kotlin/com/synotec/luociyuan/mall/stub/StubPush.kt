// Stand-in for the push service (its SDK in the app and its delivery), a host that can't be had
// here: it hands the app a client id, as the SDK's receiver would, and delivers a push as the
// launch intent's extra, built from the stub's state for the device binding this client holds.
package com.synotec.luociyuan.mall.stub

import android.content.Intent
import com.synotec.luociyuan.mall.core.engagement.EngagementController

class StubPush(private val state: StubState) {
    /** The client id the push service gave this installation. */
    val clientId: String = "cid" + synchronized(state) { state.randomHex(24) }

    /** Hands the client id to the app, as the SDK does once it has registered. */
    fun connect(controller: EngagementController) = controller.onClientId(clientId)

    /**
     * A push click for [route] (balance, package_order, exchange_requests, home or campaign_web)
     * with its business id [id] where the route takes one, addressed to the binding the backend
     * holds for this client; with [otherBinding] set, to a binding that isn't that one.
     */
    fun intent(route: String, id: String? = null, otherBinding: Boolean = false): Intent = synchronized(state) {
        val binding = state.pushBindings.firstOrNull { it.cid == clientId } ?: error("no device binding holds client id $clientId")
        val banner = state.articles.filter { it.category == 10 && it.isShow == 1 }
            .let { shown -> shown.firstOrNull { it.id.toString() == id } ?: shown.first() }
        val campaign = mapOf("businessType" to "campaign", "businessId" to "A${banner.id}", "title" to banner.title,
            "body" to (banner.description ?: banner.title))
        val business = when (route) {
            "balance" -> mapOf("businessType" to "refund_credited", "businessId" to (id ?: "R" + state.digits(10)))
            "package_order" -> mapOf("businessType" to "package_shipped", "businessId" to (id
                ?: state.packageOrders.lastOrNull { it.memberId == binding.memberId }?.orderNo ?: error("the member has no shipment order")))
            "exchange_requests" -> mapOf("businessType" to "exchange_request", "businessId" to (id ?: "X" + state.digits(10)))
            "home" -> campaign
            "campaign_web" -> campaign + ("targetUrl" to "https://m.shop.example/campaign/${banner.id}")
            else -> error("unknown push route: $route")
        }
        val payload = mapOf("version" to 1, "messageId" to "M" + state.digits(12), "route" to route,
            "bindingId" to if (otherBinding) "B" + state.digits(12) else binding.bindingId, "bindingVersion" to binding.version) + business
        Intent().putExtra("luociyuan_push_payload", StubServer.toJson(payload))
    }
}
