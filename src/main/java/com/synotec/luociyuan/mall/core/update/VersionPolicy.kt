/*
 * Describes an update policy and the checks made on it. validate() throws IllegalArgumentException
 * when fields disagree and otherwise returns the same instance, so it can be chained. offersUpdate
 * and mandatory compare an installed build number against latestBuild and minSupportedBuild.
 * validArtifact checks the download URL, the size limit and the SHA-256 hex format.
 */
package com.synotec.luociyuan.mall.core.update

import kotlin.text.Regex

data class VersionPolicy(
    val enabled: Boolean,
    val updateAvailable: Boolean,
    val forceUpdate: Boolean,
    val platform: String? = null,
    val channel: String? = null,
    val latestVersion: String? = null,
    val latestBuild: Long? = null,
    val minSupportedBuild: Long? = null,
    val title: String? = null,
    val releaseNotes: String? = null,
    val downloadUrl: String? = null,
    val fileSize: Long? = null,
    val sha256: String? = null,
    val compatible: Boolean? = null,
    val compatibilityCode: String? = null,
    val compatibilityMessage: String? = null,
    val checkIntervalSeconds: Long = 300,
) {
    fun validate(): VersionPolicy {
        if (enabled) {
            require(platform == "android" && channel == "official")
            require(compatible != null)
            require(latestBuild != null && latestBuild > 0L)
            // Example: with latestBuild 10, a minSupportedBuild of 1 through 10 passes, while 0 or
            // 11 throws.
            require(minSupportedBuild != null && minSupportedBuild in 1..latestBuild)
            if (forceUpdate) require(updateAvailable)
        } else {
            require(!updateAvailable && !forceUpdate)
        }
        return this
    }

    fun offersUpdate(installed: Long): Boolean =
        enabled && compatible == true && updateAvailable && (latestBuild ?: 0L) > installed

    /**
     * Example: an enabled, compatible policy with an update available, latest 10, minimum 7 and
     * forceUpdate set gives true at installed 5 but false at installed 8.
     */
    fun mandatory(installed: Long): Boolean =
        offersUpdate(installed) && forceUpdate && installed < (minSupportedBuild ?: 0L)

    val artifactKey: String
        get() = "$latestBuild:$downloadUrl:$sha256:$fileSize"

    fun validArtifact(): Boolean =
        safeHttpsUrl(downloadUrl) &&
            (fileSize ?: 0L) in 1L..MAX_APK_BYTES &&
            sha256?.matches(Regex("[0-9a-fA-F]{64}")) == true

    companion object {
        const val MAX_APK_BYTES: Long = 1024L * 1024L * 1024L
    }
}
