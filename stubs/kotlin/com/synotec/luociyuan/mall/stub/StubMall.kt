// Mall side of the mall backend stand-in (tenants, home, catalog, products, cart, favourites, standard
// orders, group buy); written for this project's tests and start command.
package com.synotec.luociyuan.mall.stub

fun StubState.productDto(p: Product, viewer: Member?): Map<String, Any?> {
    val skus = p.skus.filter { it.status == 1 }
    val buyable = p.channel == "mall"
    return obj(
        "id" to p.id, "categoryId" to p.categoryId, "categoryText" to categories.firstOrNull { it.id == p.categoryId }?.title,
        "title" to p.title, "channel" to p.channel, "sourceChannel" to p.channel,
        "channelText" to if (buyable) "商城" else "盲盒", "images" to p.images.map { img(it) }, "specs" to emptyList<Any>(),
        "description" to p.description, "minAmount" to (skus.minOfOrNull { it.actualAmount } ?: 0L),
        "maxAmount" to (skus.maxOfOrNull { it.actualAmount } ?: 0L), "stockQuantity" to skus.sumOf { it.stock },
        "saleCount" to p.saleCount, "favoriteCount" to favorites.count { it.second == p.id }.toLong(),
        "isFavorite" to viewer?.let { (it.id to p.id) in favorites },
        "isLimitBuyQuantity" to if (p.limitBuyQuantity != null) 1 else 0, "limitBuyQuantity" to p.limitBuyQuantity,
        "isPreSale" to p.isPreSale, "expectedArrivalDate" to p.expectedArrivalDate, "canPurchase" to buyable,
        "purchaseEnabled" to (buyable && p.status == 1), "status" to p.status,
        "skuSpecsGroup" to p.specNames.mapIndexed { i, name -> name to skus.mapNotNull { it.specsTitle.getOrNull(i) }.distinct() }.toMap(),
        "createdAt" to p.createdAt,
        "skuList" to skus.map { s ->
            obj("id" to s.id, "spuId" to p.id, "specsTitle" to s.specsTitle, "specsCode" to s.code, "specs" to s.specsTitle,
                "cover" to img(s.cover ?: p.images.firstOrNull()), "code" to s.code, "originAmount" to s.originAmount,
                "actualAmount" to s.actualAmount, "originScore" to 0L, "actualScore" to 0L, "stock" to s.stock,
                "weight" to s.weight, "status" to s.status)
        })
}

private val STD_STATUS = mapOf(1 to "待付款", 2 to "待发货", 3 to "待收货", 4 to "已完成", 5 to "已退款", 6 to "已超时",
    7 to "支付失败", 8 to "退款失败", 9 to "退款中")

fun StubState.stdOrderDto(o: StdOrder) = obj(
    "id" to o.id, "orderNo" to o.orderNo, "memberId" to o.memberId, "goodsNum" to o.lines.sumOf { it.num },
    "originAmount" to o.originAmount, "couponAmount" to o.couponAmount, "amount" to o.amount, "payType" to o.payType,
    "payTypeText" to payTypeText(o.channel), "status" to o.status, "statusText" to STD_STATUS[o.status].orEmpty(),
    "paymentAt" to o.paymentAt, "createdAt" to o.createdAt, "source" to o.source,
    "children" to o.lines.map { l ->
        val p = product(l.spuId); val s = sku(l.skuId)
        obj("id" to l.id, "orderSubNo" to l.orderSubNo, "spuId" to l.spuId, "skuId" to l.skuId, "spuTitle" to p?.title.orEmpty(),
            "skuTitle" to skuTitle(s), "images" to listOfNotNull(img(s?.cover ?: p?.images?.firstOrNull())), "amount" to l.amount,
            "num" to l.num, "status" to o.status, "statusText" to STD_STATUS[o.status].orEmpty(), "source" to o.source)
    })

private fun StubState.groupPending(g: GroupActivity, skuId: Long, memberId: Long? = null) = orders
    .filter { it.status == 1 && it.groupActivityId == g.id && (memberId == null || it.memberId == memberId) }
    .sumOf { o -> o.lines.filter { it.skuId == skuId }.sumOf { it.num.toLong() } }

private fun StubState.groupAvailable(g: GroupActivity, gs: GroupSku) = (gs.totalStock - gs.soldCount - groupPending(g, gs.skuId)).coerceAtLeast(0)

