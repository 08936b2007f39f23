package com.synotec.luociyuan.mall.feature.account

import kotlinx.coroutines.delay

/**
 * Waits 1,200 ms then calls the callback, unless cancelled while waiting.
 */
suspend fun cancelPendingRefresh(onRevokedRefresh: () -> Unit) {
    delay(1_200)
    onRevokedRefresh()
}
