/*
 * Reply of openId, where errcode and errmsg are nullable and default to null while the other
 * fields default to empty strings.
 */
package com.synotec.luociyuan.mall.core.network.common

data class MiniProgramOpenIdDto(
    val openid: String = "",
    val session_key: String = "",
    val errcode: Int? = null,
    val errmsg: String? = null,
)
