/*
 * No-argument action that asks the EngagementController to open notification settings each time it
 * is invoked.
 */
package com.synotec.luociyuan.mall.ui.navigation

import com.synotec.luociyuan.mall.core.engagement.EngagementController

internal class OpenNotificationSettingsAction(
    private val controller: EngagementController
) : (() -> Unit) {
    override fun invoke() {
        controller.openNotificationSettings()
    }
}
