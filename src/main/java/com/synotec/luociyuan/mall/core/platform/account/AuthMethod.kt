/*
 * Names the three sign-in methods that requests and blocked capabilities share.
 */
package com.synotec.luociyuan.mall.core.platform.account

enum class AuthMethod {
    Password,
    SmsOtp,
    WeChatApp,
}
