package com.synotec.luociyuan.mall.core.engagement

/**
 * consent is null until the user answers the push/analytics dialog. bindingRevision changes when
 * the device binding changes, so a push click canOpen refused is tried again.
 */
data class EngagementState(
    val consent: Boolean? = null,
    val showConsent: Boolean = false,
    val showNotifGuide: Boolean = false,
    val bindingRevision: Int = 0,
    val status: String = "",
)
