/*
 * Loads the login agreement documents, remembers which versions a member accepted, and uploads
 * each acceptance through a retry queue kept in SharedPreferences. loadDocuments validates the
 * server's answer and keeps its consent token. post attaches that token only to authorized calls,
 * so it reaches consent records only after loadDocuments has run. recordLogin saves a fingerprint
 * of the accepted documents for checkReconsent, appends a PendingConsent to the queue, then drains
 * it. flush, also driven each minute by runForeground, uploads due events. One Mutex serializes
 * every read-modify-write of the queue.
 */
package com.synotec.luociyuan.mall.core.consent

import android.content.Context
import android.os.Build
import android.util.Log
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.squareup.moshi.Types
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * These flags are compile-time constants; a feature whose flag is false stays off. The anomaly
 * report has no endpoint, so it stays off.
 */
private const val ENABLE_RECONSENT_CHECK = true

private const val ENABLE_ANOMALY_REPORT = false

const val CONSENT_TOKEN_HEADER_NAME = "X-Consent-Token"

class ConsentController(
    context: Context,
    private val session: SessionStore,
) {
    @Volatile
    var lastConsentToken: String? = null
        private set

    private val moshi = ApiClient.createMoshi()
    private val documentsAdapter = moshi.adapter(ConsentDocuments::class.java)
    private val bodyAdapter = moshi.adapter(ConsentRequest::class.java)
    private val queueAdapter = moshi.adapter<List<PendingConsent>>(
        Types.newParameterizedType(List::class.java, PendingConsent::class.java),
    )
    private val preferences = context.getSharedPreferences("consent_outbox_v1", Context.MODE_PRIVATE)
    /**
     * SupervisorJob keeps one failed launch from cancelling the others; work starts on the main
     * thread and moves to IO for disk and network.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Mutex is not reentrant, so recordLogin calls flush only after releasing it; flush holds it
     * across network calls, so a new event waits for the pass to end.
     */
    private val mutex = Mutex()
    private val client = OkHttpClient.Builder()
        .callTimeout(8, TimeUnit.SECONDS).build()

    val CONSENT_TOKEN_HEADER = "X-Consent-Token"

    /**
     * Returns the documents only when status is 200, the data parses and validLoginDocuments
     * passes; any other outcome, network errors included, yields an empty list, which
     * checkReconsent treats as skip. The token is kept even if validation then fails.
     */
    suspend fun loadDocuments(): List<ConsentDocument> = try {
        val response = post(
            "app/member/consent/documents",
            JSONObject().put("documentTypes", JSONArray(loginDocumentTypes)).toString(),
            tenant(),
        )
        if (response.optInt("status") != 200) {
            emptyList()
        } else {
            val parsed = documentsAdapter.fromJson(response.getJSONObject("data").toString())
                ?: return emptyList<ConsentDocument>().also { reportAnomaly("parse-failed") }
            lastConsentToken = parsed.consentToken?.takeIf(String::isNotBlank)
            if (validLoginDocuments(parsed.documents)) {
                parsed.documents
            } else {
                reportAnomaly("invalid-documents")
                emptyList()
            }
        }
    } catch (error: CancellationException) {
        // Rethrown so coroutine cancellation is not swallowed by the general catch below.
        throw error
    } catch (e: Exception) {
        emptyList()
    }

    /**
     * Compares the login documents served now with the ones this member last consented to on this
     * device. Skipped when signed out, when nothing was recorded here, or when the documents
     * cannot be loaded; a changed type, version or hash means the member must log in again.
     */
    suspend fun checkReconsent(): ReconsentOutcome {
        if (!ENABLE_RECONSENT_CHECK) return ReconsentOutcome.Skipped
        val owner = owner() ?: return ReconsentOutcome.Skipped
        val accepted = preferences.getString(acceptedKey(owner), null) ?: return ReconsentOutcome.Skipped
        val current = loadDocuments().takeIf { it.isNotEmpty() } ?: return ReconsentOutcome.Skipped
        // The session may have changed while the documents loaded.
        if (owner() != owner) return ReconsentOutcome.Skipped
        // Example: accepted "privacy_policy:2:a|user_agreement:1:b" against a served
        // user_agreement at version 2 gives a different key, so MustRelogin.
        return if (documentsKey(current) == accepted) ReconsentOutcome.NotNeeded else ReconsentOutcome.MustRelogin
    }

    /**
     * Scoped by group, tenant and member, so members sharing a device keep separate fingerprints.
     */
    private fun acceptedKey(owner: ConsentOwner) = "accepted:${owner.groupId}:${owner.tenantId}:${owner.memberId}"

    /**
     * Sorting makes the key independent of the order in which the server lists the documents.
     */
    private fun documentsKey(documents: List<ConsentDocument>) =
        documents.map { "${it.documentType}:${it.documentVersion}:${it.contentHash}" }.sorted().joinToString("|")

    suspend fun reportAnomaly(reason: String) {
        Log.w("Consent", "Document anomaly (report disabled): $reason")
    }

    /**
     * Returns quietly when the documents are invalid or nobody is signed in. The fingerprint is
     * written before queueing, so checkReconsent sees the acceptance even if the upload never
     * succeeds.
     */
    fun recordLogin(documents: List<ConsentDocument>) {
        if (!validLoginDocuments(documents)) {
            Log.w("Consent", "Skip consent record: documents not valid (empty or invalid)")
            return
        }
        val owner = owner() ?: return
        val request = loginConsentRequest(
            documents,
            "1.0.1",
            "Android ${Build.VERSION.RELEASE}",
            System.currentTimeMillis(),
        )
        val event = PendingConsent(owner, bodyAdapter.toJson(request), request.requestId)
        // Remembers what this member consented to, for checkReconsent.
        preferences.edit().putString(acceptedKey(owner), documentsKey(documents)).apply()
        scope.launch {
            mutex.withLock {
                try {
                    // A failed write is only logged; the flush below still runs for whatever is
                    // already stored.
                    withContext(Dispatchers.IO) { save(readQueue() + event) }
                } catch (e: Exception) {
                    Log.e("Consent", "Unable to persist consent event")
                }
            }
            flush()
        }
    }

    /**
     * Runs until the calling coroutine is cancelled, which delay raises; each pass starts one
     * minute after the previous one ends.
     */
    suspend fun runForeground() {
        while (currentCoroutineContext().isActive) {
            flush()
            delay(60_000L)
        }
    }

    /**
     * Walks a snapshot of the queue while building remaining, and saves after each upload so each
     * outcome is stored before the next call.
     */
    suspend fun flush() {
        mutex.withLock {
            val queue = try {
                withContext(Dispatchers.IO) { readQueue() }
            } catch (e: Exception) {
                // Returning without saving keeps unreadable data instead of overwriting it.
                Log.e("Consent", "Consent queue unreadable; preserving stored data")
                return
            }
            var remaining = queue
            for (event in queue) {
                // Events are skipped, not removed, when nobody is signed in, canRetry is false or
                // the token is blank.
                val current = owner() ?: continue
                if (!event.canRetry(current, System.currentTimeMillis())) continue
                val token = session.token.takeIf(String::isNotBlank) ?: continue
                // The session may have changed while reading the token.
                if (owner() != current) continue
                val status = try {
                    // Sent with the tenant recorded in the event but with the current session's
                    // token.
                    post("app/member/consent/record", event.body, event.owner.tenantId, token)
                        .optInt("status", 0)
                } catch (error: CancellationException) {
                    throw error
                } catch (e: Exception) {
                    // Network failures, non-2xx responses and unreadable bodies all become status
                    // 0 and are retried.
                    0
                }
                // Failed events are retried after five minutes.
                remaining = if (status == 200) remaining.filterNot { it.requestId == event.requestId } else {
                    remaining.map {
                        if (it.requestId == event.requestId) it.copy(nextAttemptAt = System.currentTimeMillis() + 300_000L, lastStatus = status) else it
                    }
                }
                try {
                    withContext(Dispatchers.IO) { save(remaining) }
                } catch (e: Exception) {
                    Log.e("Consent", "Consent queue update failed; keeping original request")
                    return
                }
                if (status != 200) Log.w("Consent", "Consent pending, business status=$status")
            }
        }
    }

    private fun tenant(): String = session.tenantId.takeIf(String::isNotBlank)
        ?: "28"

    private fun owner(): ConsentOwner? {
        // No owner without a member id and a non-blank token; the group id is fixed.
        val member = session.memberId?.takeIf { session.token.isNotBlank() } ?: return null
        return ConsentOwner("27", tenant(), member)
    }

    private fun readQueue(): List<PendingConsent> {
        val raw = preferences.getString("queue", null) ?: return emptyList()
        // A missing key means an empty queue; JSON that parses to null throws, so callers keep the
        // stored data.
        return queueAdapter.fromJson(raw) ?: error("Invalid queue")
    }

    private fun save(queue: List<PendingConsent>) {
        // commit writes synchronously and returns false on failure, which check turns into an
        // exception for the callers' catch blocks.
        check(preferences.edit().putString("queue", queueAdapter.toJson(queue)).commit())
    }

    private suspend fun post(
        path: String,
        body: String,
        tenant: String,
        authorization: String? = null,
    ): JSONObject = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(ApiClient.activeBaseUrlProvider() + path)
            .header("groupId", "27")
            .header("tenantId", tenant)
            .header("Accept", "application/json")
            .apply {
                // Only flush passes a token, so Authorization and the consent token go on consent
                // records, never on the documents request.
                if (authorization != null) header("Authorization", "Bearer $authorization")
                // The token served with the documents goes with the consent record.
                if (authorization != null) lastConsentToken?.let { header(CONSENT_TOKEN_HEADER, it) }
            }
            .post(body.toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).execute().use { response ->
            check(response.isSuccessful)
            JSONObject(response.body?.string() ?: error("Empty response"))
        }
    }
}
