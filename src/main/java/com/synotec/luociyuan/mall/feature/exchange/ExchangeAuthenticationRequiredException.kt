/*
 * IllegalStateException subtype whose message is the AppCopy text for one fixed key.
 */
package com.synotec.luociyuan.mall.feature.exchange

import com.synotec.luociyuan.mall.core.copy.AppCopy

class ExchangeAuthenticationRequiredException : IllegalStateException(AppCopy.text("copy.account.login.text.030"))
