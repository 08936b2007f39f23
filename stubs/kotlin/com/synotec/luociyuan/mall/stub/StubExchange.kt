// Exchange (swap market) and magic cards of the mall backend stand-in: listings, private listings,
// requests, deals that move holdings between members; written for this project's tests and start command.
package com.synotec.luociyuan.mall.stub

private fun StubState.overdue(h: Holding) = (parseTs(h.storageExpireAt) ?: Long.MAX_VALUE) < now()
fun StubState.itemType(h: Holding) = when {
    overdue(h) -> 2
    h.isPreSale == 1 && h.arrivedAt == null -> 0
    else -> 1
}
private fun itemTypeLabel(t: Int) = when (t) { 0 -> "预售"; 2 -> "待补仓储费"; else -> "现货" }
private fun StubState.lockedIds(): Set<Long> =
    (listings.filter { it.status == 1 }.flatMap { it.offerIds } + exRequests.filter { it.status == 1 }.flatMap { it.subOrderIds }).toSet()
private fun StubState.cardsInUse(): Set<Long> = exRequests.filter { it.status == 1 }.flatMap { it.magicCardIds }.toSet()
private fun exchangeBlock(h: Holding): String? = if (h.source == 1 || h.source == 4) "商城和拼团商品不支持置换" else null

private fun StubState.holdDto(h: Holding): Map<String, Any?> {
    val s = sku(h.skuId); val p = productOfSku(h.skuId); val block = exchangeBlock(h)
    return obj("id" to h.id, "subOrderId" to h.id, "subOrderNo" to h.subOrderNo, "spuId" to p?.id, "spuTitle" to p?.title,
        "spuImages" to p?.images.orEmpty().map { img(it) }, "skuId" to h.skuId, "skuTitle" to skuTitle(s), "skuCover" to img(s?.cover),
        "skuSpecs" to skuTitle(s), "storageExpireAt" to h.storageExpireAt, "needPayStorage" to if (overdue(h)) 1 else 0,
        "exchangeLock" to if (h.id in lockedIds()) 1 else 0, "isPreSale" to h.isPreSale, "arrivedAt" to h.arrivedAt,
        "channel" to p?.channel, "sourceChannel" to p?.channel, "source" to h.source, "exchangeEnabled" to (block == null),
        "exchangeDisabledReason" to block)
}

/** An ExchangeOrderItemDto row for a holding or (itemType 2) a magic card. */
private fun StubState.itemRow(h: Holding?, card: MagicCard?, direction: Int): Map<String, Any?> {
    if (card != null) return obj("itemType" to 2, "itemTypeLabel" to "抵扣卡", "magicCardId" to card.id, "cardNo" to card.cardNo,
        "spuImages" to emptyList<String>(), "direction" to direction, "quantity" to 1)
    val s = sku(h!!.skuId); val p = productOfSku(h.skuId); val t = itemType(h)
    return obj("itemType" to t, "itemTypeLabel" to itemTypeLabel(t), "subOrderId" to h.id, "spuTitle" to p?.title,
        "spuImages" to p?.images.orEmpty().map { img(it) }, "skuTitle" to skuTitle(s), "skuCover" to img(s?.cover),
        "skuSpecs" to skuTitle(s), "direction" to direction, "quantity" to 1)
}

private fun StubState.selectableHolds(m: Member, skuId: Long) = holdings.count {
    it.memberId == m.id && it.state == 1 && it.skuId == skuId && !overdue(it) && exchangeBlock(it) == null && it.id !in lockedIds()
}

