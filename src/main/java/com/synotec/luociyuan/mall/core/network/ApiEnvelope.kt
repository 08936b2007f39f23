/*
 * Generic response wrapper holding status, optional message, log id and nullable payload.
 */
package com.synotec.luociyuan.mall.core.network

data class ApiEnvelope<T>(
    val logId: String? = null,
    val status: Int = 0,
    val message: String? = null,
    val data: T? = null,
)
