/*
 * Carries installation credentials, cid, app version, notification state, binding version and
 * operation id; platform defaults to android.
 */
package com.synotec.luociyuan.mall.core.engagement

data class DeviceBindingRequest(
    val installationId: String,
    val installationSecret: String,
    val platform: String = "android",
    val cid: String,
    val appVersion: String,
    val notificationEnabled: Boolean,
    val bindingVersion: Long,
    val operationId: String,
)
