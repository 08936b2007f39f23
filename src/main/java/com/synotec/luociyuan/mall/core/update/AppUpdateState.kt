/*
 * Immutable snapshot of update-flow status: the policy, checking, visibility, download progress,
 * readiness flags and an optional message.
 */
package com.synotec.luociyuan.mall.core.update

data class AppUpdateState(
    val policy: VersionPolicy? = null,
    val checking: Boolean = false,
    val visible: Boolean = false,
    val downloading: Boolean = false,
    val progress: Float = 0f,
    val ready: Boolean = false,
    val message: String? = null,
)
