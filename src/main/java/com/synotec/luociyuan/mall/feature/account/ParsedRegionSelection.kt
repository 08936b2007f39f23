/*
 * Holds a resolved province and city, with the district possibly absent.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.common.AreaNode

internal data class ParsedRegionSelection(
    val province: AreaNode,
    val city: AreaNode,
    val district: AreaNode?,
)
