/*
 * Defines the two request roles, received and sent, each tied to a fixed integer apiValue.
 */
package com.synotec.luociyuan.mall.feature.exchange

enum class ExchangeRequestRole(val apiValue: Int) {
    RECEIVED(1),
    SENT(2),
}
