/*
 * Holds the customer-service IDs and link: sdkReady needs all three values non-blank, while
 * urlReady needs only the link.
 */
package com.synotec.luociyuan.mall.core.service

object CustomerServiceConfig {
    const val WECHAT_APP_ID = ""
    const val CORP_ID = ""
    const val KF_URL = "https://work.weixin.qq.com/kfid/KF_ID_PLACEHOLDER"

    val sdkReady: Boolean get() = WECHAT_APP_ID.isNotBlank() && CORP_ID.isNotBlank() && KF_URL.isNotBlank()
    val urlReady: Boolean get() = KF_URL.isNotBlank()
}
