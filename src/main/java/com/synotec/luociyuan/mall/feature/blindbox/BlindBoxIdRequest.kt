/*
 * Request body that carries one blind box id as a Long.
 */
package com.synotec.luociyuan.mall.feature.blindbox

data class BlindBoxIdRequest(val id: Long)
