// Blind boxes and lotteries of the mall backend stand-in (odds-based draws from the seeded pools);
// written for this project's tests and start command.
package com.synotec.luociyuan.mall.stub

import kotlin.math.roundToLong

private fun pct(part: Long, whole: Long): Double = if (whole <= 0) 0.0 else (part * 10000.0 / whole).roundToLong() / 100.0

private fun StubState.blindLocked(b: BlindActivity) = blindOrders.filter { it.status == 1 && it.activityId == b.id }.sumOf { it.drawCount }
private fun StubState.blindDrawable(b: BlindActivity) = (b.prizes.sumOf { it.remaining } - blindLocked(b)).coerceAtLeast(0)
private fun StubState.blind(id: Long) = blindBoxes.firstOrNull { it.id == id } ?: throw Biz(404, "盲盒活动不存在")

private fun StubState.blindDto(b: BlindActivity): Map<String, Any?> {
    val total = b.prizes.sumOf { it.quantity }; val remaining = b.prizes.sumOf { it.remaining }
    val drawable = blindDrawable(b)
    return obj("id" to b.id, "title" to b.title, "categoryId" to b.categoryId,
        "categoryTitle" to categories.firstOrNull { it.id == b.categoryId }?.title.orEmpty(), "tagIds" to b.tagIds,
        "tagTitles" to b.tagTitles, "cover" to img(b.cover), "detailCover" to img(b.detailCover ?: b.cover),
        "description" to b.description, "drawPrice" to b.drawPrice, "saleMode" to b.saleMode,
        "saleModeText" to if (b.saleMode == 2) "预售" else "现货", "expectedArrivalDate" to b.expectedArrivalDate,
        "totalQuantity" to total, "consumedQuantity" to total - remaining, "lockedQuantity" to blindLocked(b),
        "remainingQuantity" to remaining, "status" to b.status,
        "statusText" to when { b.status != 1 -> "已下架"; drawable <= 0 -> "已售罄"; else -> "在售" },
        "soldOut" to (drawable <= 0), "sort" to b.sort, "skuList" to b.prizes.map { obj("skuId" to it.skuId) })
}

private val BLIND_STATUS = mapOf(1 to "待支付", 2 to "已开奖", 3 to "支付超时", 4 to "开奖失败")

fun StubState.blindOrderDto(o: BlindOrder): Map<String, Any?> {
    val b = blindBoxes.firstOrNull { it.id == o.activityId }
    return obj("id" to o.id, "orderNo" to o.orderNo, "activityId" to o.activityId, "activityTitle" to b?.title.orEmpty(),
        "activityCover" to img(b?.cover), "drawCount" to o.drawCount, "unitPrice" to o.unitPrice,
        "originAmount" to o.unitPrice * o.drawCount, "couponInstanceId" to o.couponInstanceId, "couponId" to o.couponId,
        "couponAmount" to o.couponAmount, "amount" to o.amount, "payType" to o.payType, "payTypeText" to payTypeText(o.channel),
        "status" to o.status, "statusText" to BLIND_STATUS[o.status].orEmpty(), "paymentExpiredAt" to ts(o.paymentExpiredAt),
        "paymentAt" to o.paymentAt, "completedAt" to o.completedAt, "createdAt" to o.createdAt, "stdOrderNo" to o.stdOrderNo,
        "failReason" to o.failReason, "resultAvailable" to (o.status == 2),
        "prizeList" to o.prizes.map { d ->
            val s = sku(d.skuId); val p = productOfSku(d.skuId)
            obj("drawIndex" to d.drawIndex, "spuId" to p?.id, "skuId" to d.skuId, "stdSubOrderId" to d.holdingId,
                "spuTitle" to p?.title.orEmpty(), "specsTitle" to s?.specsTitle.orEmpty(), "specs" to s?.specsTitle.orEmpty(),
                "cover" to img(s?.cover ?: p?.images?.firstOrNull()), "actualAmount" to (s?.actualAmount ?: 0L), "isGrandPrize" to d.isGrandPrize)
        })
}

private fun StubState.lottery(id: Long) = lotteries.firstOrNull { it.id == id } ?: throw Biz(404, "抽奖活动不存在")

private fun StubState.player(l: Lottery, m: Member): LotteryPlayer =
    lotteryPlayers.firstOrNull { it.lotteryId == l.id && it.memberId == m.id }
        ?: LotteryPlayer(l.id, m.id, joinedAt = ts()).also { lotteryPlayers += it }

private fun StubState.drawsLeft(l: Lottery, m: Member): Int = player(l, m).let { (l.freeDraws + it.bonus - it.freeUsed).coerceAtLeast(0) }

