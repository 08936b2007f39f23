/*
 * Immutable form snapshot: entered order number, in-flight flag, success or error text, sign-in
 * flag.
 */
package com.synotec.luociyuan.mall.feature.account

internal data class PublicOrderState(
    val orderNumber: String = "",
    val isSubmitting: Boolean = false,
    val successMessage: String? = null,
    val error: String? = null,
    val authenticationRequired: Boolean = false,
)