private fun StubState.listingDto(l: Listing, viewer: Member): Map<String, Any?> {
    val owner = memberById(l.memberId)
    val offers = l.offerIds.mapNotNull { id -> holdings.firstOrNull { it.id == id } }
    val wants = l.wants.map { w ->
        val s = sku(w.skuId); val p = productOfSku(w.skuId); val mine = selectableHolds(viewer, w.skuId)
        obj("skuId" to w.skuId, "spuId" to (p?.id ?: w.spuId), "spuTitle" to p?.title, "skuTitle" to skuTitle(s),
            "skuCover" to img(s?.cover ?: p?.images?.firstOrNull()), "skuSpecs" to skuTitle(s), "quantity" to w.quantity,
            "myHoldCount" to mine, "gapCount" to (w.quantity - mine).coerceAtLeast(0), "source" to if (p?.channel == "mall") 1 else 3)
    }
    val gap = wants.sumOf { it["gapCount"] as Int }
    val myCards = magicCards.count { it.memberId == viewer.id && it.status == 1 && it.id !in cardsInUse() }
    val block = when {
        l.status != 1 -> "挂单已结束"
        l.memberId == viewer.id -> "不能置换自己的挂单"
        gap > 0 && l.allowMagicCard != 1 -> "持有的商品不足，该挂单不接受抵扣卡"
        gap > myCards -> "持有的商品不足，还差 ${gap - myCards} 件"
        else -> null
    }
    val offerType = offers.firstOrNull()?.let { itemType(it) }
    return obj("id" to l.id, "listingId" to l.id, "version" to l.version, "memberNick" to owner?.nick, "memberAvatar" to img(owner?.avatar),
        "offerType" to offerType, "offerCount" to offers.size,
        "offers" to offers.map { h -> itemRow(h, null, 1) + obj("offerType" to offerType, "arrivedAt" to h.arrivedAt,
            "spuId" to productOfSku(h.skuId)?.id, "skuId" to h.skuId, "source" to h.source) },
        "wantItemCount" to l.wants.sumOf { it.quantity }, "wants" to wants, "allowMagicCard" to l.allowMagicCard,
        "status" to l.status, "statusLabel" to when (l.status) { 1 -> "置换中"; 2 -> "已成交"; else -> "已撤回" },
        "createdAt" to l.createdAt, "passwordRequired" to if (l.accessPassword != null) 1 else 0,
        "accessPassword" to if (l.memberId == viewer.id) l.accessPassword else null, "canDeal" to (block == null),
        "needMagicCardCount" to gap, "myMagicCardCount" to myCards, "dealBlockReason" to block)
}

private val REQUEST_STATUS = mapOf(1 to "待确认", 2 to "已接受", 3 to "已拒绝", 4 to "已撤回", 5 to "已失效")

private fun StubState.requestDto(r: ExRequest, role: Int): Map<String, Any?> {
    val l = listings.first { it.id == r.listingId }
    val other = memberById(if (role == 1) r.memberId else l.memberId)
    return obj("id" to r.id, "version" to r.version, "listingId" to r.listingId, "role" to role, "status" to r.status,
        "statusLabel" to REQUEST_STATUS[r.status], "counterpartyNick" to other?.nick, "counterpartyAvatar" to img(other?.avatar),
        "offerItems" to l.offerIds.mapNotNull { id -> holdings.firstOrNull { it.id == id } }.map { itemRow(it, null, if (role == 1) 1 else 2) },
        "requestItems" to r.subOrderIds.mapNotNull { id -> holdings.firstOrNull { it.id == id } }.map { itemRow(it, null, if (role == 1) 2 else 1) } +
            r.magicCardIds.mapNotNull { id -> magicCards.firstOrNull { it.id == id } }.map { itemRow(null, it, if (role == 1) 2 else 1) },
        "magicCardCount" to r.magicCardIds.size, "rejectReason" to r.rejectReason, "exchangeOrderId" to r.exchangeOrderId,
        "createdAt" to r.createdAt)
}

private fun StubState.listingFor(c: Call, id: Long): Listing {
    val l = listings.firstOrNull { it.id == id } ?: throw Biz(404, "挂单不存在")
    if (l.accessPassword != null && l.memberId != c.member.id && (c.member.id to l.id) !in unlockedListings)
        throw Biz(4011, "这是私密挂单，请先输入6位口令")
    return l
}

