/*
 * Exception that carries a blocked-capability record and uses its explanation as message.
 */
package com.synotec.luociyuan.mall.data.commerce

import com.synotec.luociyuan.mall.feature.commerce.CommerceCapabilityBlocked

class CommerceCapabilityException(
    val blocked: CommerceCapabilityBlocked
) : IllegalStateException(blocked.explanation)
