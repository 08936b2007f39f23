/*
 * Holds a device binding's id, version and lease expiry, each defaulted.
 */
package com.synotec.luociyuan.mall.core.engagement

data class DeviceBinding(
    val bindingId: String = "",
    val bindingVersion: Long = 0,
    val leaseExpiresAt: Long = 0,
)
