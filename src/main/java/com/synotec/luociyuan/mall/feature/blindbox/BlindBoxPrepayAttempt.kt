/*
 * Result of a blind-box prepay attempt: either the platform is unavailable, or a PrepayDto is
 * ready.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import com.synotec.luociyuan.mall.feature.commerce.PrepayDto

sealed interface BlindBoxPrepayAttempt {
    data object PlatformUnavailable : BlindBoxPrepayAttempt

    data class Ready(
        val prepay: PrepayDto,
    ) : BlindBoxPrepayAttempt
}
