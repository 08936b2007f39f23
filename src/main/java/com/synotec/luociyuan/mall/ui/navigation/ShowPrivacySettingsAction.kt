/*
 * No-argument action that calls showPrivacySettings on the supplied EngagementController whenever
 * it is invoked.
 */
package com.synotec.luociyuan.mall.ui.navigation

import com.synotec.luociyuan.mall.core.engagement.EngagementController

internal class ShowPrivacySettingsAction(
    private val controller: EngagementController
) : (() -> Unit) {
    override fun invoke() {
        controller.showPrivacySettings()
    }
}
