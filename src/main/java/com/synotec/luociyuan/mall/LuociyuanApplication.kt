package com.synotec.luociyuan.mall

import android.app.Application
import com.synotec.luociyuan.mall.core.AppContainer

/** The process's one AppContainer, built from the application context on first use. */
class LuociyuanApplication : Application() {
    val container: AppContainer by lazy { AppContainer(applicationContext) }
}
