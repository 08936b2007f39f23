/*
 * Maps a throwable to user-facing text, and exposes the function to Java under the name
 * LoadableKt.
 */
@file:JvmName("LoadableKt")

package com.synotec.luociyuan.mall.ui.common

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiException
import com.squareup.moshi.JsonDataException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Unknown host, timeout and JSON data errors get fixed copy, and API errors pass their message
 * through; any other error uses its own message unless it is null or blank.
 */
fun Throwable.toUserMessage(): String = when (this) {
    is UnknownHostException -> AppCopy.text("copy.common.network.text.001")
    is SocketTimeoutException -> AppCopy.text("copy.common.network.text.006")
    is ApiException -> message
    is JsonDataException -> AppCopy.text("copy.common.network.fallback.002")
    else -> message?.takeIf { it.isNotBlank() } ?: AppCopy.text("copy.common.network.fallback.002")
}
