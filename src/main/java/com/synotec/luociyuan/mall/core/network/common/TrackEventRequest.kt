/*
 * Event body for track, where only eventType is required and targetId, props and deviceId default
 * to null.
 */
package com.synotec.luociyuan.mall.core.network.common

data class TrackEventRequest(
    val eventType: String,
    val targetId: Long? = null,
    val props: Map<String, String>? = null,
    val deviceId: String? = null,
)
