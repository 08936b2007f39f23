/*
 * Pairs an area with its child nodes to form a recursive area tree.
 */
package com.synotec.luociyuan.mall.core.model.common

data class AreaNode(
    val area: AreaDto,
    val children: List<AreaNode>,
)