fun Registry.playRoutes() {
    // ---- blind boxes ----
    post("app/blind/box/activity/list", auth = false) {
        val cats = long("categoryId")?.let { state.categoryFamily(it) }
        val list = state.blindBoxes.filter { it.status == 1 && (cats == null || it.categoryId in cats) }
            .sortedWith(compareBy<BlindActivity> { it.sort }.thenByDescending { state.parseTs(it.createdAt) ?: 0 })
        page(list, 10) { state.blindDto(it) }
    }
    post("app/blind/box/activity/detail", auth = false) { state.blindDto(state.blind(reqLong("id"))) }
    post("app/blind/box/activity/draw/options", auth = false) {
        val b = state.blind(reqLong("id")); val drawable = state.blindDrawable(b)
        obj("activityId" to b.id, "activityStatus" to b.status, "activityStatusText" to state.blindDto(b)["statusText"],
            "drawPrice" to b.drawPrice, "remainingQuantity" to drawable,
            "options" to b.drawCounts.map { n ->
                val reason = when { b.status != 1 -> "活动已下架"; drawable < n -> "剩余数量不足"; else -> "" }
                obj("drawCount" to n, "totalPrice" to b.drawPrice * n, "enabled" to reason.isEmpty(), "disabledReason" to reason)
            })
    }
    post("app/blind/box/activity/draw/statistics", auth = false) {
        val b = state.blind(reqLong("id"))
        val total = b.prizes.sumOf { it.quantity }; val remaining = b.prizes.sumOf { it.remaining }
        val weights = b.prizes.filter { it.remaining > 0 }.sumOf { it.weight.coerceAtLeast(1).toLong() }
        obj("activityId" to b.id, "totalQuantity" to total, "lockedQuantity" to state.blindLocked(b), "remainingQuantity" to remaining,
            "drawableQuantity" to state.blindDrawable(b), "remainingRate" to pct(remaining.toLong(), total.toLong()), "statisticsAt" to state.ts(),
            "prizeList" to b.prizes.map { pz ->
                val s = state.sku(pz.skuId); val p = state.productOfSku(pz.skuId)
                obj("spuId" to p?.id, "skuId" to pz.skuId, "spuTitle" to p?.title.orEmpty(), "specsTitle" to s?.specsTitle.orEmpty(),
                    "specs" to s?.specsTitle.orEmpty(), "cover" to state.img(s?.cover ?: p?.images?.firstOrNull()),
                    "isGrandPrize" to pz.isGrandPrize, "remainingQuantity" to pz.remaining, "drawableQuantity" to pz.remaining,
                    "drawRate" to if (pz.remaining > 0) pct(pz.weight.coerceAtLeast(1).toLong(), weights) else 0.0)
            })
    }
    post("app/blind/box/draw/coupon/available") {
        val b = state.blind(reqLong("activityId")); val amount = b.drawPrice * (int("drawCount") ?: 1)
        state.usableCoupons(member.id, "blindbox", amount).map { (c, d) -> state.couponRow(c, d, amount) }
    }
    post("app/blind/box/draw/prepay") {
        val m = member
        val b = state.blind(reqLong("activityId"))
        val n = int("drawCount") ?: throw Biz(400, "缺少 drawCount")
        if (b.status != 1) throw Biz(4008, "活动已下架")
        if (n !in b.drawCounts) throw Biz(400, "不支持 $n 连抽")
        if (state.blindDrawable(b) < n) throw Biz(4004, "盲盒剩余数量不足，仅剩 ${state.blindDrawable(b)} 个")
        val channel = state.channelOf(int("payType"), text("platform"))
        val origin = b.drawPrice * n
        val coupon = state.applyCoupon(m.id, long("couponInstanceId"), "blindbox", origin)
        val amount = origin - (coupon?.third ?: 0)
        val no = state.orderNo("BB")
        val settled = channel == "balance" || amount == 0L
        if (settled) state.debit(m, amount, "盲盒「${b.title}」$n 抽")
        val o = BlindOrder(state.nextId(), no, m.id, b.id, n, b.drawPrice, coupon?.first?.id, coupon?.second?.id, coupon?.third ?: 0,
            amount, if (channel == "balance") 2 else 1, channel, 1, state.ts(), state.now() + state.payTimeoutMs())
        state.blindOrders += o
        coupon?.first?.let { it.status = 2; it.usedBy = no }
        if (settled) state.settleBlind(o, channel)
        state.prepayReply(no, amount, origin, o.couponAmount, channel, settled, b.title)
    }
    post("app/blind/box/draw/result") {
        state.blindOrders.firstOrNull { it.orderNo == reqText("orderNo") && it.memberId == member.id }?.let { state.blindOrderDto(it) }
            ?: throw Biz(404, "订单不存在")
    }
    post("app/blind/box/draw/continue/pay") {
        val o = state.blindOrders.firstOrNull { it.orderNo == reqText("orderNo") && it.memberId == member.id } ?: throw Biz(404, "订单不存在")
        if (o.status != 1) throw Biz(409, if (o.status == 3) "订单已超时关闭" else "订单已支付")
        state.prepayReply(o.orderNo, o.amount, o.unitPrice * o.drawCount, o.couponAmount, o.channel, false,
            state.blindBoxes.firstOrNull { it.id == o.activityId }?.title ?: "盲盒")
    }
    post("app/blind/box/draw/order/list") {
        val status = int("status")
        page(state.blindOrders.filter { it.memberId == member.id && (status == null || it.status == status) }.sortedByDescending { it.id }, 10) {
            state.blindOrderDto(it)
        }
    }
    post("app/blind/box/draw/order/detail") {
        state.blindOrders.firstOrNull { it.orderNo == reqText("orderNo") && it.memberId == member.id }?.let { state.blindOrderDto(it) }
            ?: throw Biz(404, "订单不存在")
    }

    // ---- lottery ----
    post("app/lottery/detail", auth = false) {
        val l = state.lottery(reqLong("id"))
        obj("id" to l.id, "title" to l.title, "description" to l.description, "lotteryType" to l.lotteryType,
            "costCredits" to l.costCredits, "startTime" to l.startTime, "endTime" to l.endTime, "status" to l.status,
            "shareImage" to state.img(l.shareImage))
    }
    post("app/lottery/prize/list", auth = false) {
        state.lottery(reqLong("id")).prizes.map { p ->
            obj("id" to p.id, "title" to p.title, "cover" to state.img(p.cover), "price" to p.price, "prizeType" to p.prizeType,
                "creditsNum" to p.creditsNum)
        }
    }
    post("app/lottery/draw/count") { state.drawsLeft(state.lottery(reqLong("id")), member) }
    post("app/lottery/join") {
        val l = state.lottery(reqLong("id")); val m = member
        val isNew = state.lotteryPlayers.none { it.lotteryId == l.id && it.memberId == m.id }
        val p = state.player(l, m)
        val inviter = long("inviterId")?.takeIf { it > 0 && it != m.id }?.let { state.memberById(it) }
        if (isNew) {
            p.source = text("source") ?: "direct"
            if (inviter != null) { p.inviterId = inviter.id; state.player(l, inviter).bonus += l.inviteBonus }
        }
        obj("joined" to true, "drawCount" to state.drawsLeft(l, m))
    }
    post("app/lottery/draw") {
        val l = state.lottery(reqLong("id")); val m = member
        val t = state.now()
        if (l.status != 1 || t < (state.parseTs(l.startTime) ?: 0) || t > (state.parseTs(l.endTime) ?: Long.MAX_VALUE))
            throw Biz(4008, "活动未开始或已结束")
        val p = state.player(l, m)
        when {
            state.drawsLeft(l, m) > 0 -> p.freeUsed += 1
            l.costCredits > 0 -> {
                if (m.credits < l.costCredits) throw Biz(4003, "积分不足，需要 ${l.costCredits} 积分，当前 ${m.credits} 积分")
                m.credits -= l.costCredits
            }
            else -> throw Biz(4009, "抽奖次数已用完")
        }
        val pool = l.prizes.filter { it.stock != 0 }
        var pick = state.randomInt((pool.sumOf { it.weight.coerceAtLeast(0) } + l.missWeight).coerceAtLeast(1))
        val prize = pool.firstOrNull { pick -= it.weight.coerceAtLeast(0); pick < 0 } ?: return@post 0L
        if (prize.stock > 0) prize.stock -= 1
        val statusText = when (prize.prizeType.lowercase()) {
            "credits" -> { m.credits += prize.creditsNum; "积分已到账" }
            "coupon" -> {
                val def = prize.couponId?.let { state.couponDef(it) }
                if (def != null) state.coupons += Coupon(state.nextId(), def.id, m.id, "CP" + state.digits(10), 1, state.ts(),
                    state.ts(state.now() + 30L * 86_400_000))
                "优惠券已发放"
            }
            else -> {
                prize.skuId?.let { state.newHolding(m.id, it, prize.price, 5, null) }
                "已放入仓库"
            }
        }
        val code = if (prize.prizeType.lowercase() == "physical") state.digits(12) else null
        state.lotteryWins += LotteryWin(state.nextId(), l.id, prize.id, m.id, 1, statusText, code, state.ts())
        state.addMessage(m.id, "arrival", "抽奖中奖", "恭喜在「${l.title}」中抽中「${prize.title}」，$statusText。")
        prize.id
    }
    post("app/lottery/member/win/prize/list") {
        val id = long("id")
        val list = state.lotteryWins.filter { it.memberId == member.id && (id == null || it.lotteryId == id) }.sortedByDescending { it.id }
        page(list, 50) { w ->
            val prize = state.lotteries.firstOrNull { it.id == w.lotteryId }?.prizes?.firstOrNull { it.id == w.prizeId }
            obj("id" to w.id, "lotteryId" to w.lotteryId, "prizeId" to w.prizeId, "title" to prize?.title.orEmpty(),
                "cover" to state.img(prize?.cover), "price" to (prize?.price ?: 0L), "prizeType" to (prize?.prizeType ?: "physical"),
                "creditsNum" to (prize?.creditsNum ?: 0L), "status" to w.status, "statusText" to w.statusText,
                "prizeCode" to w.prizeCode, "createdAt" to w.createdAt)
        }
    }
}
