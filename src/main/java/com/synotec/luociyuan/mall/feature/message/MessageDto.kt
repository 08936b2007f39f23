package com.synotec.luociyuan.mall.feature.message

/**
 * One member message as the list endpoint returns it; createdAt is shown as sent.
 */
data class MessageDto(
    val id: Long = 0L,
    val title: String = "",
    val content: String = "",
    val createdAt: String = "",
    val unread: Boolean = false,
)
