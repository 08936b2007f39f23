package com.synotec.luociyuan.mall

import android.app.Application
import com.synotec.luociyuan.mall.core.AppContainer
import com.synotec.luociyuan.mall.core.copy.CopyCatalogReporter
import com.synotec.luociyuan.mall.core.engagement.AppAnalytics
import com.synotec.luociyuan.mall.core.engagement.BuglyCrashReporter
import com.synotec.luociyuan.mall.core.track.TrackReporter

/** Holds the process's one AppContainer and starts the background reporters at process start. */
class LuociyuanApplication : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        // Building the container installs the analytics sink, so app_start below can reach it.
        container = AppContainer(applicationContext)
        BuglyCrashReporter.initialize(this)
        CopyCatalogReporter.wire(this, container.sessionStore)
        AppAnalytics.track(TrackReporter.EVENT_APP_START)
    }
}
