/*
 * Suspending task calling messageRepository.refreshUnread only when a member id is present; a null
 * id does nothing.
 */
package com.synotec.luociyuan.mall.ui.navigation

import com.synotec.luociyuan.mall.core.AppContainer

internal class RefreshUnreadTask(
    private val memberId: Long?,
    private val container: AppContainer,
) {
    suspend operator fun invoke() {
        if (memberId != null) {
            container.messageRepository.refreshUnread()
        }
    }
}
