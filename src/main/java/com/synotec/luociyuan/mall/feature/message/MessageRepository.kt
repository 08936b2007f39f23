package com.synotec.luociyuan.mall.feature.message

import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.network.requireSuccess
import com.synotec.luociyuan.mall.core.session.SessionStore
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Member messages plus the shared unread count that the account centre shows as a badge.
 */
class MessageRepository(
    private val api: MessageApi,
    private val sessionStore: SessionStore,
) {
    private val onUnauthorized: () -> Unit = sessionStore::clearAuthentication
    private val _unreadCount = MutableStateFlow(0)

    /** Last known unread count; 0 for guests and until the first refresh. */
    val unreadCount: StateFlow<Int> = _unreadCount.asStateFlow()

    /** Same as [refreshUnread]; the account centre calls it when a member is shown. */
    suspend fun refresh() = refreshUnread()

    /**
     * Reloads the unread count. A guest reads 0 without a request; a failed request keeps the
     * last count, so the badge never breaks the screen that asked.
     */
    suspend fun refreshUnread() {
        if (!sessionStore.isAuthenticated) {
            _unreadCount.value = 0
            return
        }
        try {
            _unreadCount.value = api.unreadCount().requireData(onUnauthorized).coerceIn(0L, Int.MAX_VALUE.toLong()).toInt()
        } catch (cause: CancellationException) {
            throw cause
        } catch (cause: Exception) {
            // Keeps the previous count.
        }
    }

    /** [category] null lists every kind. */
    suspend fun list(category: String?, pageNum: Int, pageSize: Int = PAGE_SIZE): PageData<MessageDto> =
        api.list(MessageListRequest(pageNum = pageNum, pageSize = pageSize, category = category))
            .requireData(onUnauthorized)

    suspend fun markRead(id: Long) {
        api.read(MessageIdRequest(id)).requireSuccess(onUnauthorized)
        refreshUnread()
    }

    suspend fun markAllRead() {
        api.readAll().requireSuccess(onUnauthorized)
        _unreadCount.value = 0
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
