/*
 * Sends analytics events without blocking callers: dispatch normalizes the properties into a
 * TrackEventRequest, fire applies a global rate limit and launches send on a process-wide IO
 * scope, and send decides whether a failed request is dropped or kept for retry. Retryable
 * failures go into a bounded queue that flushQueue drains, once when attach runs and again
 * whenever the network callback reports an available network. The queue, the in-flight list and
 * the counters share queueLock, while the rate-limit window has its own windowLock.
 * sessionStoreProvider must be set before the first real send, because api is built from it
 * lazily.
 */
package com.synotec.luociyuan.mall.core.track

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.common.TrackApi
import com.synotec.luociyuan.mall.core.network.common.TrackEventRequest
import com.synotec.luociyuan.mall.core.session.SessionStore
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * 埋点上报。非阻塞、不向业务泄露异常。
 *
 * 设计：
 * - fire-and-forget：scope(SupervisorJob + IO) 起协程，调用方永不 await
 * - 离线队列：仅重试可重试失败（网络 IOException / 非 4xx 的 HTTP 错误），入失败队列 capacity=200 丢最旧
 * - 网络恢复触发：attach(context) 向 ConnectivityManager 注册网络回调
 * - 生命周期：协程挂 SupervisorJob，App 进程活多久跟多久，不随 Activity 销毁
 * - 全局限流：60s 内 30 条，超量直接丢
 * - 字段：payment_client_result 出口拦截（开关 ENABLE_PAYMENT_RESULT_EVENT=false）
 */
object TrackReporter {

    private const val TAG = "Track"

    /**
     * Read only when api is first built successfully, so changing it afterwards has no effect.
     */
    @Volatile
    var sessionStoreProvider: (() -> SessionStore)? = null

    private val scope = CoroutineScope(SupervisorJob() +Dispatchers.IO)

    /**
     * If the provider is still null, this exception is raised inside send's try and caught by its
     * Throwable branch, so the event is logged and lost rather than queued; lazy retries the
     * initialization on the next access.
     */
    private val api: TrackApi by lazy {
        val p = sessionStoreProvider
            ?: throw IllegalArgumentException(
                "TrackReporter session client not wired: EngagementController must set sessionStoreProvider",
            )
        ApiClient.createRetrofit(p()).create(TrackApi::class.java)
    }

    // 默认不带设备 ID
    @Volatile
    var deviceIdProvider: () -> String? = { null }

    private val windowLock = Object()
    /**
     * Send timestamps in milliseconds, oldest first, forming allow's sliding window.
     */
    private val window = ArrayDeque<Long>()

    private val queueLock = Object()
    private val queue = ArrayDeque<TrackEventRequest>()

    // Queued requests a flush is currently sending; guarded by queueLock.
    private val inFlight = ArrayList<TrackEventRequest>()

    /**
     * When set, fire passes each allowed request to this hook instead of sending it, because
     * invoke yields a non-null Unit and the let returns.
     */
    @Volatile
    internal var sendHook: ((TrackEventRequest) -> Unit)? = null

    private var successCount: Long = 0L
    private var networkFailCount: Long = 0L
    private var dropped4xxCount: Long = 0L
    private var consecutiveDropped4xx: Long = 0L

    const val EVENT_APP_START = "app_start"
    const val EVENT_LOGIN_SUCCESS = "login_success"
    const val EVENT_PAYMENT_START = "payment_start"
    const val EVENT_PAYMENT_CLIENT_RESULT = "payment_client_result"
    const val EVENT_PUSH_CLICK = "push_click"
    const val EVENT_PAGE_VIEW = "page_view"
    const val EVENT_PRODUCT_VIEW = "product_view"
    const val EVENT_SEARCH = "search"
    const val EVENT_ORDER_SUBMIT = "order_submit"
    const val EVENT_PACKAGE_SUBMIT = "package_submit"
    const val EVENT_EXCHANGE_PUBLISH = "exchange_publish"
    const val EVENT_EXCHANGE_APPLY = "exchange_apply"

    private const val ENABLE_PAYMENT_RESULT_EVENT = false

