/*
 * Resolves which route and base URL the app uses, at most once per controller in debug builds.
 * resolve() is the entry point. Non-debug builds skip fetch and use the fallback decision built
 * from prodBase. Debug builds call the injected fetch, parse its JSON and fall back on null or on
 * error. Each outcome is compared with the stored route, may trigger onEnvironmentChanged, and is
 * then saved, cached and published on the decision flow. create() wires the store to
 * SharedPreferences and fetch to an OkHttp GET against prodBase.
 */
package com.synotec.luociyuan.mall.core.route

import android.content.Context
import android.util.Log
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.synotec.luociyuan.mall.core.network.ApiClient
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * 客户端路由决策控制器：拉取灰度结果，缓存到内存，运行中保持不变。
 * 拉取失败或无结果时 fallback 到 prod，并持久化记录 `last_route`；非 debug 构建固定走 prod。
 */
class ClientRouteController(
    private val store: ClientRouteStore,
    private val onEnvironmentChanged: () -> Unit,
    private val fetch: suspend (versionName: String) -> JSONObject?,
    private val prodBase: String = "https://mall-api.example/",
    private val versionName: String = "1.0.1",
    private val onResolved: (ClientRouteDecision) -> Unit = {},
    private val onResolveError: (Exception) -> Unit = {},
    private val debugBuild: Boolean = false
) {
    // Serialises the fetch path so concurrent first callers cause one fetch, and later callers
    // reuse the cached result.
    private val mutex = Mutex()
    private val _decision = MutableStateFlow<ClientRouteDecision?>(null)

    /** 业务域名决策变更流；无缓存时为 null。 */
    val decision: StateFlow<ClientRouteDecision?> = _decision.asStateFlow()

    // Volatile so the unlocked read in resolve and in currentBaseUrl sees a decision written under
    // the mutex on another thread.
    @Volatile
    private var cached: ClientRouteDecision? = null

    // Until a resolve completes this returns prodBase, so early requests go to production.
    fun currentBaseUrl(): String {
        return cached?.baseUrl ?: prodBase
    }

    fun isResolved(): Boolean = cached != null

    suspend fun resolve(): ClientRouteDecision {
        // resolvePinnedProd has no cache check, so every call on this path re-saves the route and
        // re-invokes the callbacks.
        if (!debugBuild) return resolvePinnedProd()

        // Fast path without locking; the check repeats inside the lock because another coroutine
        // may have resolved while this one waited.
        cached?.let { return it }
        mutex.withLock {
            cached?.let { return it }
            val std = try {
                val data = fetch(ClientRouteDecisions.sanitizeVersion(versionName))
                data?.let { ClientRouteDecisions.parse(it, prodBase) }
                    ?: ClientRouteDecisions.fallback(prodBase)
            } catch (e: CancellationException) {
                // Cancellation is rethrown rather than treated as a failed fetch, so a cancelled
                // caller neither caches nor publishes a fallback.
                throw e
            } catch (e: Exception) {
                onResolveError(e)
                ClientRouteDecisions.fallback(prodBase)
            }
            // This must run before saveRoute, because saving first would overwrite the previous
            // route that this comparison reads.
            if (ClientRouteDecisions.shouldClearAuthentication(store.lastRoute(), std.route)) {
                onEnvironmentChanged()
            }
            store.saveRoute(std.route)
            cached = std
            _decision.value = std
            onResolved(std)
            return std
        }
    }

    private fun resolvePinnedProd(): ClientRouteDecision {
        val std = ClientRouteDecisions.fallback(prodBase)
        if (ClientRouteDecisions.shouldClearAuthentication(store.lastRoute(), std.route)) {
            onEnvironmentChanged()
        }
        store.saveRoute(std.route)
        cached = std
        _decision.value = std
        onResolved(std)
        return std
    }

    companion object {
        private const val PREFS = "client_route_v1"
        private const val KEY_LAST_ROUTE = "last_route"
        private const val TAG = "ClientRoute"

        fun create(context: Context, onEnvironmentChanged: () -> Unit): ClientRouteController {
            val sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // A non-null ApiClient override replaces the default base for both the fetch URL and
            // the fallback decision.
            val prodBase = ApiClient.baseUrlOverride ?: "https://mall-api.example/"
            // Three-second connect, read and call timeouts bound how long the first debug resolve
            // can hold the mutex.
            val client = OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .callTimeout(3, TimeUnit.SECONDS)
                .build()
            return ClientRouteController(
                store = object : ClientRouteStore {
                    override fun lastRoute(): String? = sp.getString(KEY_LAST_ROUTE, null)
                    override fun saveRoute(route: String) {
                        sp.edit().putString(KEY_LAST_ROUTE, route).apply()
                    }
                },
                onEnvironmentChanged = onEnvironmentChanged,
                prodBase = prodBase,
                fetch = { version ->
                    withContext(Dispatchers.IO) {
                        // The path is appended directly, so prodBase needs its trailing slash.
                        val url = "${prodBase}app/config/client-route?platform=android&version=$version"
                        val request = Request.Builder()
                            .url(url)
                            .header("Accept", "application/json")
                            .header("groupId", "27")
                            .header("tenantId", "28")
                            .build()
                        Log.d(TAG, "route resolve request: $url")
                        // execute() blocks, hence the IO dispatcher; use closes the response on
                        // every return path.
                        client.newCall(request).execute().use { response ->
                            if (!response.isSuccessful) {
                                Log.w(TAG, "route resolve http ${response.code}, fallback prod")
                                return@withContext null
                            }
                            val body = response.body?.string()
                            if (body == null) {
                                Log.w(TAG, "route resolve empty body, fallback prod")
                                return@withContext null
                            }
                            Log.d(TAG, "route resolve response: $body")
                            // A non-JSON body throws here, and resolve reports it through
                            // onResolveError and then falls back.
                            val json = JSONObject(body)
                            // Both the HTTP status and the envelope's status field must succeed; a
                            // missing status reads as 0 and is rejected.
                            if (json.optInt("status") != 200) {
                                Log.w(TAG, "route resolve envelope status=${json.optInt("status")}, fallback prod")
                                return@withContext null
                            }
                            // Null when data is absent, which resolve treats like a failed fetch.
                            json.optJSONObject("data")
                        }
                    }
                },
                onResolved = { std ->
                    Log.d(TAG, "route decision: ${std.route} -> ${std.baseUrl}")
                },
                onResolveError = { e ->
                    Log.w(TAG, "route resolve failed: ${e.javaClass.simpleName}: ${e.message}, fallback prod")
                }
            )
        }
    }
}
