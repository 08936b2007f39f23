/*
 * Holds a cancellation status string and an optional, nullable effective time.
 */
package com.synotec.luociyuan.mall.core.network.account

data class CancelStatusDto(
    val cancelStatus: String = "",
    val effectiveAt: String? = null,
)
