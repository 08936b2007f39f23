/*
 * Carries one request's id, client details and documents, with defaults for scene and channel.
 */
package com.synotec.luociyuan.mall.core.consent

data class ConsentRequest(
    val requestId: String,
    val scene: String = "login",
    val channel: String = "android",
    val appVersion: String,
    val osInfo: String,
    val documents: List<ConsentEventDocument>
)
