package com.synotec.luociyuan.mall.feature.message

import com.synotec.luociyuan.mall.core.network.ApiEnvelope
import com.synotec.luociyuan.mall.core.network.PageData
import com.synotec.luociyuan.mall.core.network.common.EmptyCommonRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * A null category lists every kind; otherwise "arrival", "expiry", "billing" or "exchange".
 */
data class MessageListRequest(
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    val category: String? = null,
)

data class MessageIdRequest(
    val id: Long,
)

/**
 * Member messages on the main client (Bearer token); every call is a POST with a body.
 */
interface MessageApi {
    @POST("app/member/message/list")
    suspend fun list(@Body request: MessageListRequest): ApiEnvelope<PageData<MessageDto>>

    /** Marks one message read; the reply carries no data. */
    @POST("app/member/message/read")
    suspend fun read(@Body request: MessageIdRequest): ApiEnvelope<Any>

    /** Marks every message of the member read; the reply carries no data. */
    @POST("app/member/message/read/all")
    suspend fun readAll(@Body request: EmptyCommonRequest = EmptyCommonRequest()): ApiEnvelope<Any>

    @POST("app/member/message/unread/count")
    suspend fun unreadCount(@Body request: EmptyCommonRequest = EmptyCommonRequest()): ApiEnvelope<Long>
}
