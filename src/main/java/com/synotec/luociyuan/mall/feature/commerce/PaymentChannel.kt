/*
 * Payment channels, each with the lowercase name matched in responses.
 */
package com.synotec.luociyuan.mall.feature.commerce

enum class PaymentChannel(
    val wireValue: String,
) {
    WECHAT("wechat"),
    ALIPAY("alipay"),
}
