/*
 * Holds the text describing a blocked capability, which the UI states store as blocked.
 */
package com.synotec.luociyuan.mall.feature.commerce

data class CommerceCapabilityBlocked(
    val capability: String,
    val title: String,
    val explanation: String,
    val requiredBackendContract: String,
)
