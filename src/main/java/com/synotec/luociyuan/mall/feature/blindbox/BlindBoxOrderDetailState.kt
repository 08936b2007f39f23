/*
 * Screen state for one draw order detail, loading by default.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxOrderDetailState(
    val loading: Boolean = true,
    val order: BlindBoxDrawOrderDto? = null,
    val submitting: Boolean = false,
    val errorMessage: String? = null,
)
