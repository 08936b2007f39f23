/*
 * Request body for the favorite toggle, naming one SPU with mode set to 1 by default.
 */
package com.synotec.luociyuan.mall.core.network.commerce

data class FollowMutationRequest(
    val spuId: Long,
    val mode: Int = 1,
)
