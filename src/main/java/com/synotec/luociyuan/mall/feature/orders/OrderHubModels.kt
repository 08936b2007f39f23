/*
 * Turns order-hub categories and tabs into the status filters each order source expects. It also
 * converts standard, blind-box, package and aggregate order records into one OrderHubItem shape
 * for a shared list. A category picks its tabs through tabs(), and each tab maps to per-source
 * status codes. Fetched records then go through their toHubItem overload, whose key prefixes keep
 * items from different sources apart.
 */
package com.synotec.luociyuan.mall.feature.orders

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderDto
import com.synotec.luociyuan.mall.core.model.commerce.StandardOrderStatus
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxDrawOrderDto
import com.synotec.luociyuan.mall.feature.commerce.orderSourceLabel
import com.synotec.luociyuan.mall.feature.packagecenter.PackageOrderSummaryDto

/**
 * PACKAGE drops PAID in favour of the two delivery tabs, and ALL lists all six tabs in their enum
 * order.
 */
internal fun OrderHubCategory.tabs(): List<OrderHubTab> = when (this) {
    OrderHubCategory.MALL, OrderHubCategory.GROUP_BUY, OrderHubCategory.BLIND ->
        listOf(OrderHubTab.ALL, OrderHubTab.PENDING, OrderHubTab.PAID, OrderHubTab.FAILED)
    OrderHubCategory.PACKAGE ->
        listOf(OrderHubTab.ALL, OrderHubTab.PENDING, OrderHubTab.WAIT_DELIVERY, OrderHubTab.WAIT_RECEIVE, OrderHubTab.FAILED)
    OrderHubCategory.ALL ->
        listOf(
            OrderHubTab.ALL,
            OrderHubTab.PENDING,
            OrderHubTab.WAIT_DELIVERY,
            OrderHubTab.WAIT_RECEIVE,
            OrderHubTab.PAID,
            OrderHubTab.FAILED
        )
}

/**
 * The first value is a single status filter and the second a list of statuses; null on either side
 * means no filter there. WAIT_DELIVERY and WAIT_RECEIVE fall to the else branch, so they query
 * like ALL.
 */
internal fun OrderHubTab.standardQuery(): Pair<Int?, List<Int>?> = when (this) {
    OrderHubTab.ALL -> null to null
    OrderHubTab.PENDING -> StandardOrderStatus.PENDING.apiValue to null
    // PAID has to match three states at once, so it fills the list half and leaves the single
    // status null.
    OrderHubTab.PAID -> null to listOf(
        StandardOrderStatus.TRANSITING.apiValue!!,
        StandardOrderStatus.WAIT_RECEIVE.apiValue!!,
        StandardOrderStatus.FINISHED.apiValue!!
    )
    OrderHubTab.FAILED -> StandardOrderStatus.PAY_FAIL.apiValue to null
    else -> null to null
}

/**
 * Codes are separate per source: PENDING is 1 in all three mappings, but FAILED is 4 here, 7 for
 * packages and 3 for aggregates. Tabs not listed return null and query unfiltered.
 */
internal fun OrderHubTab.blindStatus(): Int? = when (this) {
    OrderHubTab.ALL -> null
    OrderHubTab.PENDING -> 1
    OrderHubTab.PAID -> 2
    OrderHubTab.FAILED -> 4
    else -> null
}

internal fun OrderHubTab.packageStatus(): Int? = when (this) {
    OrderHubTab.ALL -> null
    OrderHubTab.PENDING -> 1
    OrderHubTab.WAIT_DELIVERY -> 2
    OrderHubTab.WAIT_RECEIVE -> 3
    OrderHubTab.FAILED -> 7
    else -> null
}

/**
 * All six tabs are covered with no else branch, so adding a tab to the enum stops compilation here
 * until it gets a code.
 */
internal fun OrderHubTab.aggregateStatus(): Int? = when (this) {
    OrderHubTab.ALL -> null
    OrderHubTab.PENDING -> 1
    OrderHubTab.PAID -> 2
    OrderHubTab.FAILED -> 3
    OrderHubTab.WAIT_DELIVERY -> 5
    OrderHubTab.WAIT_RECEIVE -> 6
}

/**
 * Server text wins whenever it is not blank. Otherwise the status picks a copy key: for example,
 * PAY_FAIL with empty text yields copy.commerce.orders.text.015. An unmatched status yields the
 * shared fallback.
 */
