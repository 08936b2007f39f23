/*
 * Error carrying the server status, a readable message and the optional log id.
 */
package com.synotec.luociyuan.mall.core.network

class ApiException(
    val status: Int,
    override val message: String,
    val logId: String? = null,
) : Exception(message)
