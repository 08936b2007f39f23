/*
 * Wraps LotteryApi calls for the lottery feature. Each method builds a request object, passes the
 * response through requireData or requireSuccess with the session's clearAuthentication as the
 * unauthorized handler, and returns the payload. Prize and win lists have their titles rewritten
 * by normalizeLotteryTitle before they are returned.
 */
package com.synotec.luociyuan.mall.feature.lottery

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.network.requireSuccess
import com.synotec.luociyuan.mall.core.session.SessionStore

class LotteryRepository(
    private val api: LotteryApi,
    private val sessionStore: SessionStore
) : LotteryDataSource {
    override suspend fun detail(id: Long): LotteryDetailDto {
        return requireData(api.detail(LotteryIdRequest(id)), onUnauthorized = sessionStore::clearAuthentication)
    }

    override suspend fun join(id: Long, inviterId: Long, source: String) {
        requireSuccess(api.join(LotteryJoinRequest(id = id, inviterId = inviterId, source = source)), onUnauthorized = sessionStore::clearAuthentication)
    }

    override suspend fun prizes(id: Long): List<LotteryPrizeDto> = requireData(api.prizes(LotteryIdRequest(id)), onUnauthorized = sessionStore::clearAuthentication)
        .map { prize -> prize.copy(title = normalizeLotteryTitle(prize.title)) }

    override suspend fun drawCount(id: Long): Int = requireData(api.drawCount(LotteryIdRequest(id)), onUnauthorized = sessionStore::clearAuthentication)

    override suspend fun draw(id: Long): Long = requireData(api.draw(LotteryIdRequest(id)), onUnauthorized = sessionStore::clearAuthentication)

    /**
     * A null id is passed unchanged into the request.
     */
    override suspend fun wins(id: Long?, page: Int): PageData<LotteryWinDto> {
        val result = requireData(api.wins(LotteryWinListRequest(id = id, pageNum = page)), onUnauthorized = sessionStore::clearAuthentication)
        // copy keeps the other PageData fields and replaces only the list with its
        // title-normalized entries.
        return result.copy(list = result.list.map { win -> win.copy(title = normalizeLotteryTitle(win.title)) })
    }
}

/**
 * Replaces every occurrence of the fixed phrase with the copy text for that key; titles without it
 * come back unchanged.
 */
fun normalizeLotteryTitle(title: String): String =
    title.replace("优惠卷", AppCopy.text("copy.lottery.text.007"))
