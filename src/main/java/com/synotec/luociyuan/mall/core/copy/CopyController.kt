/*
 * Keeps a checked set of display text for the current tenant and refreshes it from the server
 * while a foreground coroutine runs. The tenant comes from a session preference. Both the change
 * listener and the tenants flow lead to activate, which loads the cached snapshot for that
 * tenant's scope key and publishes it through AppCopy. runForeground waits until nextCheck and
 * then calls refresh. refresh sends the current revision, checks the reply with CopyPolicy.accept,
 * caches the result and publishes it. scope, snapshot and nextCheck are shared mutable state that
 * every path reads and writes.
 */
package com.synotec.luociyuan.mall.core.copy

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.squareup.moshi.Types
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import org.json.JSONObject

/** Maintains observable copy text for the active tenant and application session. */
class CopyController(context: Context) {
    private val cache = context.getSharedPreferences("app_copy_v1", Context.MODE_PRIVATE)
    private val session = context.getSharedPreferences("luociyuan_app_context", Context.MODE_PRIVATE)
    /**
     * A MutableStateFlow ignores a value equal to its current one, so setting the same tenant
     * again does not restart the refresh loop.
     */
    private val tenants = MutableStateFlow(tenant())
    private var scope = ""
    private var snapshot: CopySnapshot? = null
    private var nextCheck = 0L
    /**
     * activate runs before the flow is updated, so the new tenant's cached text is shown before
     * the loop restarts. The listener is kept in a field because SharedPreferences holds
     * registered listeners only weakly.
     */
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == "tenant_id") {
            activate(tenant())
            tenants.value = tenant()
        }
    }

    private val moshi = ApiClient.createMoshi()
    private val responseAdapter = moshi.adapter(CopyResponse::class.java)
    private val snapshotAdapter = moshi.adapter(CopySnapshot::class.java)
    private val envelopeAdapter = moshi.adapter<Map<String, Any?>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
    )
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .callTimeout(20, TimeUnit.SECONDS)
        .build()

    init {
        activate(tenant())
        session.registerOnSharedPreferenceChangeListener(listener)
    }

    suspend fun runForeground() {
        // collectLatest cancels the previous tenant's loop when a new tenant arrives. The
        // cancelled refresh resets nextCheck to 0, so the new tenant is checked at once.
        tenants.collectLatest { tenant ->
            activate(tenant)
            while (currentCoroutineContext().isActive) {
                // When nextCheck is 0, the delay is negative and refresh runs with no wait.
                val delayMillis = nextCheck - SystemClock.elapsedRealtime()
                if (delayMillis > 0) delay(delayMillis)
                refresh(tenant)
            }
        }
    }

    private fun tenant(): String {
        val value = session.getString("tenant_id", "").orEmpty()
        return value.ifBlank { "28" }
    }

    /**
     * For tenant "28" this gives "2:27:2:28:android:zh-CN". The length field keeps keys from
     * different tenant strings apart.
     */
    private fun scopeKey(tenant: String) =
        "2:27:${tenant.length}:" +
            tenant +
            ":android:zh-CN"

    private fun activate(tenant: String) {
        val next = scopeKey(tenant)
        // Calling again with the same scope keeps the loaded snapshot and the pending check time.
        if (scope == next) return
        scope = next
        // The cached snapshot is wrapped as a full response and checked again with no previous
        // snapshot. Any parse or policy failure gives null, and then an empty map is published.
        snapshot = runCatching {
            cache.getString(next, null)?.let { snapshotAdapter.fromJson(it) }?.let {
                CopyPolicy.accept(
                    CopyResponse(
                        schemaVersion = 1,
                        locale = "zh-CN",
                        platform = "android",
                        revision = it.revision,
                        notModified = false,
                        fullSnapshot = true,
                        texts = it.texts,
                    ),
                    null,
                    CopyCatalog.entries,
                )
            }
        }.getOrNull()
        AppCopy.replace(snapshot?.texts ?: emptyMap())
        nextCheck = 0L
    }

    private suspend fun refresh(tenant: String) {
        try {
            val ownerScope = scope
            // nextCheck is set before the network call, so a failed fetch waits 300,000 ms before
            // the next try.
            nextCheck = SystemClock.elapsedRealtime() + 300_000
            var response = fetch(tenant, snapshot?.revision.orEmpty())
            // Without a local snapshot, a not-modified reply has no texts to use, so the fetch is
            // repeated with an empty revision.
            if (snapshot == null && response.notModified) response = fetch(tenant, "")
            currentCoroutineContext().ensureActive()
            // The reply is dropped if the scope or the stored tenant changed while it was in
            // flight.
            if (ownerScope != scope || tenant != this.tenant()) return
            val accepted = CopyPolicy.accept(response, snapshot, CopyCatalog.entries)
            cache.edit().putString(scope, snapshotAdapter.toJson(accepted)).apply()
            snapshot = accepted
            AppCopy.replace(accepted.texts)
            nextCheck = SystemClock.elapsedRealtime() +
                CopyPolicy.intervalSeconds(response.maxAgeSeconds) * 1000
        } catch (cancelled: CancellationException) {
            nextCheck = 0L
            throw cancelled
        } catch (ignored: Exception) {
            // Failed refreshes keep the current snapshot until the next check.
        }
    }

    private suspend fun fetch(tenant: String, revision: String): CopyResponse =
        withContext(Dispatchers.IO) {
            val body = JSONObject()
                .put("platform", "android")
                .put("locale", "zh-CN")
                .put("appVersion", "1.0.1")
                .put("revision", revision)
                .toString()
            val request = Request.Builder()
                .url("${ApiClient.activeBaseUrlProvider()}app/common/copy/list")
                .header("groupId", "27")
                .header("tenantId", tenant)
                .post(body.toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("Check failed.")
                val value = response.body ?: error("Missing copy response")
                // contentLength is -1 when the length is unknown, so the read loop also counts the
                // bytes.
                if (value.contentLength() > 2_000_000L) error("Check failed.")
                val source = value.source()
                val buffer = Buffer()
                var total = 0L
                while (true) {
                    // The body is read in chunks of up to 8192 bytes. Reading stops with an error
                    // once the total passes 2,000,000 bytes.
                    val read = source.read(buffer, 8192)
                    if (read < 0) break
                    total += read
                    if (total > 2_000_000L) error("Check failed.")
                }
                val envelope = envelopeAdapter.fromJson(buffer.readUtf8())
                    ?: error("Invalid copy response")
                // Moshi reads JSON numbers in an untyped map as Double, so the status is compared
                // as 200.0.
                if ((envelope["status"] as? Number)?.toDouble() != 200.0) error("Check failed.")
                responseAdapter.fromJsonValue(envelope["data"]) ?: error("Missing copy data")
            }
        }
}
