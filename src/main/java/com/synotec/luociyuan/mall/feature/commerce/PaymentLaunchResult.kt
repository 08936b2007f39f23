package com.synotec.luociyuan.mall.feature.commerce

/**
 * What the payment app reported. Returned means it came back without a verdict, so the caller asks
 * the server for the order state; Unavailable means the payment could not start on this device.
 */
sealed interface PaymentLaunchResult {
    data object Returned : PaymentLaunchResult

    data object Cancelled : PaymentLaunchResult

    data class Failed(val message: String) : PaymentLaunchResult

    data class Unavailable(val message: String) : PaymentLaunchResult
}