/** Checks an offer of [m] against listing [l]; returns the cards that cover the missing units. */
private fun StubState.checkOffer(l: Listing, m: Member, subOrderIds: List<Long>, cardIds: List<Long>): List<MagicCard> {
    if (l.status != 1) throw Biz(409, "挂单已结束")
    if (l.memberId == m.id) throw Biz(400, "不能置换自己的挂单")
    if (subOrderIds.toSet().size != subOrderIds.size || cardIds.toSet().size != cardIds.size) throw Biz(400, "请勿重复选择")
    val wanted = l.wants.groupBy { it.skuId }.mapValues { e -> e.value.sumOf { it.quantity } }
    val targetType = l.offerIds.firstNotNullOfOrNull { id -> holdings.firstOrNull { it.id == id } }?.let { itemType(it) }
    val holds = subOrderIds.map { id ->
        val h = holdings.firstOrNull { it.id == id && it.memberId == m.id && it.state == 1 } ?: throw Biz(404, "所选商品不在您的仓库中")
        if (h.id in lockedIds()) throw Biz(409, "所选商品正在其他置换中")
        if (overdue(h)) throw Biz(4012, "所选商品需先补缴仓储费")
        exchangeBlock(h)?.let { throw Biz(4013, it) }
        if (h.skuId !in wanted) throw Biz(400, "所选商品不在对方想要的清单中")
        if (targetType != null && itemType(h) != targetType) throw Biz(400, "所选商品的类型（现货/预售）与挂单不一致")
        h
    }
    holds.groupingBy { it.skuId }.eachCount().forEach { (sku, n) -> if (n > wanted.getValue(sku)) throw Biz(400, "所选商品超过对方想要的数量") }
    val need = (wanted.values.sum() - holds.size).coerceAtLeast(0)
    if (need > 0 && l.allowMagicCard != 1) throw Biz(4014, "该挂单不接受抵扣卡，请选齐对方想要的商品")
    if (cardIds.size != need) throw Biz(400, "需要使用 $need 张抵扣卡")
    return cardIds.map { id ->
        magicCards.firstOrNull { it.id == id && it.memberId == m.id && it.status == 1 && id !in cardsInUse() } ?: throw Biz(404, "抵扣卡不可用")
    }
}

/** The swap itself: holdings change owners, cards are used up, the listing closes and an exchange order is made. */
private fun StubState.deal(l: Listing, r: ExRequest): ExOrder {
    val seller = memberById(l.memberId)!!; val buyer = memberById(r.memberId)!!
    val sellerHolds = l.offerIds.map { id -> holdings.first { it.id == id } }
    val buyerHolds = r.subOrderIds.map { id -> holdings.first { it.id == id } }
    if (sellerHolds.any { it.memberId != seller.id || it.state != 1 } || buyerHolds.any { it.memberId != buyer.id || it.state != 1 })
        throw Biz(409, "置换商品已变动，无法成交")
    val cards = r.magicCardIds.map { id -> magicCards.first { it.id == id } }
    val order = ExOrder(nextId(), orderNo("EX"), l.id, r.id, seller.id, buyer.id, sellerHolds.map { itemRow(it, null, 1) },
        buyerHolds.map { itemRow(it, null, 2) } + cards.map { itemRow(null, it, 2) }, cards.size, ts())
    sellerHolds.forEach { it.memberId = buyer.id; it.obtainedVia = 2 }
    buyerHolds.forEach { it.memberId = seller.id; it.obtainedVia = 2 }
    cards.forEach { it.status = 2 }
    l.status = 2; l.version += 1
    r.status = 2; r.version += 1; r.exchangeOrderId = order.id
    exRequests.filter { it.listingId == l.id && it.status == 1 }.forEach { it.status = 5; it.version += 1 }
    exOrders += order
    addMessage(seller.id, "exchange", "置换成交", "挂单 ${l.id} 已与 ${buyer.nick} 成交，换得的商品已放入仓库。")
    addMessage(buyer.id, "exchange", "置换成交", "与 ${seller.nick} 的置换已成交，换得的商品已放入仓库。")
    return order
}

private val CARD_STATUS = mapOf(1 to "待支付", 2 to "已支付", 3 to "已关闭")

private fun StubState.cardOrderDto(o: CardOrder) = obj("id" to o.id, "orderNo" to o.orderNo, "quantity" to o.quantity,
    "unitPrice" to o.unitPrice, "amount" to o.amount, "payType" to o.payType, "status" to o.status, "statusText" to CARD_STATUS[o.status],
    "failReason" to o.failReason, "createdAt" to o.createdAt, "paymentAt" to o.paymentAt)

private fun StubState.cardsAvailable() = (cardProduct.stock - cardOrders.filter { it.status == 1 }.sumOf { it.quantity }).coerceAtLeast(0)

