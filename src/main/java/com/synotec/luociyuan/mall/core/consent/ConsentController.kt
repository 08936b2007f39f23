package com.synotec.luociyuan.mall.core.consent

/**
 * These flags are compile-time constants; while false, both features stay off.
 */
private const val ENABLE_RECONSENT_CHECK = false

private const val ENABLE_ANOMALY_REPORT = false

const val CONSENT_TOKEN_HEADER_NAME = "X-Consent-Token"
