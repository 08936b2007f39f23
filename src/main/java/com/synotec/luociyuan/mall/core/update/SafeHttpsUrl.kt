/*
 * Checks a download URL: it needs an https scheme and a non-blank host, with no user info or
 * fragment; any parse failure returns false.
 */
@file:JvmName("VersionPolicyKt")

package com.synotec.luociyuan.mall.core.update

import java.net.URI

fun safeHttpsUrl(value: String?): Boolean = runCatching {
    val uri = URI(value.orEmpty())
    "https".equals(uri.scheme, true) && !uri.host.isNullOrBlank() && uri.userInfo == null && uri.fragment == null
}.getOrDefault(false)