internal fun standardStatusText(status: Int, statusText: String): String = when {
    statusText.isNotBlank() -> statusText
    status == StandardOrderStatus.PENDING.apiValue -> AppCopy.text("copy.commerce.orders.text.011")
    status == StandardOrderStatus.TRANSITING.apiValue -> AppCopy.text("copy.commerce.orders.text.012")
    status == StandardOrderStatus.WAIT_RECEIVE.apiValue -> AppCopy.text("copy.commerce.orders.text.013")
    status == StandardOrderStatus.FINISHED.apiValue -> AppCopy.text("copy.commerce.orders.text.008")
    status == StandardOrderStatus.REFUNDED.apiValue -> AppCopy.text("copy.commerce.orders.text.010")
    status == StandardOrderStatus.PAY_TIMEOUT.apiValue -> AppCopy.text("copy.commerce.orders.text.009")
    status == StandardOrderStatus.PAY_FAIL.apiValue -> AppCopy.text("copy.commerce.orders.text.015")
    else -> AppCopy.text("copy.commerce.shared.fallback.001")
}

/**
 * Only the first child supplies cover, title, subtitle and source. With no children, these become
 * null or empty strings.
 */
internal fun StandardOrderDto.toHubItem(): OrderHubItem {
    val first = children.firstOrNull()
    return OrderHubItem(
        key = "std-$orderNo",
        orderNo = orderNo,
        kind = OrderHubItemKind.STANDARD,
        cover = first?.images?.firstOrNull(),
        title = first?.spuTitle.orEmpty(),
        subtitle = first?.skuTitle.orEmpty(),
        sourceLabel = orderSourceLabel(first?.source),
        amount = amount,
        goodsCount = goodsNum,
        statusText = standardStatusText(status, statusText),
        createdAt = createdAt.orEmpty(),
        pendingPayment = status == StandardOrderStatus.PENDING.apiValue
    )
}

/**
 * Status 1 counts as awaiting payment, the same code blindStatus sends for the PENDING tab.
 */
internal fun BlindBoxDrawOrderDto.toHubItem(): OrderHubItem = OrderHubItem(
    key = "blind-$orderNo",
    orderNo = orderNo,
    kind = OrderHubItemKind.BLIND,
    cover = activityCover,
    title = activityTitle,
    subtitle = AppCopy.text("copy.orderhub.draw.count", "count" to drawCount.toString()),
    sourceLabel = orderSourceLabel(3),
    amount = amount,
    goodsCount = drawCount,
    statusText = statusText,
    createdAt = createdAt,
    pendingPayment = status == 1
)

/**
 * Status 1 counts as awaiting payment, matching packageStatus for the PENDING tab. The subtitle
 * shows the sub-order count.
 */
internal fun PackageOrderSummaryDto.toHubItem(): OrderHubItem = OrderHubItem(
    key = "pkg-$orderNo",
    orderNo = orderNo,
    kind = OrderHubItemKind.PACKAGE,
    cover = goodsImages.firstOrNull(),
    title = AppCopy.text("copy.orderhub.title.package"),
    subtitle = AppCopy.text("copy.commerce.orders.text.004", "count" to subOrderCount.toString()),
    sourceLabel = AppCopy.text("copy.orderhub.source.package"),
    amount = amount,
    goodsCount = subOrderCount,
    statusText = statusText,
    createdAt = createdAt,
    pendingPayment = status == 1
)

/**
 * A kind of 2 or 3 selects blind or package; any other value, unknown ones included, is shown as a
 * standard order.
 */
internal fun AggregateOrderDto.toHubItem(): OrderHubItem {
    val itemKind = when (kind) {
        2 -> OrderHubItemKind.BLIND
        3 -> OrderHubItemKind.PACKAGE
        else -> OrderHubItemKind.STANDARD
    }
    // The key embeds the resolved kind, for example agg-BLIND-A1, so equal order numbers of
    // different kinds stay unique.
    return OrderHubItem(
        key = "agg-$itemKind-$orderNo",
        orderNo = orderNo,
        kind = itemKind,
        cover = cover,
        title = title,
        subtitle = if (goodsNum > 0) AppCopy.text("copy.commerce.orders.text.004", "count" to goodsNum.toString()) else "",
        sourceLabel = when (itemKind) {
            // Blind rows pass the fixed source 3, as BlindBoxDrawOrderDto.toHubItem does, so both
            // paths show the same label.
            OrderHubItemKind.PACKAGE -> AppCopy.text("copy.orderhub.source.package")
            OrderHubItemKind.BLIND -> orderSourceLabel(3)
            else -> orderSourceLabel(source)
        },
        amount = amount,
        goodsCount = goodsNum,
        statusText = statusText,
        createdAt = createdAt.orEmpty(),
        pendingPayment = status == 1
    )
}
