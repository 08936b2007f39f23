/*
 * Runs update checks, APK downloads and installs for each tenant, publishing the results through a
 * single state flow. checkVersion posts the build details, accepts a validated policy and caches
 * it per tenant. update then streams the APK, verifies its size, hash, package and signers, and
 * keeps the file for install. Every public entry point first calls activateTenant, which resets
 * all per-tenant state. Check results are kept only if the generation captured at launch still
 * matches, and download results only if the tenant and artifact are unchanged.
 */
package com.synotec.luociyuan.mall.core.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.core.content.pm.PackageInfoCompat
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Owns the app update lifecycle: version checks, downloads and installs.
 * Downloads run in the controller's own scope and can therefore continue
 * across activity changes.
 */
class AppUpdateController(context: Context, private val session: SessionStore) {
    /**
     * Holds the application context so the controller can outlive any activity passed to its
     * methods.
     */
    private val app = context.applicationContext
    /**
     * A SupervisorJob keeps one failed check or download from cancelling the scope, and
     * Main.immediate keeps field and state writes on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val prefs = app.getSharedPreferences("app_version_policy_v1", Context.MODE_PRIVATE)
    /**
     * This adapter reads and writes the bare policy for the preference cache, while the envelope
     * adapter parses server responses.
     */
    private val adapter = ApiClient.createMoshi().adapter(VersionPolicy::class.java)
    private val envelope: JsonAdapter<ApiEnvelope<VersionPolicy>> = ApiClient.createMoshi().adapter(
        Types.newParameterizedType(ApiEnvelope::class.java, VersionPolicy::class.java)
    )
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
        .callTimeout(25, TimeUnit.SECONDS).build()
    /**
     * The 15-minute call timeout bounds a whole APK transfer, while the read timeout bounds each
     * stall.
     */
    private val downloader = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
        .callTimeout(15, TimeUnit.MINUTES)
        // Redirects between HTTPS and HTTP are not followed; the final URL is
        // checked again after the download request.
        .followSslRedirects(false).build()

    private var tenant = ""
    /**
     * Raised on every tenant switch and every check launch, so a check whose captured value no
     * longer matches is ignored.
     */
    private var generation = 0
    /**
     * Holds the accepted policy and its mandatory flag, and is rebuilt on each tenant switch.
     */
    private var memory = VersionPolicyMemory(11)
    private var checkJob: Job? = null
    private var downloadJob: Job? = null
    /**
     * Elapsed-realtime stamp of the last successful check; null means the next automatic check is
     * not throttled.
     */
    private var lastSuccess: Long? = null
    /**
     * Default throttle of 300,000 ms until a policy supplies its own interval.
     */
    private var intervalMillis = 5 * 60 * 1000L
    /**
     * Build the user dismissed, which hides a non-mandatory prompt only until a different
     * latestBuild arrives.
     */
    private var dismissedBuild: Long? = null
    /**
     * Verified APK waiting to be installed; cleared whenever the artifact or tenant changes.
     */
    private var readyFile: File? = null
    /**
     * Set when the user is sent to the install-permission screen, so onForeground can resume the
     * install.
     */
    private var waitingForPermission = false

    private val mutableState = MutableStateFlow(AppUpdateState())
    val state: StateFlow<AppUpdateState> = mutableState.asStateFlow()

