/*
 * Builds a list of the activities that share the detail's category, with the detail always
 * included. loadSameCategoryActivities pages through fetch, up to 100 pages, then passes what it
 * loaded to sameCategoryActivities to filter, dedupe and place the detail.
 */
package com.synotec.luociyuan.mall.feature.blindbox

import com.synotec.luociyuan.mall.core.network.PageData

fun sameCategoryActivities(
    detail: BlindBoxActivityDto,
    candidates: List<BlindBoxActivityDto>,
): List<BlindBoxActivityDto> {
    val categoryId = detail.categoryId?.takeIf { it > 0L } ?: return listOf(detail)
    val sameCategory = candidates
        .filter { it.id > 0L && it.categoryId == categoryId }
        .distinctBy { it.id }
        .toMutableList()
    // The detail replaces its copy in the list and keeps that position, or is added at the end if
    // it is not there.
    val currentIndex = sameCategory.indexOfFirst { it.id == detail.id }
    if (currentIndex >= 0) {
        sameCategory[currentIndex] = detail
    } else {
        sameCategory.add(detail)
    }
    return sameCategory
}

suspend fun loadSameCategoryActivities(
    detail: BlindBoxActivityDto,
    fetch: suspend (page: Int, categoryId: Long) -> PageData<BlindBoxActivityDto>,
): List<BlindBoxActivityDto> {
    val categoryId = detail.categoryId?.takeIf { it > 0L } ?: return listOf(detail)
    val loaded = mutableListOf<BlindBoxActivityDto>()
    var page = 1
    do {
        val result = fetch(page, categoryId)
        loaded += result.list
        val pages = when {
            result.pages > 0 -> result.pages
            // When pages is missing, it is total divided by pageSize, rounded up: 25 and 10 give
            // 3. Otherwise the current page ends the loop.
            result.total > 0L && result.pageSize > 0 ->
                ((result.total + result.pageSize - 1L) / result.pageSize).toInt()
            else -> page
        }
        if (result.list.isEmpty() || page >= pages.coerceAtMost(100)) break
        page += 1
    } while (true)
    return sameCategoryActivities(detail, loaded)
}