    fun dispatch(eventType: String, values: Map<String, Any> = emptyMap()) {
        // This returns before allow runs, so disabled events take no rate-limit slot.
        if (eventType == EVENT_PAYMENT_CLIENT_RESULT && !ENABLE_PAYMENT_RESULT_EVENT) return
        // 最多取前 9 项，统一字符串化 + 单值≤128字符（超限→静默截断 take(128)）
        val rawEntries = values.entries
            .take(9)
            .associate { it.key to it.value.toString().let { s -> if (s.length > 128) s.take(128) else s } }
        val commonProps = rawEntries
        // A non-numeric product_id such as "abc" gives a null targetId, but it is still removed
        // from props below.
        val productId = if (eventType == EVENT_PRODUCT_VIEW)
            commonProps["product_id"]?.toLongOrNull() else null

        // product_view 时剥 product_id（已作字段单独传）
        val cleanProps = if (eventType == EVENT_PRODUCT_VIEW)
            commonProps.filterKeys { it != "product_id" }
        else commonProps

        fire(
            TrackEventRequest(
                eventType = eventType,
                targetId = productId,
                props = cleanProps.ifEmpty { null },
                deviceId = deviceIdProvider(),
            )
        )
    }

    private fun fire(req: TrackEventRequest) {
        if (!allow()) return
        sendHook?.invoke(req)?.let { return }
        scope.launch { send(req) }
    }

    private suspend fun send(req: TrackEventRequest) {
        try {
            api.track(req)
            synchronized(queueLock) {
                successCount++
                consecutiveDropped4xx = 0
            }
            removeFromQueue(req)
        } catch (e: HttpException) {
            val code = e.code()
            // For example, a 401 is counted and dropped, while a 500 or 503 goes to the retry
            // queue.
            if (code in 400..499) {
                // 4xx 不重试；连续超过 10 次时打日志
                synchronized(queueLock) {
                    dropped4xxCount++
                    val cur = consecutiveDropped4xx + 1
                    consecutiveDropped4xx = cur
                    // The warning fires on the 11th consecutive 4xx and the streak then restarts
                    // at zero, so it repeats every 11 drops until a success resets it.
                    if (cur > 10) {
                        Log.w(TAG, "track dropped4xx total=$dropped4xxCount consecutive=$cur (check token/deviceId)")
                        consecutiveDropped4xx = 0
                    }
                }
                removeFromQueue(req)
            } else {
                enqueue(req)
            }
        } catch (e: IOException) {
            synchronized(queueLock) { networkFailCount++ }
            enqueue(req)
        } catch (e: Throwable) {
            Log.w(TAG, "track unexpected failure: ${e.message}")
        }
    }

    private fun enqueue(req: TrackEventRequest) {
        synchronized(queueLock) {
            // A request that fails again during a flush is already queued, so this check keeps it
            // from being added twice.
            if (queue.contains(req)) return
            // At capacity the oldest entry is evicted, so the 201st queued failure pushes out the
            // first.
            if (queue.size >= 200) queue.removeFirst()
            queue.addLast(req)
        }
    }

    private fun removeFromQueue(req: TrackEventRequest) {
        // Removal is by identity, so only the sent instance leaves the queue, not equal copies.
        synchronized(queueLock) { queue.removeAll { it === req } }
    }

    fun flushQueue() {
        val snapshot: List<TrackEventRequest>
        synchronized(queueLock) {
            // Skipping instances already in inFlight keeps overlapping flushes from sending the
            // same request twice.
            snapshot = queue.filter { q -> inFlight.none { it === q } }
            inFlight.addAll(snapshot)
        }
        scope.launch {
            // Requests are sent one after another; finally clears each from inFlight even if send
            // throws.
            snapshot.forEach { r ->
                try {
                    send(r)
                } finally {
                    synchronized(queueLock) { inFlight.removeAll { it === r } }
                }
            }
        }
    }

    fun attach(context: Context) {
        try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val req = NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()
            cm.registerNetworkCallback(
                req,
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        flushQueue()
                    }
                },
            )
        } catch (e: Exception) {
            Log.w(TAG, "network callback unavailable")
        }
        // Flushes once immediately, whether or not registration succeeded.
        flushQueue()
    }

    private fun allow(): Boolean = synchronized(windowLock) {
        val now = System.currentTimeMillis()
        val cutoff = 60_000L
        // A timestamp exactly 60000 ms old is kept; only older ones are evicted.
        while (window.isNotEmpty() && now - window.first() > cutoff) window.removeFirst()
        // Example: 30 events within 10 seconds fill the window, so a 31st is rejected until the
        // first is over 60 s old; rejected calls record no timestamp.
        if (window.size >= 30) return@synchronized false
        window.addLast(now)
        true
    }
}