fun Registry.exchangeRoutes() {
    fun Call.listings(list: List<Listing>): Map<String, Any?> {
        val status = int("status"); val only = long("listingId"); val kw = text("keyword")?.lowercase()
        val rows = list.filter { l -> (status == null || l.status == status) && (only == null || l.id == only) &&
            (kw == null || (l.offerIds.mapNotNull { id -> state.holdings.firstOrNull { it.id == id }?.skuId } + l.wants.map { it.skuId })
                .any { state.productOfSku(it)?.title?.lowercase()?.contains(kw) == true }) }.sortedByDescending { it.id }
        return page(rows, 10) { state.listingDto(it, member) }
    }
    post("app/exchange/market/list") { listings(if (has("status")) state.listings else state.listings.filter { it.status == 1 }) }
    post("app/exchange/listing/my") { listings(state.listings.filter { it.memberId == member.id }) }
    post("app/exchange/listing/detail") { state.listingDto(state.listingFor(this, reqLong("id")), member) }
    post("app/exchange/listing/password/verify") {
        val l = state.listings.firstOrNull { it.id == reqLong("listingId") } ?: throw Biz(404, "挂单不存在")
        val ok = l.accessPassword == null || l.accessPassword == str("accessPassword")
        if (ok) state.unlockedListings += member.id to l.id
        ok
    }
    post("app/exchange/hold/list") {
        val kw = text("keyword")?.lowercase()
        val list = state.holdings.filter { it.memberId == member.id && it.state == 1 }.filter { h ->
            kw == null || "${state.productOfSku(h.skuId)?.title} ${state.skuTitle(state.sku(h.skuId))}".lowercase().contains(kw)
        }.sortedByDescending { it.id }
        page(list, 20) { state.holdDto(it) }
    }
    post("app/exchange/want/goods/list") {
        val kw = text("title")?.lowercase()
        val list = state.products.filter { it.status == 1 && (kw == null || it.title.lowercase().contains(kw)) }
        page(list, 20) { p ->
            obj("id" to p.id, "title" to p.title, "images" to p.images.map { state.img(it) }, "skuList" to p.skus.map { s ->
                obj("id" to s.id, "spuId" to p.id, "title" to state.skuTitle(s), "specsTitle" to s.specsTitle, "cover" to state.img(s.cover),
                    "actualAmount" to s.actualAmount, "stock" to s.stock, "status" to s.status, "source" to if (p.channel == "mall") 1 else 3)
            })
        }
    }
    post("app/exchange/publish") {
        val m = member
        val ids = longs("offerSubOrderIds").distinct().ifEmpty { throw Biz(400, "请选择要挂出的商品") }
        val holds = ids.map { id ->
            val h = state.holdings.firstOrNull { it.id == id && it.memberId == m.id && it.state == 1 } ?: throw Biz(404, "所选商品不在您的仓库中")
            if (h.id in state.lockedIds()) throw Biz(409, "所选商品正在其他置换中")
            if (state.overdue(h)) throw Biz(4012, "所选商品需先补缴仓储费")
            exchangeBlock(h)?.let { throw Biz(4013, it) }
            h
        }
        if (holds.map { state.itemType(it) }.distinct().size > 1) throw Biz(400, "现货与预售商品不能同时挂出")
        val wants = objects("wants").map { w ->
            val skuId = (w["skuId"] as? Number)?.toLong() ?: throw Biz(400, "缺少想要商品的 skuId")
            val p = state.productOfSku(skuId) ?: throw Biz(404, "想要的商品不存在")
            val q = (w["quantity"] as? Number)?.toInt() ?: 1
            if (q !in 1..99) throw Biz(400, "想要的数量需在1-99之间")
            Want(skuId, p.id, q)
        }.ifEmpty { throw Biz(400, "请添加想要的商品") }
        val allowCard = int("allowMagicCard") == 1; val private = int("passwordEnabled") == 1
        if (allowCard && !private) throw Biz(400, "允许使用抵扣卡的挂单需设置口令")
        val l = Listing(state.nextId(), m.id, 1, holds.map { it.id }, wants, if (allowCard) 1 else 0,
            if (private) state.digits(6) else null, 1, state.ts())
        state.listings += l
        obj("listingId" to l.id, "id" to l.id, "accessPassword" to l.accessPassword)
    }
    post("app/exchange/withdraw") {
        val l = state.listings.firstOrNull { it.id == reqLong("id") && it.memberId == member.id } ?: throw Biz(404, "挂单不存在")
        if (l.status != 1) throw Biz(409, "挂单已结束")
        l.status = 3; l.version += 1
        state.exRequests.filter { it.listingId == l.id && it.status == 1 }.forEach {
            it.status = 5; it.version += 1
            state.addMessage(it.memberId, "exchange", "置换请求已失效", "对方已撤回挂单 ${l.id}，您的置换请求已失效。")
        }
        true
    }
    post("app/exchange/request/apply") {
        val m = member
        val l = state.listingFor(this, reqLong("listingId"))
        if (long("version")?.let { it != l.version } == true) throw Biz(409, "挂单已更新，请刷新后重试")
        if (state.exRequests.any { it.listingId == l.id && it.memberId == m.id && it.status == 1 }) throw Biz(409, "您已有待确认的置换请求")
        val subIds = longs("subOrderIds")
        val cards = state.checkOffer(l, m, subIds, longs("magicCardIds"))
        val r = ExRequest(state.nextId(), l.id, m.id, 1, subIds, cards.map { it.id }, createdAt = state.ts())
        state.exRequests += r
        state.addMessage(l.memberId, "exchange", "收到置换请求", "${m.nick} 想置换您的挂单 ${l.id}，请尽快处理。")
        r.id
    }
    post("app/exchange/deal") {
        val m = member
        val l = state.listingFor(this, reqLong("listingId"))
        if (long("version")?.let { it != l.version } == true) throw Biz(409, "挂单已更新，请刷新后重试")
        val subIds = longs("subOrderIds")
        val cards = state.checkOffer(l, m, subIds, longs("magicCardIds"))
        val r = ExRequest(state.nextId(), l.id, m.id, 1, subIds, cards.map { it.id }, createdAt = state.ts())
        state.exRequests += r
        val order = state.deal(l, r)
        obj("exchangeOrderId" to order.id, "orderNo" to order.orderNo)
    }
    fun Call.requests(role: Int): Map<String, Any?> {
        val status = int("status"); val only = long("listingId")
        val mine = state.listings.filter { it.memberId == member.id }.map { it.id }.toSet()
        val rows = state.exRequests.filter { r -> (if (role == 1) r.listingId in mine else r.memberId == member.id) &&
            (status == null || r.status == status) && (only == null || r.listingId == only) }.sortedByDescending { it.id }
        return page(rows, 10) { state.requestDto(it, role) }
    }
    post("app/exchange/request/my") { requests(2) }
    post("app/exchange/request/received") { requests(1) }
    fun Call.received(): Pair<ExRequest, Listing> {
        val r = state.exRequests.firstOrNull { it.id == reqLong("id") } ?: throw Biz(404, "置换请求不存在")
        val l = state.listings.first { it.id == r.listingId }
        if (l.memberId != member.id) throw Biz(404, "置换请求不存在")
        if (r.status != 1) throw Biz(409, "该请求已处理")
        if (long("version")?.let { it != r.version } == true) throw Biz(409, "请求已更新，请刷新后重试")
        return r to l
    }
    post("app/exchange/request/accept") {
        val (r, l) = received()
        val order = state.deal(l, r)
        obj("exchangeOrderId" to order.id, "orderNo" to order.orderNo)
    }
    post("app/exchange/request/reject") {
        val (r, l) = received()
        r.status = 3; r.version += 1; r.rejectReason = text("rejectReason")
        state.addMessage(r.memberId, "exchange", "置换请求被拒绝", "您对挂单 ${l.id} 的置换请求被拒绝" + (r.rejectReason?.let { "：$it" } ?: "。"))
        true
    }
    post("app/exchange/request/cancel") {
        val r = state.exRequests.firstOrNull { it.id == reqLong("id") && it.memberId == member.id } ?: throw Biz(404, "置换请求不存在")
        if (r.status != 1) throw Biz(409, "该请求已处理")
        r.status = 4; r.version += 1; true
    }
    post("app/exchange/order/my") {
        val rows = state.exOrders.filter { it.sellerId == member.id || it.buyerId == member.id }.sortedByDescending { it.id }
        page(rows, 10) { o ->
            val other = state.memberById(if (o.sellerId == member.id) o.buyerId else o.sellerId)
            obj("id" to o.id, "orderNo" to o.orderNo, "listingId" to o.listingId, "role" to if (o.sellerId == member.id) 1 else 2,
                "counterpartyNick" to other?.nick, "counterpartyAvatar" to state.img(other?.avatar), "magicCardCount" to o.magicCardCount,
                "createdAt" to o.createdAt)
        }
    }
    post("app/exchange/order/detail") {
        val o = state.exOrders.firstOrNull { it.id == reqLong("id") && (it.sellerId == member.id || it.buyerId == member.id) }
            ?: throw Biz(404, "置换订单不存在")
        val seller = o.sellerId == member.id
        val other = state.memberById(if (seller) o.buyerId else o.sellerId)
        obj("id" to o.id, "orderNo" to o.orderNo, "role" to if (seller) 1 else 2, "counterpartyNick" to other?.nick,
            "counterpartyAvatar" to state.img(other?.avatar), "createdAt" to o.createdAt,
            "gaveItems" to if (seller) o.sellerItems else o.buyerItems, "gotItems" to if (seller) o.buyerItems else o.sellerItems)
    }

    // ---- magic cards ----
    post("app/exchange/card/my") {
        state.magicCards.filter { it.memberId == member.id }.sortedWith(compareBy<MagicCard> { it.status }.thenByDescending { it.id }).map { c ->
            obj("id" to c.id, "cardNo" to c.cardNo, "status" to c.status,
                "statusLabel" to when { c.id in state.cardsInUse() -> "置换中"; c.status == 1 -> "可使用"; c.status == 2 -> "已使用"; else -> "已过期" },
                "source" to c.source, "expiredAt" to c.expiredAt, "createdAt" to c.createdAt)
        }
    }
    post("app/exchange/card/product/detail") {
        val p = state.cardProduct; val left = state.cardsAvailable()
        val reason = when { p.saleEnabled != 1 -> "抵扣卡暂停销售"; left <= 0 -> "抵扣卡已售罄"; else -> null }
        obj("id" to p.id, "title" to p.title, "saleEnabled" to p.saleEnabled, "unitPrice" to p.unitPrice, "availableStock" to left,
            "maxQuantityPerOrder" to p.maxQuantityPerOrder, "canBuy" to (reason == null), "disabledReason" to reason)
    }
    post("app/exchange/card/purchase/prepay") {
        val m = member; val p = state.cardProduct
        val q = int("quantity") ?: throw Biz(400, "缺少 quantity")
        if (p.saleEnabled != 1) throw Biz(4008, "抵扣卡暂停销售")
        if (q < 1 || q > p.maxQuantityPerOrder) throw Biz(400, "每单可购买 1-${p.maxQuantityPerOrder} 张")
        if (q > state.cardsAvailable()) throw Biz(4004, "抵扣卡库存不足，仅剩 ${state.cardsAvailable()} 张")
        val payType = int("payType")
        if (payType != 1 && payType != 2) throw Biz(400, "不支持的支付方式")
        val channel = state.channelOf(payType, text("platform"))
        val amount = p.unitPrice * q; val no = state.orderNo("MC")
        val settled = channel == "balance" || amount == 0L
        if (settled) state.debit(m, amount, "购买抵扣卡 $q 张")
        val o = CardOrder(state.nextId(), no, m.id, q, p.unitPrice, amount, payType, channel, 1, state.ts(), state.now() + state.payTimeoutMs())
        state.cardOrders += o
        if (settled) state.settleCard(o, channel)
        state.prepayReply(no, amount, amount, 0, channel, settled, p.title) + ("unitPrice" to p.unitPrice)
    }
    post("app/exchange/card/purchase/order/list") {
        page(state.cardOrders.filter { it.memberId == member.id && (int("status") == null || it.status == int("status")) }.sortedByDescending { it.id }, 10) {
            state.cardOrderDto(it)
        }
    }
    post("app/exchange/card/purchase/order/detail") {
        state.cardOrders.firstOrNull { it.orderNo == reqText("orderNo") && it.memberId == member.id }?.let { state.cardOrderDto(it) }
            ?: throw Biz(404, "订单不存在")
    }
}
