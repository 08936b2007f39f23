package com.synotec.luociyuan.mall.core.model.common

/**
 * Areas not reachable from rootParentId (default 100000) are left out of the result.
 */
fun buildAreaTree(flatAreas: List<AreaDto>, rootParentId: Long = 100000L): List<AreaNode> {
    val byParent = flatAreas.groupBy { it.parentId }
    // Areas already on the current path are skipped so cyclic parent links cannot recurse forever.
    fun build(parentId: Long, visitedIds: MutableSet<Long>): List<AreaNode> =
        byParent[parentId].orEmpty().mapNotNull { area ->
            if (!visitedIds.add(area.id)) return@mapNotNull null
            AreaNode(area, build(area.id, visitedIds)).also {
                // Removing after the subtree lets an id repeat under separate branches; only
                // cycles are cut.
                visitedIds.remove(area.id)
            }
        }
    return build(rootParentId, mutableSetOf())
}
