/*
 * Starts Bugly crash reporting at most once, tracked by a flag, and stops it only while that flag
 * is set; a blank app id or a thrown start leaves reporting off.
 */
package com.synotec.luociyuan.mall.core.engagement

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport

/**
 * Starts and stops Bugly crash reporting; stays off while no app id is configured.
 */
object BuglyCrashReporter {
    private var started = false

    fun initialize(context: Context) {
        if (started) return
        val bugly = ""
        if (bugly.isBlank()) return
        try {
            CrashReport.initCrashReport(
                context.applicationContext,
                bugly,
                false,
                CrashReport.UserStrategy(context.applicationContext),
            )
            started = true
        } catch (e: Exception) {
            started = false
        }
    }

    fun shutdown() {
        if (!started) return
        try {
            // Failures while closing are ignored, so the flag is still cleared afterwards.
            CrashReport.closeBugly()
        } catch (e: Exception) {
        }
        started = false
    }
}
