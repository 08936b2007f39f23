/*
 * Server copy reply; accept discards texts values that are not strings, and unknown keys.
 */
package com.synotec.luociyuan.mall.core.copy

data class CopyResponse(
    val schemaVersion: Int,
    val locale: String,
    val platform: String,
    val revision: String,
    val notModified: Boolean,
    val fullSnapshot: Boolean,
    val maxAgeSeconds: Long = 300L,
    val texts: Map<String, Any>,
)