    private val sessionPreferences = app.getSharedPreferences(
        "luociyuan_app_context", Context.MODE_PRIVATE
    )
    /**
     * A change to tenant_id triggers a check, whose activateTenant call then switches to the new
     * tenant's state.
     */
    private val tenantListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "tenant_id") scope.launch { checkVersion() }
        }

    private fun copy(name: String) = AppCopy.text("copy.update.$name")
    /**
     * Per-tenant cache key, so each tenant's cached policy is stored separately.
     */
    private fun key() = "27:$tenant:android:official"

    init {
        // Runs before the listeners are registered, so the state already reflects the cached
        // policy when the first check can fire.
        activateTenant()
        sessionPreferences.registerOnSharedPreferenceChangeListener(tenantListener)
        // The listener fires on OkHttp threads; the check itself runs on the main thread.
        ApiClient.apiActivityListener = { scope.launch { onApiActivity() } }
    }

    /**
     * Switches tenant only when the session tenant differs, cancelling jobs and clearing download,
     * dismissal and throttle state, then restoring that tenant's cached policy.
     */
    private fun activateTenant() {
        // A blank session tenant falls back to a fixed default.
        val next = session.tenantId.takeIf(String::isNotBlank) ?: "28"
        if (tenant == next) return
        tenant = next; generation++; checkJob?.cancel(); downloadJob?.cancel()
        lastSuccess = null; dismissedBuild = null; readyFile = null; waitingForPermission = false
        // Any parse or validate exception leaves no cached policy instead of crashing.
        val cached = runCatching { prefs.getString(key(), null)?.let(adapter::fromJson)?.validate() }.getOrNull()
        memory = VersionPolicyMemory(11, cached)
        // A cached mandatory policy is shown at once, before any network check.
        mutableState.value = AppUpdateState(policy = memory.policy, visible = memory.mandatory)
    }

    /** Resumes a pending install after the permission screen and checks for updates. */
    fun onForeground(activity: Activity) {
        activateTenant()
        if (waitingForPermission) {
            waitingForPermission = false
            // Install permission is per app from API 26, so the user may have returned without
            // granting it.
            if (Build.VERSION.SDK_INT >= 26 && !app.packageManager.canRequestPackageInstalls()) {
                mutableState.value = state.value.copy(message = copy("permission"))
            } else {
                install(activity)
            }
        }
        // A non-manual check, so the throttle in checkVersion still applies.
        checkVersion()
    }

    /** Called on API activity; checks again once the interval has passed. */
    fun onApiActivity() {
        val now = SystemClock.elapsedRealtime()
        // With an interval of 300,000 ms and the last success at 1,000,000, a call at 1,200,000
        // returns early because 200,000 is under the interval.
        if (checkJob?.isActive == true || lastSuccess?.let { now - it < intervalMillis } == true) return
        checkVersion()
    }

    fun checkVersion(manual: Boolean = false) {
        activateTenant()
        val now = SystemClock.elapsedRealtime()
        // A manual check skips the throttle and cancels any check in flight.
        if (!manual && (checkJob?.isActive == true || lastSuccess?.let { now - it < intervalMillis } == true)) return
        checkJob?.cancel()
        // Captured so that a later tenant switch or check makes this result stale.
        val requestGeneration = ++generation
        val requestTenant = tenant
        mutableState.value = state.value.copy(checking = true, message = null)
        checkJob = scope.launch {
            try {
                val policy = withContext(Dispatchers.IO) {
                    val body = JSONObject()
                        .put("platform", "android").put("channel", "official")
                        .put("versionName", "1.0.1")
                        .put("buildNumber", 11)
                        .put("osVersion", Build.VERSION.RELEASE).toString()
                    val request = Request.Builder()
                        .url("${ApiClient.activeBaseUrlProvider.invoke()}app/version/check")
                        .header("groupId", "27")
                        .header("tenantId", requestTenant).header("Cache-Control", "no-cache")
                        .post(body.toRequestBody("application/json".toMediaType())).build()
                    client.newCall(request).execute().use {
                        if (!it.isSuccessful) error("Check failed.")
                        val parsed = envelope.fromJson(it.body?.string().orEmpty())
                        // A non-2xx reply, a status other than 200 or missing data throws, which
                        // goes to the failure branch below.
                        if (parsed == null || parsed.status != 200 || parsed.data == null) error("Check failed.")
                        parsed.data!!.validate()
                    }
                }
                // Drops the result if the tenant changed or a newer check started while the
                // request ran.
                if (requestGeneration != generation) return@launch
                // Kept to detect whether the accepted artifact changed.
                val previousKey = memory.policy?.artifactKey
                memory.accept(policy)
                val accepted = memory.policy
                // The server policy is cached even when memory does not accept it as an update.
                prefs.edit().putString(key(), adapter.toJson(policy)).apply()
                lastSuccess = SystemClock.elapsedRealtime()
                // Example: 30 seconds becomes 60,000 ms and 7200 seconds becomes 3,600,000 ms.
                intervalMillis = policy.checkIntervalSeconds.coerceIn(60, 3600) * 1000L
                if (accepted?.artifactKey != previousKey) {
                    // A new artifact makes any running download or ready file obsolete.
                    downloadJob?.cancel(); readyFile = null; waitingForPermission = false
                }
                // Mandatory and manual checks always show an accepted policy; otherwise it shows
                // only if its build was not dismissed.
                mutableState.value = state.value.copy(
                    policy = accepted,
                    checking = false,
                    visible = accepted != null && (memory.mandatory || manual || accepted.latestBuild != dismissedBuild),
                    downloading = previousKey == accepted?.artifactKey && state.value.downloading,
                    ready = readyFile != null,
                    message = if (manual && accepted == null) {
                        // Only a manual check that accepted nothing gets a message, explaining
                        // incompatibility or that the app is up to date.
                        if (policy.compatible == false) {
                            policy.compatibilityMessage?.takeIf(String::isNotBlank) ?: copy("incompatible")
                        } else copy("latest")
                    } else null
                )
            } catch (e: CancellationException) {
                // Rethrown so cancellation is not reported as a failed check.
                throw e
            } catch (_: Exception) {
                // A stale failure is ignored, just as a stale success is.
                if (requestGeneration != generation) return@launch
                mutableState.value = state.value.copy(
                    checking = false,
                    message = if (manual || memory.mandatory) copy("checkFailed") else null
                )
            }
        }
    }

    fun dismiss() {
        // Mandatory updates and running downloads cannot be dismissed.
        if (!memory.mandatory && !state.value.downloading) {
            dismissedBuild = memory.policy?.latestBuild
            mutableState.value = state.value.copy(visible = false, message = null)
        }
    }

    fun update(activity: Activity) {
        val policy = state.value.policy ?: return
        if (state.value.downloading) return
        // A file already verified is installed without downloading again.
        if (readyFile != null) return install(activity)
        if (!policy.validArtifact()) {
            mutableState.value = state.value.copy(message = copy("invalidPackage"))
            return
        }
        // Captured to detect a tenant switch before the download finishes.
        val requestTenant = tenant
        mutableState.value = state.value.copy(downloading = true, progress = 0f, message = null)
        downloadJob = scope.launch {
            try {
                val file = withContext(Dispatchers.IO) {
                    val directory = File(app.filesDir, "updates").apply { mkdirs() }
                    // Removes leftover update APKs more than seven days old.
                    directory.listFiles()?.filter {
                        it.name.startsWith("update-") && it.extension == "apk" &&
                            System.currentTimeMillis() - it.lastModified() > TimeUnit.DAYS.toMillis(7)
                    }?.forEach(File::delete)
                    val output = File.createTempFile("update-", ".apk", directory)
                    try {
                        val digest = MessageDigest.getInstance("SHA-256")
                        var copied = 0L
                        var lastPercent = -1
                        val request = Request.Builder().url(policy.downloadUrl!!).build()
                        downloader.newCall(request).execute().use { response ->
                            if (!response.isSuccessful || !safeHttpsUrl(response.request.url.toString())) error("Check failed.")
                            val source = response.body ?: error("Empty APK")
                            // contentLength is -1 when the server gives no length, so the size is
                            // only compared when it is declared.
                            if (source.contentLength() >= 0 && source.contentLength() != policy.fileSize) error("Check failed.")
                            source.byteStream().use { input ->
                                output.outputStream().use { stream ->
                                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE * 8)
                                    while (true) {
                                        // Lets cancellation stop the transfer between reads; the
                                        // catch below deletes the partial file.
                                        ensureActive()
                                        val count = input.read(buffer)
                                        if (count < 0) break
                                        val expected = policy.fileSize!!
                                        copied += count
                                        // Stops as soon as the stream runs past the declared size
                                        // rather than after it ends.
                                        if (copied > expected) error("Check failed.")
                                        digest.update(buffer, 0, count)
                                        stream.write(buffer, 0, count)
                                        // Example: 5,000,000 of 20,000,000 bytes gives 25; state
                                        // is posted only when the whole percent changes.
                                        val percent = (copied * 100 / expected).toInt()
                                        if (percent != lastPercent) {
                                            lastPercent = percent
                                            withContext(Dispatchers.Main) {
                                                // Progress is published only while the same tenant
                                                // and artifact are still current.
                                                if (tenant == requestTenant && state.value.policy?.artifactKey == policy.artifactKey) {
                                                    mutableState.value = state.value.copy(progress = percent / 100f)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Both an exact byte count and a matching SHA-256 are needed, and the
                            // hash is compared as lowercase hex without regard to case.
                            if (copied != policy.fileSize) error("Check failed.")
                            val actual = digest.digest().joinToString("") { "%02x".format(it) }
                            if (!actual.equals(policy.sha256, ignoreCase = true)) error("Check failed.")
                        }
                        verifyPackage(output, policy)
                        output
                    } catch (e: Exception) { output.delete(); throw e }
                }
                // The file is kept only if the tenant and artifact are unchanged, replacing any
                // earlier ready file; otherwise it is deleted.
                if (tenant == requestTenant && state.value.policy?.artifactKey == policy.artifactKey) {
                    readyFile?.delete(); readyFile = file
                    mutableState.value = state.value.copy(downloading = false, progress = 1f, ready = true)
                } else file.delete()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                // Failures after the tenant or artifact changed stay silent.
                if (tenant == requestTenant && state.value.policy?.artifactKey == policy.artifactKey) {
                    mutableState.value = state.value.copy(downloading = false, message = copy("downloadFailed"))
                }
            }
        }
    }

    /**
     * Throws unless the APK has this app's package name and exactly the policy's build, is newer
     * than the installed build and fits this SDK.
     */
    private fun verifyPackage(file: File, policy: VersionPolicy) {
        // API 28 added GET_SIGNING_CERTIFICATES; older releases use GET_SIGNATURES.
        val flags = if (Build.VERSION.SDK_INT >= 28) PackageManager.GET_SIGNING_CERTIFICATES
        else @Suppress("DEPRECATION") PackageManager.GET_SIGNATURES
        val archive = app.packageManager.getPackageArchiveInfo(file.absolutePath, flags) ?: error("Invalid APK")
        val installed = app.packageManager.getPackageInfo(app.packageName, flags)
        val archiveVersion = PackageInfoCompat.getLongVersionCode(archive)
        if (archive.packageName != app.packageName || archiveVersion != policy.latestBuild ||
            archiveVersion <= PackageInfoCompat.getLongVersionCode(installed) ||
            (archive.applicationInfo?.minSdkVersion ?: Int.MAX_VALUE) > Build.VERSION.SDK_INT
        ) error("Check failed.")
        val installedSigners = if (Build.VERSION.SDK_INT >= 28) installed.signingInfo?.apkContentsSigners else @Suppress("DEPRECATION") installed.signatures
        val archiveSigners = if (Build.VERSION.SDK_INT >= 28) archive.signingInfo?.apkContentsSigners else @Suppress("DEPRECATION") archive.signatures
        // The signer sets must be equal, and an installed app with no signers always fails.
        if (installedSigners.isNullOrEmpty() || installedSigners.toSet() != archiveSigners?.toSet()) error("Check failed.")
    }

    private fun install(activity: Activity) {
        val file = readyFile ?: return
        // The file may have been removed from storage since it was verified.
        if (state.value.policy == null || !file.isFile) return
        try {
            if (Build.VERSION.SDK_INT >= 26 && !app.packageManager.canRequestPackageInstalls()) {
                waitingForPermission = true
                // Opens this app's unknown-sources settings; onForeground retries the install on
                // return.
                activity.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${app.packageName}")))
                mutableState.value = state.value.copy(message = copy("permission"))
                return
            }
            val uri = FileProvider.getUriForFile(app, "${app.packageName}.updates", file)
            // The read grant lets the system installer open the private file through the content
            // URI.
            activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            mutableState.value = state.value.copy(message = copy("installHint"))
        } catch (_: Exception) {
            // Clears the flag so a failed launch does not retry on the next foreground.
            waitingForPermission = false
            mutableState.value = state.value.copy(message = copy("installFailed"))
        }
    }
}
