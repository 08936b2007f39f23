// Package centre of the mall backend stand-in: held goods, shipping quotes and shipment orders;
// written for this project's tests and start command.
package com.synotec.luociyuan.mall.stub

private const val DAY = 86_400_000L
private val PACKAGE_STATUS = mapOf(1 to "待支付", 2 to "待发货", 3 to "待收货", 4 to "已完成", 5 to "已退款", 6 to "支付超时",
    7 to "已取消", 8 to "退款失败", 9 to "退款中")

private fun StubState.exchangeLocked(): Set<Long> =
    (listings.filter { it.status == 1 }.flatMap { it.offerIds } + exRequests.filter { it.status == 1 }.flatMap { it.subOrderIds }).toSet()

private fun StubState.itemDto(h: Holding): Map<String, Any?> {
    val s = sku(h.skuId); val p = productOfSku(h.skuId)
    val arrived = parseTs(h.arrivedAt); val expire = parseTs(h.storageExpireAt)
    return obj("subOrderId" to h.id, "spuId" to p?.id, "skuId" to h.skuId, "spuTitle" to p?.title.orEmpty(),
        "spuImages" to p?.images.orEmpty().map { img(it) }, "skuTitle" to skuTitle(s), "skuCode" to s?.code, "skuCover" to img(s?.cover),
        "createdAt" to h.createdAt, "storageExpireAt" to h.storageExpireAt,
        "arrivedDays" to (arrived?.let { ((now() - it) / DAY).toInt() } ?: 0),
        "timeoutDays" to (expire?.takeIf { it < now() }?.let { ((now() - it) / DAY).toInt() + 1 } ?: 0),
        "num" to h.num, "isPreSale" to if (h.isPreSale == 1 && h.arrivedAt == null) 1 else 0, "amount" to h.amount,
        "source" to h.source, "obtainedVia" to h.obtainedVia)
}

fun StubState.packageSummary(o: PackageOrder) = obj("id" to o.id, "orderNo" to o.orderNo, "createdAt" to o.createdAt,
    "status" to o.status, "statusText" to PACKAGE_STATUS[o.status].orEmpty(),
    "goodsImages" to o.subOrderIds.mapNotNull { id -> holdings.firstOrNull { it.id == id } }
        .mapNotNull { h -> img(sku(h.skuId)?.cover ?: productOfSku(h.skuId)?.images?.firstOrNull()) },
    "amount" to o.amount, "subOrderCount" to o.subOrderIds.size)

/** A shipping quote for [ids] to [addressId] with an optional shipping coupon. */
private class Quote(val holds: List<Holding>, val address: Address, val express: Long, val guard: Long, val international: Long,
                    val weight: Long, val coupon: Triple<Coupon, CouponDef, Long>?, val couponError: String?) {
    val total get() = express + guard + international
    val pay get() = total - (coupon?.third ?: 0)
}

private fun StubState.quote(m: Member, addressId: Long, ids: List<Long>, couponInstanceId: Long?): Quote {
    val address = addresses.firstOrNull { it.id == addressId && it.memberId == m.id } ?: throw Biz(404, "收货地址不存在")
    if (ids.isEmpty()) throw Biz(400, "请选择要发货的商品")
    val locked = exchangeLocked()
    val holds = ids.distinct().map { id ->
        val h = holdings.firstOrNull { it.id == id && it.memberId == m.id } ?: throw Biz(404, "所选商品不在您的仓库中")
        if (h.state != 1) throw Biz(409, "所选商品已在发货单中")
        if (h.id in locked) throw Biz(409, "所选商品正在置换中，不能发货")
        if (h.isPreSale == 1 && h.arrivedAt == null) throw Biz(4015, "预售商品到货后才能发货")
        h
    }
    val n = holds.sumOf { it.num }.toLong()
    val cfg = shipping
    val intl = address.province in cfg.internationalProvinces
    val express = cfg.baseFee + cfg.perItemFee * (n - 1) + if (address.province in cfg.remoteProvinces) cfg.remoteExtra else 0
    val guard = holds.sumOf { it.amount * it.num } * cfg.guardPermille / 1000
    val international = if (intl) cfg.internationalPerItem * n else 0
    val total = express + guard + international
    var error: String? = null
    val coupon = runCatching { applyCoupon(m.id, couponInstanceId, "shipping", total) }.getOrElse { error = it.message; null }
    return Quote(holds, address, express, guard, international, if (intl) cfg.itemWeight * n else 0, coupon, error)
}

