/*
 * Keeps the backend informed of the in-process CopyCatalog by posting a full snapshot, and never
 * surfaces a failure to the caller. wire must run first: it loads the saved ReportState from
 * SharedPreferences, builds the API, installs the persist callback, triggers one check, and hooks
 * every later authentication change. maybeReport needs a signed-in session and a positive
 * shouldReport before it launches work on an IO scope. A mutex serializes the runs of runReport,
 * which builds key-sorted entries, hashes them into a digest, sends them, then updates the shared
 * state and writes it back.
 */
package com.synotec.luociyuan.mall.core.copy

import android.content.Context
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.squareup.moshi.Types
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 复制目录上报：把本进程的 [CopyCatalog] 全量快照上报后端。
 * 每次有效登录触发一次，并保证最近一次成功上报 ≤ 7 天；
 * **失败静默**，绝不阻塞/中断业务流程。
 */
object CopyCatalogReporter {

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms.
     */
    private const val SEVEN_DAYS_MS = 7L * 24 * 60 * 60 * 1000
    private const val PREFS_NAME = "copy_catalog_report"
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later reports can still
     * run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val reportMutex = Mutex()

    /**
     * These three stay null until wire runs, and maybeReport returns early while state or api is
     * null.
     */
    @Volatile private var state: ReportState? = null
    @Volatile private var persist: ((ReportState) -> Unit)? = null
    @Volatile private var api: CopyCatalogApi? = null

    /** 进程内可变状态（供纯函数决策 + 持久化回写）。 */
    data class ReportState(
        var lastReportedVersion: String? = null,
        var lastReportedAt: Long = 0L,
        var failCount: Int = 0
    )

    data class CopyCatalogEntry(
        val key: String,
        val defaultText: String,
        val parameters: List<String>,
        val maxLength: Int,
        val referenced: Boolean
    )

    data class CopyCatalogReportRequest(
        val platform: String,
        val appVersion: String,
        val digest: String,
        val failCount: Int,
        val entries: List<CopyCatalogEntry>
    )

    interface CopyCatalogApi {
        @POST("app/member/copy/catalog")
        suspend fun report(@Body request: CopyCatalogReportRequest): ApiEnvelope<Any>
    }

    /** App 启动时调用：读档静默状态、注册有效登录触发点、按需触发一次。 */
    fun wire(context: Context, sessionStore: SessionStore) {
        val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // These preference keys match the ones persist writes, so state survives a process
        // restart.
        state = ReportState(
            lastReportedVersion = sp.getString("lastReportedVersion", null),
            lastReportedAt = sp.getLong("lastReportedAt", 0L),
            failCount = sp.getInt("failCount", 0)
        )
        api = ApiClient.createRetrofit(sessionStore).create(CopyCatalogApi::class.java)
        persist = { s ->
            sp.edit()
                .putString("lastReportedVersion", s.lastReportedVersion)
                .putLong("lastReportedAt", s.lastReportedAt)
                .putInt("failCount", s.failCount)
                .apply()
        }
        // 进程启动已处于认证态也触发一次（无需登录事件）。
        maybeReport(sessionStore)
        // 认证状态变化后触发：在 authenticationChanged 上串接。
        val previous = sessionStore.authenticationChanged
        // Chaining calls any earlier handler first, so the listener that was already installed
        // keeps working.
        sessionStore.authenticationChanged = {
            previous?.invoke()
            maybeReport(sessionStore)
        }
    }

    /**
     * 纯函数：未记录过上报 → true；版本变 → true；距上次 ≥7 天 → true；否则 false。
     * failCount>0（上次失败）亦倾向重报。
     */
    internal fun shouldReport(current: ReportState, version: String, now: Long): Boolean {
        // On first use the stored version is null, which never equals the version string, so the
        // first authenticated check always reports.
        if (current.lastReportedVersion != version) return true
        // Example: reported at 1,000 and now is 604,801,000, a gap of exactly 604,800,000, so it
        // reports. The default of 0 makes any real clock time pass this test.
        if (now - current.lastReportedAt >= SEVEN_DAYS_MS) return true
        // With any earlier failure, every trigger retries, even within seven days of the same
        // version.
        if (current.failCount > 0) return true
        return false
    }

    /** 真正触发上报（静默异步）。 */
    fun maybeReport(sessionStore: SessionStore) {
        val s = state ?: return
        val reportApi = api ?: return
        if (!sessionStore.isAuthenticated) return
        val version = "1.0.1"
        val now = System.currentTimeMillis()
        if (!shouldReport(s, version, now)) return
        scope.launch {
            reportMutex.withLock {
                // The check repeats under the lock, so a launch queued behind a successful run
                // sees the updated state and skips a duplicate send.
                if (shouldReport(s, version, now)) {
                    runReport(s, version, now) { request -> reportApi.report(request) }
                }
            }
        }
    }

    /**
     * 纯逻辑（可测）：把进程内 [CopyCatalog] 快照组装为上报请求并送出；
     * 成功刷新 [ReportState]（清零 failCount）；失败仅累加 failCount，送出失败不抛出。
     * 异步由调用方（[maybeReport]）在协程内驱动。
     */
    internal suspend fun runReport(
        current: ReportState,
        version: String,
        now: Long,
        send: suspend (CopyCatalogReportRequest) -> Unit
    ) {
        val entries = catalogEntries()
        val request = CopyCatalogReportRequest(
            platform = "android",
            appVersion = version,
            digest = digest(entries),
            failCount = current.failCount,
            entries = entries
        )
        try {
            send(request)
            current.lastReportedVersion = version
            current.lastReportedAt = now
            current.failCount = 0
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that scope cancellation still stops the coroutine and is
            // not counted as a failed send.
            throw e
        } catch (e: Exception) {
            // 失败不阻塞业务：仅累加失败计数（下次仍会被「failCount>0」纳入待报）。
            current.failCount += 1
        }
        // State is written back after both success and failure, so the failCount reaches storage
        // either way.
        persist?.invoke(current)
    }

    /** 把进程内目录构造为上报条目列表（按 key 排序，referenced 恒为 true）。 */
    internal fun catalogEntries(): List<CopyCatalogEntry> =
        CopyCatalog.entries.keys.sorted().map { key ->
            val e = CopyCatalog.entries.getValue(key)
            // Parameters are sorted so their order never changes the digest.
            CopyCatalogEntry(
                key = key,
                defaultText = e.source,
                parameters = e.variables.sorted(),
                maxLength = e.maxLength,
                referenced = true
            )
        }

    /** digest = sha256(按 key 排序的稳定 JSON)。 */
    internal fun digest(entries: List<CopyCatalogEntry>): String {
        val listType = Types.newParameterizedType(List::class.java, CopyCatalogEntry::class.java)
        val json = ApiClient.createMoshi()
            .adapter<List<CopyCatalogEntry>>(listType)
            .toJson(entries.sortedBy { it.key })
        val bytes = MessageDigest.getInstance("SHA-256").digest(json.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, for example -1 becomes "ff", giving a
        // 64-character string.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
