package com.synotec.luociyuan.mall.core.platform

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the system share sheet: an ACTION_SEND of [text] as text/plain, in a chooser titled
 * [title]. A context that is not an Activity starts the chooser in a new task.
 */
fun Context.shareText(title: String, text: String) {
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, title)
        putExtra(Intent.EXTRA_TEXT, text)
    }
    val chooser = Intent.createChooser(send, title)
    if (this !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(chooser)
}

/** The same share called as a plain function, as several nav graphs do. */
@JvmName("shareTextOf")
fun shareText(context: Context, title: String, text: String) = context.shareText(title, text)
