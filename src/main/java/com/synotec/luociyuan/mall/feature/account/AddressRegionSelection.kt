/*
 * Province, city and district nodes resolved for one address draft.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.common.AreaNode

data class AddressRegionSelection(
    val province: AreaNode,
    val city: AreaNode,
    val district: AreaNode,
)
