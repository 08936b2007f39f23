/*
 * Status filters carried by AccountDestination.Orders to choose which order list opens.
 */
package com.synotec.luociyuan.mall.feature.account

enum class AccountOrderFilter {
    All,
    PendingPayment,
    PendingShipment,
    PendingReceipt,
    Completed,
}