private fun StubState.groupMine(g: GroupActivity, skuId: Long, memberId: Long) = orders
    .filter { it.status == 2 && it.groupActivityId == g.id && it.memberId == memberId }
    .sumOf { o -> o.lines.filter { it.skuId == skuId }.sumOf { it.num.toLong() } }

private fun StubState.groupOpen(g: GroupActivity) = g.status == 1 &&
    (parseTs(g.startAt) ?: 0) <= now() && now() <= (parseTs(g.endAt) ?: Long.MAX_VALUE)

/** A feed row of the home/catalog feed with its sort keys. */
private class FeedRow(val item: Map<String, Any?>, val created: Long, val sales: Long, val sort: Int)

private fun StubState.feed(kind: Int?, categoryId: Long?): List<FeedRow> {
    val cats = categoryId?.let { categoryFamily(it) }
    fun inCat(id: Long?) = cats == null || id in cats
    fun row(id: Long, cat: Long?, type: String, title: String, cover: String?, price: Long, created: String, soldOut: Boolean,
            sales: Long, sort: Int) = FeedRow(obj("id" to id, "categoryId" to cat, "type" to type, "title" to title,
        "cover" to img(cover), "priceInCents" to price, "createdAt" to created, "soldOut" to soldOut), parseTs(created) ?: 0, sales, sort)
    val out = mutableListOf<FeedRow>()
    if (kind == null || kind == 1 || kind == 2) products.filter { it.status == 1 && it.channel == "mall" && inCat(it.categoryId) }
        .filter { kind != 2 || it.isPreSale == 1 }.forEach { p ->
            out += row(p.id, p.categoryId, "PRODUCT", p.title, p.images.firstOrNull(), p.skus.minOfOrNull { it.actualAmount } ?: 0,
                p.createdAt, p.skus.sumOf { it.stock } <= 0, p.saleCount, p.sort)
        }
    if (kind == null || kind == 3) blindBoxes.filter { it.status == 1 && inCat(it.categoryId) }.forEach { b ->
        val left = b.prizes.sumOf { it.remaining } - blindOrders.filter { it.status == 1 && it.activityId == b.id }.sumOf { it.drawCount }
        out += row(b.id, b.categoryId, "BLIND_BOX", b.title, b.cover, b.drawPrice, b.createdAt, left <= 0,
            b.prizes.sumOf { (it.quantity - it.remaining).toLong() }, b.sort)
    }
    if (kind == null || kind == 4) groupBuys.filter { it.status == 1 && inCat(product(it.spuId)?.categoryId) }.forEach { g ->
        out += row(g.id, product(g.spuId)?.categoryId, "GROUP_BUY", g.title, g.cover, g.skus.minOfOrNull { it.groupPrice } ?: 0,
            g.createdAt, g.skus.all { groupAvailable(g, it) <= 0 }, g.skus.sumOf { it.soldCount }, 0)
    }
    return out
}

/** Validates goods lines of a mall order: (sku, product, num). */
private fun StubState.mallLines(goods: List<Map<String, Any?>>): List<Triple<Sku, Product, Int>> {
    if (goods.isEmpty()) throw Biz(400, "请选择要购买的商品")
    val lines = goods.map { g ->
        val skuId = (g["skuId"] as? Number)?.toLong() ?: throw Biz(400, "缺少 skuId")
        val num = (g["num"] as? Number)?.toInt() ?: 1
        if (num < 1) throw Biz(400, "购买数量至少为1")
        val sku = sku(skuId) ?: throw Biz(404, "商品不存在或已下架")
        val p = productOfSku(skuId)!!
        if (p.channel != "mall") throw Biz(4006, "「${p.title}」仅限盲盒抽取，不能直接购买")
        if (p.status != 1 || sku.status != 1) throw Biz(4006, "「${p.title}」已下架")
        Triple(sku, p, num)
    }
    lines.groupBy { it.first.id }.forEach { (_, same) ->
        val (sku, p, _) = same.first(); val total = same.sumOf { it.third }
        if (total > sku.stock) throw Biz(4004, "「${p.title}」库存不足，仅剩 ${sku.stock} 件")
        p.limitBuyQuantity?.let { if (total > it) throw Biz(4007, "「${p.title}」每单限购 $it 件") }
    }
    return lines
}

