// In-memory state of the mall backend stand-in, loaded from stubs/seed.json; tests read and assert it
// (written for this project's tests and start command). Handlers change it only through requests.
package com.synotec.luociyuan.mall.stub

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class StubState(seed: Seed) {
    var baseUrl: String = "http://127.0.0.1/"
    /** Added to the wall clock; tests may move time forward (payment timeouts, storage expiry). */
    var clockOffsetMs: Long = 0

    val tenants = seed.tenants
    val categories = seed.categories
    val articles = seed.articles
    val meta = seed.meta
    val areas = seed.areas
    val products = seed.products
    val levels = seed.levels
    val members = seed.members.toMutableList()
    val addresses = seed.addresses.toMutableList()
    val couponDefs = seed.couponDefs
    val coupons = seed.coupons.toMutableList()
    val holdings = seed.holdings.toMutableList()
    val blindBoxes = seed.blindBoxes
    val groupBuys = seed.groupBuys
    val lotteries = seed.lotteries
    val listings = seed.listings.toMutableList()
    val magicCards = seed.magicCards.toMutableList()
    val cardProduct = seed.cardProduct
    val messages = seed.messages.toMutableList()
    val consentDocuments = seed.consentDocuments
    val copyTexts = seed.copyTexts.toMutableMap()
    var version = seed.version
    val payment = seed.payment
    val shipping = seed.shipping
    val publicOrders = seed.publicOrders
    var route = seed.clientRoute
    var floatWindowEnabled = seed.floatWindowEnabled
    val shareImage = seed.shareImage

    val sessions = LinkedHashMap<String, Long>()          // token -> member id
    val smsCodes = mutableListOf<SmsCode>()
    val verifyTokens = LinkedHashMap<String, Long>()      // change-phone token -> member id
    val cart = mutableListOf<CartLine>()
    val favorites = mutableSetOf<Pair<Long, Long>>()      // (member id, spu id)
    val orders = mutableListOf<StdOrder>()
    val blindOrders = mutableListOf<BlindOrder>()
    val packageOrders = mutableListOf<PackageOrder>()
    val cardOrders = mutableListOf<CardOrder>()
    val lotteryPlayers = mutableListOf<LotteryPlayer>()
    val lotteryWins = mutableListOf<LotteryWin>()
    val exRequests = mutableListOf<ExRequest>()
    val exOrders = mutableListOf<ExOrder>()
    val unlockedListings = mutableSetOf<Pair<Long, Long>>()   // (member id, private listing id) unlocked by password
    val consentRecords = mutableListOf<ConsentRecord>()
    val trackEvents = mutableListOf<TrackEvent>()
    val pushBindings = mutableListOf<PushBinding>()
    val catalogReports = mutableListOf<Map<String, Any?>>()
    val uploads = LinkedHashMap<String, Upload>()
    val wxSessions = LinkedHashMap<String, String>()      // openid -> session key

    private val random = SecureRandom()
    private var idSeq = maxOf(100_000L, (members.map { it.id } + addresses.map { it.id } + coupons.map { it.id } +
        holdings.map { it.id } + listings.map { it.id } + magicCards.map { it.id } + messages.map { it.id }).maxOrNull() ?: 0L)
    private var noSeq = 0

    companion object {
        val ZONE: ZoneId = ZoneId.of("Asia/Shanghai")
        private val TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        private val MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        private val NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

        fun load(seedJson: String): StubState =
            StubState(StubServer.moshi.adapter(Seed::class.java).fromJson(seedJson) ?: error("empty seed"))

        fun sha256Hex(bytes: ByteArray): String =
            MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }

    // ---- time, ids, randomness ----
    fun now(): Long = System.currentTimeMillis() + clockOffsetMs
    fun ts(ms: Long = now()): String = TS.format(Instant.ofEpochMilli(ms).atZone(ZONE))
    fun minute(text: String): String = parseTs(text)?.let { MINUTE.format(Instant.ofEpochMilli(it).atZone(ZONE)) } ?: text
    fun parseTs(text: String?): Long? = text?.trim()?.let { t ->
        runCatching { LocalDateTime.parse(t, TS).atZone(ZONE).toInstant().toEpochMilli() }.getOrNull()
            ?: runCatching { LocalDate.parse(t).atStartOfDay(ZONE).toInstant().toEpochMilli() }.getOrNull()
    }
    fun nextId(): Long = ++idSeq
    fun orderNo(prefix: String): String = prefix + NO.format(Instant.ofEpochMilli(now()).atZone(ZONE)) + "%04d".format(++noSeq % 10000)
    fun randomHex(n: Int): String = (1..n).map { "0123456789abcdef"[random.nextInt(16)] }.joinToString("")
    fun digits(n: Int): String = (1..n).map { '0' + random.nextInt(10) }.joinToString("")
    fun randomInt(bound: Int): Int = random.nextInt(bound)
    fun img(path: String?): String? = path?.let { if (it.startsWith("http://") || it.startsWith("https://")) it else baseUrl + it.trimStart('/') }

    // ---- lookups ----
    fun memberByToken(token: String?): Member? = token?.let { sessions[it] }?.let { id -> members.firstOrNull { it.id == id } }
    fun memberById(id: Long): Member? = members.firstOrNull { it.id == id }
    fun memberByMobile(mobile: String): Member? = members.firstOrNull { it.mobile == mobile }
    fun sku(id: Long): Sku? = products.asSequence().flatMap { it.skus }.firstOrNull { it.id == id }
    fun productOfSku(skuId: Long): Product? = products.firstOrNull { p -> p.skus.any { it.id == skuId } }
    fun product(id: Long): Product? = products.firstOrNull { it.id == id }
    fun skuTitle(sku: Sku?): String = sku?.specsTitle?.joinToString(" / ").orEmpty()
    fun level(id: Long): Level? = levels.firstOrNull { it.id == id }
    fun couponDef(id: Long): CouponDef? = couponDefs.firstOrNull { it.id == id }
    /** The category and all categories below it. */
    fun categoryFamily(id: Long): Set<Long> {
        val out = mutableSetOf(id); var grew = true
        while (grew) grew = out.addAll(categories.filter { it.parentId in out }.map { it.id })
        return out
    }

    fun newSession(member: Member): String = randomHex(40).also { sessions[it] = member.id }

    fun addMessage(memberId: Long, category: String, title: String, content: String) {
        messages += Message(nextId(), memberId, category, title, content, ts(), true)
    }

    // ---- plain data access for tests ----
    @Synchronized fun lastSmsCode(mobile: String): String? = smsCodes.lastOrNull { it.mobile == mobile }?.code
    @Synchronized fun member(mobile: String): Member? = memberByMobile(mobile)
    @Synchronized fun balanceOf(mobile: String): Long = memberByMobile(mobile)?.balance ?: 0
    @Synchronized fun creditsOf(mobile: String): Long = memberByMobile(mobile)?.credits ?: 0
    @Synchronized fun tokenFor(mobile: String): String = newSession(memberByMobile(mobile) ?: error("no member $mobile"))
    @Synchronized fun ordersOf(mobile: String): List<StdOrder> = memberByMobile(mobile)?.let { m -> orders.filter { it.memberId == m.id } }.orEmpty()
    @Synchronized fun blindOrdersOf(mobile: String): List<BlindOrder> = memberByMobile(mobile)?.let { m -> blindOrders.filter { it.memberId == m.id } }.orEmpty()
    @Synchronized fun packageOrdersOf(mobile: String): List<PackageOrder> = memberByMobile(mobile)?.let { m -> packageOrders.filter { it.memberId == m.id } }.orEmpty()
    @Synchronized fun holdingsOf(mobile: String): List<Holding> = memberByMobile(mobile)?.let { m -> holdings.filter { it.memberId == m.id && it.state == 1 } }.orEmpty()
    @Synchronized fun cardsOf(mobile: String): List<MagicCard> = memberByMobile(mobile)?.let { m -> magicCards.filter { it.memberId == m.id } }.orEmpty()
    @Synchronized fun messagesOf(mobile: String): List<Message> = memberByMobile(mobile)?.let { m -> messages.filter { it.memberId == m.id } }.orEmpty()
    @Synchronized fun couponsOf(mobile: String): List<Coupon> = memberByMobile(mobile)?.let { m -> coupons.filter { it.memberId == m.id } }.orEmpty()
    @Synchronized fun cartOf(mobile: String): List<CartLine> = memberByMobile(mobile)?.let { m -> cart.filter { it.memberId == m.id } }.orEmpty()

    /** What the warehouse would do: a paid shipment order is handed to the courier. */
    @Synchronized fun shipPackageOrder(orderNo: String): Boolean {
        val o = packageOrders.firstOrNull { it.orderNo == orderNo && it.status == 2 } ?: return false
        o.status = 3; o.deliveredAt = ts(); o.expressCompany = "SF"; o.expressCompanyName = "顺丰速运"; o.expressNo = "SF" + digits(12)
        holdings.filter { it.id in o.subOrderIds }.forEach { it.state = 3 }
        addMessage(o.memberId, "arrival", "包裹已发货", "您的发货单 ${o.orderNo} 已由顺丰速运揽收，运单号 ${o.expressNo}。")
        return true
    }

    // ---- payments ----
    fun payTimeoutMs(): Long = payment.paymentTimeoutMinutes * 60_000

    /** "balance", "wechat" or "alipay" from a payType (2 = balance) and a platform. */
    fun channelOf(payType: Int?, platform: String?): String {
        if (payType == 2) return "balance"
        return when (platform?.lowercase()) {
            null, "", "wechat", "weixin", "wx" -> "wechat"
            "alipay" -> "alipay"
            "balance" -> "balance"
            else -> throw Biz(400, "不支持的支付方式：$platform")
        }
    }

    fun debit(member: Member, amount: Long, what: String) {
        if (member.balance < amount) throw Biz(4002, "余额不足，当前余额 ${yuan(member.balance)} 元，需支付 ${yuan(amount)} 元")
        member.balance -= amount
        if (amount > 0) addMessage(member.id, "billing", "余额支出", "$what 使用余额支付 ${yuan(amount)} 元，剩余 ${yuan(member.balance)} 元。")
    }

    fun yuan(cents: Long): String = "%d.%02d".format(cents / 100, cents % 100)

    /** The prepay reply: settled (`needPay=false`) for balance or zero amounts, else the app-pay payload. */
    fun prepayReply(orderNo: String, amount: Long, origin: Long, couponAmount: Long, channel: String, settled: Boolean,
                    subject: String): Map<String, Any?> {
        val out = linkedMapOf<String, Any?>("orderNo" to orderNo, "amount" to amount, "originAmount" to origin,
            "couponAmount" to couponAmount, "payAmount" to amount)
        if (settled) {
            out += obj("paymentState" to "PAID", "needPay" to false, "channel" to if (amount == 0L) channel else "balance")
        } else if (channel == "alipay") {
            out += obj("paymentState" to "ALIPAY_REQUIRED", "needPay" to true, "channel" to "alipay",
                "alipayOrderInfo" to alipayOrderInfo(orderNo, amount, subject))
        } else {
            out += obj("needPay" to true, "channel" to "wechat", "appPayInfo" to wechatPayload(orderNo, amount))
        }
        return out
    }

    private fun sign(text: String): ByteArray = Mac.getInstance("HmacSHA256")
        .apply { init(SecretKeySpec(payment.signKey.ifEmpty { "stub" }.toByteArray(), "HmacSHA256")) }.doFinal(text.toByteArray())

    fun wechatPayload(orderNo: String, amount: Long): Map<String, Any?> {
        val fields = sortedMapOf("appid" to payment.wxAppId, "partnerid" to payment.wxPartnerId,
            "prepayid" to "wx" + randomHex(28), "package" to "Sign=WXPay", "noncestr" to randomHex(32),
            "timestamp" to (now() / 1000).toString())
        val signText = fields.entries.joinToString("&") { "${it.key}=${it.value}" } + "&order=$orderNo&total=$amount"
        return obj("appId" to fields["appid"], "partnerId" to fields["partnerid"], "prepayId" to fields["prepayid"],
            "package" to "Sign=WXPay", "nonceStr" to fields["noncestr"], "timeStamp" to fields["timestamp"],
            "sign" to sign(signText).joinToString("") { "%02X".format(it) })
    }

    fun alipayOrderInfo(orderNo: String, amount: Long, subject: String): String {
        val enc = { s: String -> java.net.URLEncoder.encode(s, "UTF-8") }
        val biz = StubServer.toJson(obj("out_trade_no" to orderNo, "total_amount" to yuan(amount), "subject" to subject,
            "product_code" to "QUICK_MSECURITY_PAY"))
        val params = sortedMapOf("app_id" to payment.alipayAppId, "biz_content" to biz, "charset" to "utf-8",
            "method" to "alipay.trade.app.pay", "sign_type" to "RSA2", "timestamp" to ts(), "version" to "1.0")
        val plain = params.entries.joinToString("&") { "${it.key}=${it.value}" }
        // The sign appended here is Base64 of an HMAC-SHA256 over the sorted, unencoded
        // parameters, keyed by payment.signKey. Alipay's app-pay order string with sign_type RSA2
        // instead carries a SHA256withRSA signature made with the app's RSA private key, so this
        // string has Alipay's layout but not a signature Alipay would verify.
        return params.entries.joinToString("&") { "${it.key}=${enc(it.value)}" } +
            "&sign=" + enc(Base64.getEncoder().encodeToString(sign(plain)))
    }

    fun payTypeText(channel: String) = when (channel) { "balance" -> "余额支付"; "alipay" -> "支付宝支付"; else -> "微信支付" }

    // ---- holdings ----
    fun newHolding(memberId: Long, skuId: Long, amount: Long, source: Int, stdOrderNo: String?, obtainedVia: Int = 1): Holding {
        val product = productOfSku(skuId)
        val pre = product?.isPreSale ?: 0
        val h = Holding(nextId(), memberId, "SUB" + digits(12), stdOrderNo, skuId, 1, amount, source, obtainedVia, pre,
            if (pre == 1) null else ts(), ts(), ts(now() + 180L * 86_400_000), 1)
        holdings += h
        return h
    }

    // ---- settling paid orders (the follow-on effects of a payment) ----
    fun settleStd(o: StdOrder, channel: String) {
        o.status = 2; o.channel = channel; o.payType = if (channel == "balance") 2 else 1; o.paymentAt = ts()
        o.lines.forEach { line ->
            line.holdingIds = (1..line.num).map { newHolding(o.memberId, line.skuId, line.amount, o.source, o.orderNo).id }
            product(line.spuId)?.let { it.saleCount += line.num }
        }
        o.groupActivityId?.let { gid ->
            val g = groupBuys.firstOrNull { it.id == gid }
            o.lines.forEach { l -> g?.skus?.firstOrNull { it.skuId == l.skuId }?.let { it.soldCount += l.num } }
            if (g != null && g.skus.all { it.soldCount >= it.totalStock }) g.groupRounds += 1
        }
        addMessage(o.memberId, "billing", "订单支付成功", "订单 ${o.orderNo} 已支付 ${yuan(o.amount)} 元（${payTypeText(channel)}），商品已放入仓库。")
    }

    fun settleBlind(o: BlindOrder, channel: String) {
        val activity = blindBoxes.first { it.id == o.activityId }
        o.channel = channel; o.payType = if (channel == "balance") 2 else 1; o.paymentAt = ts()
        val std = orderNo("SO")
        val drawn = mutableListOf<DrawnPrize>()
        for (i in 1..o.drawCount) {
            val pool = activity.prizes.filter { it.remaining > 0 }
            if (pool.isEmpty()) break
            var pick = randomInt(pool.sumOf { it.weight.coerceAtLeast(1) })
            val prize = pool.first { pick -= it.weight.coerceAtLeast(1); pick < 0 }
            prize.remaining -= 1
            val h = newHolding(o.memberId, prize.skuId, o.unitPrice, 3, std)
            drawn += DrawnPrize(i, prize.skuId, h.id, prize.isGrandPrize)
        }
        if (drawn.size < o.drawCount) {   // pool ran out: refund what was not drawn
            val refund = o.amount * (o.drawCount - drawn.size) / o.drawCount
            memberById(o.memberId)?.let { it.balance += refund }
        }
        o.prizes = drawn; o.stdOrderNo = std; o.status = 2; o.completedAt = ts()
        orders += StdOrder(nextId(), std, o.memberId, 3, drawn.map { d ->
            OrderLine(nextId(), "SUB" + digits(12), productOfSku(d.skuId)?.id ?: 0, d.skuId, 1, o.unitPrice, listOf(d.holdingId))
        }, o.unitPrice * o.drawCount, o.couponAmount, o.amount, o.couponInstanceId, o.payType, channel, 2, ts(), 0, ts())
        addMessage(o.memberId, "arrival", "盲盒开奖结果", "「${activity.title}」${o.drawCount} 抽已开奖，${drawn.size} 件奖品已放入仓库。")
    }

    fun settlePackage(o: PackageOrder, channel: String) {
        o.status = 2; o.channel = channel; o.paymentAt = ts()
        addMessage(o.memberId, "billing", "发货单支付成功", "发货单 ${o.orderNo} 已支付运费 ${yuan(o.amount)} 元，仓库将尽快发货。")
    }

    fun settleCard(o: CardOrder, channel: String) {
        o.status = 2; o.channel = channel; o.payType = if (channel == "balance") 2 else 1; o.paymentAt = ts()
        cardProduct.stock -= o.quantity
        repeat(o.quantity) {
            magicCards += MagicCard(nextId(), o.memberId, "MC" + digits(10), 1, "magic_card_purchase", ts(now() + 365L * 86_400_000), ts())
        }
        addMessage(o.memberId, "exchange", "抵扣卡已到账", "购买的 ${o.quantity} 张抵扣卡已放入卡包。")
    }

    fun releaseCoupon(orderNo: String) = coupons.filter { it.usedBy == orderNo }.forEach { it.status = 1; it.usedBy = null }

    /** Pending orders past their payment deadline time out (run before every request). */
    fun expireStale() {
        val t = now()
        orders.filter { it.status == 1 && it.paymentExpiredAt < t }.forEach { o ->
            o.status = 6; releaseCoupon(o.orderNo)
            if (o.groupActivityId == null) o.lines.forEach { l -> sku(l.skuId)?.let { it.stock += l.num } }
        }
        blindOrders.filter { it.status == 1 && it.paymentExpiredAt < t }.forEach { it.status = 3; it.failReason = "支付超时"; releaseCoupon(it.orderNo) }
        packageOrders.filter { it.status == 1 && it.paymentExpiredAt < t }.forEach { o ->
            o.status = 6; releaseCoupon(o.orderNo); holdings.filter { it.id in o.subOrderIds && it.state == 2 }.forEach { it.state = 1 }
        }
        cardOrders.filter { it.status == 1 && it.paymentExpiredAt < t }.forEach { it.status = 3; it.failReason = "支付超时" }
        coupons.filter { it.status == 1 && (parseTs(it.validEndTime) ?: Long.MAX_VALUE) < t }.forEach { it.status = 3 }
    }

    // ---- coupons ----
    /** The member's unused, currently valid coupons of a kind whose threshold [amount] reaches. */
    fun usableCoupons(memberId: Long, scope: String, amount: Long): List<Pair<Coupon, CouponDef>> = coupons
        .filter { it.memberId == memberId && it.status == 1 }
        .filter { (parseTs(it.validStartTime) ?: 0) <= now() && now() <= (parseTs(it.validEndTime) ?: Long.MAX_VALUE) }
        .mapNotNull { c -> couponDef(c.couponId)?.let { c to it } }
        .filter { (_, d) -> d.status == 1 && (d.scope == scope || (d.scope == "all" && scope != "shipping")) && amount >= d.thresholdAmount }

    /** Applies the chosen coupon (if any): returns (coupon, def, discount) or throws when it does not apply. */
    fun applyCoupon(memberId: Long, couponInstanceId: Long?, scope: String, amount: Long): Triple<Coupon, CouponDef, Long>? {
        if (couponInstanceId == null || couponInstanceId <= 0) return null
        val (c, d) = usableCoupons(memberId, scope, amount).firstOrNull { it.first.id == couponInstanceId }
            ?: throw Biz(4005, "优惠券不可用")
        return Triple(c, d, d.deductionAmount.coerceAtMost(amount))
    }

    fun couponRow(c: Coupon, d: CouponDef, amount: Long): Map<String, Any?> {
        val discount = d.deductionAmount.coerceAtMost(amount)
        return obj("couponInstanceId" to c.id, "couponId" to d.id, "title" to d.title, "type" to d.type,
            "deductionAmount" to d.deductionAmount, "thresholdAmount" to d.thresholdAmount, "discountAmount" to discount,
            "payAmount" to amount - discount, "validStartTime" to c.validStartTime, "validEndTime" to c.validEndTime)
    }

    // ---- misc served data ----
    fun clientRoute(platform: String?, version: String?): Map<String, Any?> =
        obj("route" to route.route, "baseUrl" to (route.baseUrl ?: baseUrl), "grayNote" to route.grayNote,
            "platform" to (platform ?: "android"), "version" to version)

    private var apk: ByteArray? = null
    /** The update package served at files/update.apk (a zip naming the latest version). */
    fun apkBytes(): ByteArray = apk ?: java.io.ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("assets/version.txt").apply { time = 0 })
            zip.write("${version.latestVersion}+${version.latestBuild}".toByteArray())
            zip.closeEntry()
        }
    }.toByteArray().also { apk = it }
}
