package com.synotec.luociyuan.mall.core.platform.payment

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Holds a weak reference to the current Activity so SDK-based payments (e.g. Alipay)
 * can be launched without a singleton keeping the Activity alive.
 */
object ActivityRegistry {
    @Volatile
    private var reference: WeakReference<Activity>? = null

    fun set(activity: Activity) {
        reference = WeakReference(activity)
    }

    fun clear(activity: Activity) {
        // Identity check keeps an older Activity's late clear from dropping a newer Activity that
        // has already registered.
        if (reference?.get() === activity) {
            reference = null
        }
    }

    fun current(): Activity? = reference?.get()
}