fun Registry.mallRoutes() {
    post("app/tenant/list", auth = false) {
        val parent = text("tenantParentId"); val level = int("tenantLevel"); val status = int("status")
        state.tenants.filter { (parent == null || it.tenantParentId == parent) && (level == null || it.tenantLevel == level) &&
            (status == null || it.status == status) }
            .map { obj("id" to it.id, "business" to it.business, "industry" to it.industry, "tenantName" to it.tenantName, "tenantAlias" to it.tenantAlias) }
    }
    post("app/article/list", auth = false) {
        val tenant = long("currentTenantId"); val category = int("category"); val show = int("isShow")
        val list = state.articles.filter { (it.tenantId == null || tenant == null || it.tenantId == tenant) &&
            (category == null || it.category == category) && (show == null || it.isShow == show) }.sortedBy { it.sort }
        page(list, 100) { a ->
            obj("id" to a.id, "storeId" to a.storeId, "type" to a.type, "category" to a.category, "title" to a.title,
                "description" to a.description, "cover" to state.img(a.cover), "appId" to a.appId, "jumpUrl" to a.jumpUrl,
                "isShow" to a.isShow, "sort" to a.sort)
        }
    }
    post("app/mall/category/listTree", auth = false) {
        val parent = long("parentId"); val status = int("status"); val type = int("type")
        state.categories.filter { (parent == null || it.parentId == parent) && (status == null || it.status == status) &&
            (type == null || it.type == type) }.sortedWith(compareBy({ it.parentId }, { it.sort }))
            .map { obj("id" to it.id, "parentId" to it.parentId, "title" to it.title, "cover" to state.img(it.cover),
                "status" to it.status, "type" to it.type, "sort" to it.sort) }
    }
    post("app/home/feed/list", auth = false) {
        val rows = state.feed(int("kind"), long("categoryId"))
        val sorted = when (text("orderBy")) {
            "created", "new" -> rows.sortedByDescending { it.created }
            "saleCount", "sales" -> rows.sortedByDescending { it.sales }
            else -> rows.sortedWith(compareBy<FeedRow> { it.sort }.thenByDescending { it.created })
        }
        page(sorted, 20) { it.item }
    }
    post("app/home/float-window/enabled", auth = false) { state.floatWindowEnabled }

    // ---- products ----
    post("app/mall/spu/list", auth = false) {
        val channel = text("channel"); val status = int("status"); val pre = int("isPreSale")
        val keyword = (text("title") ?: text("keyword"))?.lowercase()
        val cats = long("categoryId")?.let { state.categoryFamily(it) }
        val list = state.products.filter { p ->
            (channel == null || p.channel == channel) && (status == null || p.status == status) && (pre == null || p.isPreSale == pre) &&
                (cats == null || p.categoryId in cats) &&
                (keyword == null || p.title.lowercase().contains(keyword) || p.skus.any { s -> s.specsTitle.any { it.lowercase().contains(keyword) } })
        }
        val price = { p: Product -> p.skus.minOfOrNull { it.actualAmount } ?: 0 }
        val sorted = when (text("orderBy")) {
            "new", "created" -> list.sortedByDescending { state.parseTs(it.createdAt) ?: 0 }
            "sales", "saleCount" -> list.sortedByDescending { it.saleCount }
            "priceAsc" -> list.sortedBy(price)
            "priceDesc" -> list.sortedByDescending(price)
            else -> list.sortedWith(compareBy<Product> { it.sort }.thenBy { it.id })
        }
        page(sorted, 20) { state.productDto(it, memberOrNull) }
    }
    post("app/mall/spu/detail", auth = false) {
        state.product(reqLong("id"))?.takeIf { it.status == 1 }?.let { state.productDto(it, memberOrNull) } ?: throw Biz(404, "商品不存在或已下架")
    }

    // ---- cart ----
    post("app/mall/cart/list") {
        state.cart.filter { it.memberId == member.id }.sortedByDescending { it.id }.mapNotNull { c ->
            val p = state.product(c.spuId) ?: return@mapNotNull null; val s = state.sku(c.skuId) ?: return@mapNotNull null
            obj("cartId" to c.id, "cartNum" to c.num, "cartIsCheck" to c.checked, "cartCreatedAt" to c.createdAt, "spuId" to p.id,
                "spuTitle" to p.title, "spuImages" to p.images.map { state.img(it) }, "skuId" to s.id, "actualAmount" to s.actualAmount,
                "actualScore" to 0L, "specs" to s.specsTitle, "stock" to s.stock,
                "usedStock" to state.orders.filter { it.status == 1 && it.groupActivityId == null }.sumOf { o -> o.lines.filter { it.skuId == s.id }.sumOf { it.num.toLong() } })
        }
    }
    post("app/mall/cart/add") {
        val num = int("num") ?: 1
        val (sku, p, _) = state.mallLines(listOf(obj("skuId" to reqLong("skuId"), "num" to num))).first()
        if (long("spuId")?.let { it != p.id } == true) throw Biz(400, "商品与规格不匹配")
        val line = state.cart.firstOrNull { it.memberId == member.id && it.skuId == sku.id }
        if (line != null) {
            if (line.num + num > sku.stock) throw Biz(4004, "「${p.title}」库存不足，仅剩 ${sku.stock} 件")
            line.num += num; line.checked = 1; line.id
        } else CartLine(state.nextId(), member.id, p.id, sku.id, num, 1, state.ts()).also { state.cart += it }.id
    }
    post("app/mall/cart/updateSkuNum") {
        val line = state.cart.firstOrNull { it.id == reqLong("id") && it.memberId == member.id } ?: throw Biz(404, "购物车商品不存在")
        val num = int("num") ?: throw Biz(400, "缺少 num")
        if (num < 1) throw Biz(400, "数量至少为1")
        val stock = state.sku(line.skuId)?.stock ?: 0
        if (num > stock) throw Biz(4004, "库存不足，仅剩 $stock 件")
        line.num = num; true
    }
    post("app/mall/cart/updateSkuIsCheck") {
        val line = state.cart.firstOrNull { it.id == reqLong("id") && it.memberId == member.id } ?: throw Biz(404, "购物车商品不存在")
        line.checked = if ((int("isCheck") ?: 0) != 0) 1 else 0; true
    }
    post("app/mall/cart/remove") {
        if (!state.cart.removeIf { it.id == reqLong("id") && it.memberId == member.id }) throw Biz(404, "购物车商品不存在"); true
    }

    // ---- favourites ----
    post("app/spu/follow/list") {
        state.favorites.filter { it.first == member.id }.mapNotNull { state.product(it.second) }.map { state.productDto(it, member) }
    }
    post("app/spu/follow/linkAndUnlike") {
        val p = state.product(reqLong("spuId")) ?: throw Biz(404, "商品不存在")
        val key = member.id to p.id
        if (!state.favorites.remove(key)) state.favorites += key
        key in state.favorites
    }

    // ---- standard orders ----
    post("app/std/order/list") {
        val status = int("status"); val statuses = longs("statusList").map { it.toInt() }
        val no = text("orderNo"); val source = int("source")
        val list = state.orders.filter { o -> o.memberId == member.id && (status == null || o.status == status) &&
            (statuses.isEmpty() || o.status in statuses) && (no == null || o.orderNo == no) && (source == null || o.source == source) }
            .sortedByDescending { it.id }
        page(list, 20) { state.stdOrderDto(it) }
    }
    post("app/std/order/aggregate/list") {
        val status = int("status"); val m = member
        val rows = mutableListOf<Pair<Long, Map<String, Any?>>>()
        state.orders.filter { it.memberId == m.id && it.source != 3 }.forEach { o ->
            val first = o.lines.firstOrNull()
            rows += o.id to obj("kind" to 1, "orderNo" to o.orderNo, "cover" to first?.let { state.img(state.sku(it.skuId)?.cover ?: state.product(it.spuId)?.images?.firstOrNull()) },
                "title" to first?.let { state.product(it.spuId)?.title }.orEmpty(), "goodsNum" to o.lines.sumOf { it.num }, "source" to o.source,
                "amount" to o.amount, "status" to o.status, "statusText" to STD_STATUS[o.status].orEmpty(), "createdAt" to o.createdAt)
        }
        state.blindOrders.filter { it.memberId == m.id }.forEach { o -> rows += o.id to (state.blindOrderDto(o) + obj("kind" to 2,
            "cover" to state.img(state.blindBoxes.firstOrNull { it.id == o.activityId }?.cover), "title" to o.let { state.blindBoxes.firstOrNull { b -> b.id == it.activityId }?.title.orEmpty() },
            "goodsNum" to o.drawCount, "source" to 3)) }
        state.packageOrders.filter { it.memberId == m.id }.forEach { o -> rows += o.id to (state.packageSummary(o) + obj("kind" to 3,
            "cover" to (state.packageSummary(o)["goodsImages"] as List<*>).firstOrNull(), "title" to "发货单", "goodsNum" to o.subOrderIds.size, "source" to 0)) }
        // The app's aggregate codes: 1 pending, 2 paid, 3 failed, 5 awaiting shipment, 6 awaiting receipt.
        fun codes(kind: Int, raw: Int): Set<Int> = when {
            raw == 1 -> setOf(1)
            kind == 2 -> if (raw == 2) setOf(2) else setOf(3)
            raw == 2 -> setOf(2, 5)
            raw == 3 -> setOf(2, 6)
            raw == 4 -> setOf(2)
            raw in setOf(6, 7) -> setOf(3)
            else -> emptySet()
        }
        page(rows.filter { status == null || status in codes(it.second["kind"] as Int, it.second["status"] as Int) }.sortedByDescending { it.first }, 20) { it.second }
    }
    post("app/std/order/coupon/available") {
        val amount = objects("goodsList").sumOf { g ->
            val s = state.sku((g["skuId"] as? Number)?.toLong() ?: 0) ?: return@sumOf 0L
            s.actualAmount * ((g["num"] as? Number)?.toLong() ?: 1)
        }
        state.usableCoupons(member.id, "mall", amount).map { (c, d) -> state.couponRow(c, d, amount) }
    }
    post("app/std/order/prepay") {
        val m = member
        val channel = state.channelOf(int("payType"), text("platform"))
        val goods = objects("goodsList")
        val lines = state.mallLines(goods)
        val origin = lines.sumOf { it.first.actualAmount * it.third }
        val coupon = state.applyCoupon(m.id, long("couponInstanceId"), "mall", origin)
        val amount = origin - (coupon?.third ?: 0)
        val no = state.orderNo("SO")
        val settled = channel == "balance" || amount == 0L
        if (settled) state.debit(m, amount, "订单 $no")
        val order = StdOrder(state.nextId(), no, m.id, 1, lines.map { (s, p, n) -> OrderLine(state.nextId(), "SUB" + state.digits(12), p.id, s.id, n, s.actualAmount) },
            origin, coupon?.third ?: 0, amount, coupon?.first?.id, if (channel == "balance") 2 else 1, channel, 1, state.ts(),
            state.now() + state.payTimeoutMs())
        state.orders += order
        lines.forEach { (s, _, n) -> s.stock -= n }
        coupon?.first?.let { it.status = 2; it.usedBy = no }
        val cartIds = goods.mapNotNull { (it["cartId"] as? Number)?.toLong() }.filter { it > 0 }
        state.cart.removeIf { it.memberId == m.id && it.id in cartIds }
        if (settled) state.settleStd(order, channel)
        state.prepayReply(no, amount, origin, order.couponAmount, channel, settled, lines.first().second.title)
    }
    post("app/std/order/continue/pay") {
        val o = state.orders.firstOrNull { it.orderNo == reqText("orderNo") && it.memberId == member.id } ?: throw Biz(404, "订单不存在")
        if (o.status != 1) throw Biz(409, if (o.status == 6) "订单已超时关闭" else "订单已支付")
        state.prepayReply(o.orderNo, o.amount, o.originAmount, o.couponAmount, o.channel, false, state.product(o.lines.first().spuId)?.title ?: "商城订单")
    }

    // ---- group buy ----
    post("gms/group/buy/list", auth = false) {
        val keyword = text("keyword")?.lowercase()
        val list = state.groupBuys.filter { it.status == 1 && (keyword == null || it.title.lowercase().contains(keyword)) }
            .sortedByDescending { state.parseTs(it.createdAt) ?: 0 }
        page(list, 10) { g ->
            obj("id" to g.id, "title" to g.title, "cover" to state.img(g.cover), "groupRounds" to g.groupRounds,
                "preSale" to (g.isPreSale == 1), "isPreSale" to g.isPreSale,
                "minGroupPrice" to (g.skus.minOfOrNull { it.groupPrice } ?: 0L), "maxGroupPrice" to (g.skus.maxOfOrNull { it.groupPrice } ?: 0L),
                "soldOut" to g.skus.all { state.groupAvailable(g, it) <= 0 })
        }
    }
    post("gms/group/buy/detail", auth = false) {
        val g = state.groupBuys.firstOrNull { it.id == reqLong("id") } ?: throw Biz(404, "拼团活动不存在")
        val p = state.product(g.spuId)
        obj("id" to g.id, "title" to g.title, "cover" to state.img(g.cover), "spuId" to g.spuId,
            "status" to if (state.groupOpen(g)) 1 else 2, "startAt" to g.startAt, "endAt" to g.endAt, "isPreSale" to g.isPreSale,
            "expectedArrivalDate" to g.expectedArrivalDate, "spuImages" to p?.images.orEmpty().map { state.img(it) },
            "description" to g.description.ifEmpty { p?.description.orEmpty() }, "groupRounds" to g.groupRounds,
            "skuList" to g.skus.map { gs ->
                val s = state.sku(gs.skuId)
                obj("skuId" to gs.skuId, "specsTitle" to s?.specsTitle.orEmpty(), "specsCode" to s?.code,
                    "cover" to state.img(s?.cover ?: p?.images?.firstOrNull()), "groupPrice" to gs.groupPrice, "totalStock" to gs.totalStock,
                    "soldCount" to gs.soldCount, "availableStock" to state.groupAvailable(g, gs), "groupRounds" to g.groupRounds,
                    "status" to gs.status, "mySoldCount" to memberOrNull?.let { state.groupMine(g, gs.skuId, it.id) })
            })
    }
    post("gms/group/buy/order/coupon/available") {
        val g = state.groupBuys.firstOrNull { it.id == reqLong("activityId") } ?: throw Biz(404, "拼团活动不存在")
        val gs = g.skus.firstOrNull { it.skuId == reqLong("skuId") } ?: throw Biz(404, "拼团规格不存在")
        val amount = gs.groupPrice * (int("num") ?: 1)
        state.usableCoupons(member.id, "groupbuy", amount).map { (c, d) -> state.couponRow(c, d, amount) }
    }
    post("gms/group/buy/order/prepay") {
        val m = member
        val g = state.groupBuys.firstOrNull { it.id == reqLong("activityId") } ?: throw Biz(404, "拼团活动不存在")
        if (!state.groupOpen(g)) throw Biz(4008, "拼团活动未开始或已结束")
        val channel = state.channelOf(int("payType"), text("platform"))
        val goods = objects("goodsList").ifEmpty { throw Biz(400, "请选择拼团规格") }
        val lines = goods.map { row ->
            val gs = g.skus.firstOrNull { it.skuId == (row["skuId"] as? Number)?.toLong() } ?: throw Biz(404, "拼团规格不存在")
            val num = (row["num"] as? Number)?.toInt() ?: 1
            if (num < 1) throw Biz(400, "购买数量至少为1")
            if (gs.status != 1 || num > state.groupAvailable(g, gs)) throw Biz(4004, "拼团名额不足，仅剩 ${state.groupAvailable(g, gs)} 个")
            val mine = state.groupMine(g, gs.skuId, m.id) + state.groupPending(g, gs.skuId, m.id)
            if (gs.limitPerMember > 0 && mine + num > gs.limitPerMember) throw Biz(4007, "每人限购 ${gs.limitPerMember} 件，您已购 $mine 件")
            gs to num
        }
        val origin = lines.sumOf { it.first.groupPrice * it.second }
        val coupon = state.applyCoupon(m.id, long("couponInstanceId"), "groupbuy", origin)
        val amount = origin - (coupon?.third ?: 0)
        val no = state.orderNo("GB")
        val settled = channel == "balance" || amount == 0L
        if (settled) state.debit(m, amount, "拼团订单 $no")
        val order = StdOrder(state.nextId(), no, m.id, 4, lines.map { (gs, n) -> OrderLine(state.nextId(), "SUB" + state.digits(12), g.spuId, gs.skuId, n, gs.groupPrice) },
            origin, coupon?.third ?: 0, amount, coupon?.first?.id, if (channel == "balance") 2 else 1, channel, 1, state.ts(),
            state.now() + state.payTimeoutMs(), groupActivityId = g.id)
        state.orders += order
        coupon?.first?.let { it.status = 2; it.usedBy = no }
        if (settled) state.settleStd(order, channel)
        state.prepayReply(no, amount, origin, order.couponAmount, channel, settled, g.title)
    }
    post("gms/group/buy/order/continue/pay") {
        val o = state.orders.firstOrNull { it.id == reqLong("id") && it.memberId == member.id && it.source == 4 } ?: throw Biz(404, "拼团订单不存在")
        if (o.status != 1) throw Biz(409, if (o.status == 6) "订单已超时关闭" else "订单已支付")
        state.prepayReply(o.orderNo, o.amount, o.originAmount, o.couponAmount, o.channel, false,
            state.groupBuys.firstOrNull { it.id == o.groupActivityId }?.title ?: "拼团订单")
    }
}
