package com.synotec.luociyuan.mall.core.engagement

import android.content.Context
import com.synotec.luociyuan.mall.core.copy.CopyCatalogReporter
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.core.track.TrackReporter

/**
 * Process-start work of the background reporters. The Application calls it once, right after
 * building its AppContainer, whose EngagementController has installed the analytics sink.
 */
fun startBackgroundReporting(context: Context, sessionStore: SessionStore) {
    BuglyCrashReporter.initialize(context)
    CopyCatalogReporter.wire(context, sessionStore)
    AppAnalytics.track(TrackReporter.EVENT_APP_START)
}