private fun StubState.payPackage(o: PackageOrder, m: Member, channel: String): Map<String, Any?> {
    val settled = channel == "balance" || o.amount == 0L
    if (settled) { debit(m, o.amount, "发货单 ${o.orderNo} 运费"); settlePackage(o, channel) } else o.channel = channel
    return prepayReply(o.orderNo, o.amount, o.expressAmount + o.guardAmount + o.internationalAmount, o.couponAmount, channel, settled, "发货运费")
}

fun Registry.packageRoutes() {
    post("app/std/package/list") {
        val kind = int("orderType") ?: int("status")
        val only = if (has("subOrderIds")) longs("subOrderIds").toSet() else null
        val kw = text("keyword")?.lowercase()
        val locked = state.exchangeLocked()
        val rows = state.holdings.filter { h ->
            h.memberId == member.id && h.state == 1 && h.id !in locked && (only == null || h.id in only) &&
                (kind == null || state.itemType(h) == when (kind) { 2 -> 0; 3 -> 2; else -> 1 }) &&
                (kw == null || "${state.productOfSku(h.skuId)?.title} ${state.skuTitle(state.sku(h.skuId))}".lowercase().contains(kw))
        }
        val title = { h: Holding -> "${state.productOfSku(h.skuId)?.title}${state.skuTitle(state.sku(h.skuId))}" }
        val sorted = when (text("sortType")) {
            "createdAtAsc" -> rows.sortedWith(compareBy<Holding> { state.parseTs(it.createdAt) ?: 0 }.thenBy { it.id })
            "skuTitleAsc" -> rows.sortedBy(title)
            "skuTitleDesc" -> rows.sortedByDescending(title)
            else -> rows.sortedWith(compareByDescending<Holding> { state.parseTs(it.createdAt) ?: 0 }.thenByDescending { it.id })
        }
        page(sorted, 20) { state.itemDto(it) }
    }
    post("app/std/package/express/fee") {
        val q = state.quote(member, reqLong("addressId"), longs("subOrderIds"), long("couponInstanceId"))
        obj("couponAmount" to (q.coupon?.third ?: 0L), "payAmount" to q.pay, "couponValid" to (q.couponError == null),
            "couponInvalidReason" to q.couponError, "totalGuardFee" to q.guard, "totalExpressFee" to q.express,
            "totalInternationalFee" to q.international, "internationalWeight" to q.weight, "totalFee" to q.total)
    }
    post("app/std/package/coupon/available") {
        val q = state.quote(member, reqLong("addressId"), longs("subOrderIds"), null)
        state.usableCoupons(member.id, "shipping", q.total).map { (c, d) ->
            obj("couponInstanceId" to c.id, "title" to d.title, "thresholdAmount" to d.thresholdAmount,
                "discountAmount" to d.deductionAmount.coerceAtMost(q.total), "validStartTime" to c.validStartTime, "validEndTime" to c.validEndTime)
        }
    }
    post("app/std/package/prepay") {
        val m = member
        val channel = state.channelOf(null, text("platform") ?: "alipay")
        val requestId = text("requestId")
        val existing = text("orderNo")?.let { no -> state.packageOrders.firstOrNull { it.orderNo == no && it.memberId == m.id } ?: throw Biz(404, "发货单不存在") }
            ?: requestId?.let { rid -> state.packageOrders.firstOrNull { it.requestId == rid && it.memberId == m.id } }
        if (existing != null) {
            return@post when (existing.status) {
                1 -> state.payPackage(existing, m, channel)
                2, 3, 4 -> state.prepayReply(existing.orderNo, existing.amount, existing.amount + existing.couponAmount,
                    existing.couponAmount, existing.channel, true, "发货运费")
                else -> throw Biz(409, "发货单已关闭，请重新提交")
            }
        }
        val q = state.quote(m, reqLong("addressId"), longs("subOrderIds"), long("couponInstanceId"))
        q.couponError?.let { throw Biz(4005, it) }
        if (channel == "balance" && m.balance < q.pay) throw Biz(4002, "余额不足，当前余额 ${state.yuan(m.balance)} 元，需支付 ${state.yuan(q.pay)} 元")
        val a = q.address
        val o = PackageOrder(state.nextId(), state.orderNo("PK"), m.id, q.holds.map { it.id },
            Address(a.id, a.memberId, a.groupId, a.aliasName, a.name, a.mobile, a.province, a.provinceCode, a.city, a.cityCode,
                a.district, a.districtCode, a.address), q.express, q.guard, q.international, q.coupon?.first?.id, q.coupon?.second?.title,
            q.coupon?.third ?: 0, q.pay, requestId, channel, 1, state.ts(), state.now() + state.payTimeoutMs())
        state.packageOrders += o
        q.holds.forEach { it.state = 2 }
        q.coupon?.first?.let { it.status = 2; it.usedBy = o.orderNo }
        state.payPackage(o, m, channel)
    }
    post("app/std/package/order/list") {
        val status = int("status")
        page(state.packageOrders.filter { it.memberId == member.id && (status == null || it.status == status) }.sortedByDescending { it.id }, 10) {
            state.packageSummary(it)
        }
    }
    fun Call.order(): PackageOrder =
        state.packageOrders.firstOrNull { it.orderNo == reqText("orderNo") && it.memberId == member.id } ?: throw Biz(404, "发货单不存在")
    post("app/std/package/order/detail") {
        val o = order(); val a = o.address
        obj("paymentChannel" to o.channel, "originAmount" to o.expressAmount + o.guardAmount + o.internationalAmount,
            "couponAmount" to o.couponAmount, "couponInstanceId" to o.couponInstanceId, "couponTitle" to o.couponTitle,
            "requestId" to o.requestId, "id" to o.id, "orderNo" to o.orderNo, "outOrderNo" to if (o.paymentAt != null && o.channel != "balance") "T" + o.orderNo else null,
            "status" to o.status, "statusText" to PACKAGE_STATUS[o.status].orEmpty(), "paymentExpiredAt" to state.ts(o.paymentExpiredAt),
            "paymentAt" to o.paymentAt, "deliveredAt" to o.deliveredAt, "receivedAt" to o.receivedAt, "createdAt" to o.createdAt,
            "memberAddressId" to a.id, "memberAddress" to listOf(a.province, a.city, a.district, a.address).filter { it.isNotBlank() }.joinToString(" "),
            "receiverName" to a.name, "receiverMobile" to a.mobile, "expressCompany" to o.expressCompany,
            "expressCompanyName" to o.expressCompanyName, "expressNo" to o.expressNo, "expressAmount" to o.expressAmount,
            "guardAmount" to o.guardAmount, "internationalAmount" to o.internationalAmount, "amount" to o.amount,
            "subOrders" to o.subOrderIds.mapNotNull { id -> state.holdings.firstOrNull { it.id == id } }.map { h ->
                val d = state.itemDto(h)
                obj("subOrderId" to h.id, "spuId" to d["spuId"], "skuId" to h.skuId, "spuTitle" to d["spuTitle"], "spuImages" to d["spuImages"],
                    "skuTitle" to d["skuTitle"], "amount" to h.amount, "num" to h.num, "isPreSale" to d["isPreSale"], "status" to o.status,
                    "statusText" to PACKAGE_STATUS[o.status].orEmpty())
            })
    }
    post("app/std/package/order/cancel") {
        val o = order()
        if (o.status != 1) throw Biz(409, "只有待支付的发货单可以取消")
        o.status = 7; state.releaseCoupon(o.orderNo)
        state.holdings.filter { it.id in o.subOrderIds && it.state == 2 }.forEach { it.state = 1 }
        true
    }
    post("app/std/package/order/receive") {
        val o = order()
        if (o.status != 3) throw Biz(409, "发货单尚未发货，不能确认收货")
        o.status = 4; o.receivedAt = state.ts(); true
    }
}
