package com.synotec.luociyuan.mall.support

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.flow.StateFlow
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper (and its clock, so view-model delays elapse) until the state matches; the
 * network calls themselves run on OkHttp's threads against the stub.
 */
fun <T> StateFlow<T>.await(timeoutMs: Long = 20_000, predicate: (T) -> Boolean): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        val current = value
        if (predicate(current)) return current
        check(System.currentTimeMillis() < end) { "timed out; last state: $current" }
        Thread.sleep(5)
    }
}
