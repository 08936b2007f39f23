// Account side of the mall backend stand-in (login, member, security, addresses, coupons, consent, copy,
// version, metadata, messages, uploads, tracking); written for this project's tests and start command.
package com.synotec.luociyuan.mall.stub

private val MOBILE = Regex("1\\d{10}")
private fun validPassword(p: String) = p.length in 8..32 && p.all { it.code in 33..126 } && p.any { it.isLetter() } && p.any { it.isDigit() }
private const val PASSWORD_RULE = "密码需为8-32位可见字符，且同时包含字母和数字"

/** Checks (and uses up) the latest code sent to [mobile] for [scene]; codes live 5 minutes. */
private fun StubState.checkSms(mobile: String, scene: String, code: String?) {
    val sms = smsCodes.lastOrNull { it.mobile == mobile && it.scene == scene }
    if (code.isNullOrBlank() || sms == null || sms.used || sms.code != code.trim() || now() - sms.sentAt > 300_000)
        throw Biz(4001, "验证码错误或已过期")
    sms.used = true
}

private fun StubState.loginDto(m: Member, token: String?) = obj(
    "hasPassword" to (m.password != null), "id" to m.id, "uuid" to m.uuid, "token" to token, "nick" to m.nick,
    "avatar" to img(m.avatar), "mobile" to m.mobile, "sex" to m.sex, "birthday" to m.birthday, "identity" to m.identity)

private fun StubState.addressDto(a: Address) = obj(
    "id" to a.id, "groupId" to a.groupId, "memberId" to a.memberId, "aliasName" to a.aliasName, "name" to a.name,
    "mobile" to a.mobile, "province" to a.province, "provinceCode" to a.provinceCode, "city" to a.city,
    "cityCode" to a.cityCode, "district" to a.district, "districtCode" to a.districtCode, "address" to a.address,
    "isDefault" to a.isDefault, "images" to a.images, "identity" to a.identity)

fun StubState.consentHash(d: ConsentDoc) = StubState.sha256Hex(d.content.toByteArray(Charsets.UTF_8))

/** Counts behind the account-cancel precheck. */
private fun StubState.cancelPrecheck(m: Member): Map<String, Any?> {
    val t = now()
    val held = holdings.filter { it.memberId == m.id && it.state == 1 }
    val expired = held.count { (parseTs(it.storageExpireAt) ?: Long.MAX_VALUE) < t }
    val presale = held.count { it.isPreSale == 1 && it.arrivedAt == null && (parseTs(it.storageExpireAt) ?: Long.MAX_VALUE) >= t }
    val active = orders.count { it.memberId == m.id && it.status in 1..3 && it.source != 4 } +
        blindOrders.count { it.memberId == m.id && it.status == 1 } + packageOrders.count { it.memberId == m.id && it.status in 1..3 }
    val group = orders.count { it.memberId == m.id && it.status in 1..3 && it.source == 4 }
    val exchange = listings.count { it.memberId == m.id && it.status == 1 } + exRequests.count { it.memberId == m.id && it.status == 1 }
    val cards = magicCards.count { it.memberId == m.id && it.status == 1 }
    val couponsLeft = coupons.count { it.memberId == m.id && it.status == 1 }
    val blocked = obj("balance" to (m.balance > 0), "activeOrder" to (active > 0), "holding" to held.isNotEmpty(),
        "exchange" to (exchange > 0), "magicCard" to (cards > 0), "groupBuy" to (group > 0), "coupon" to false, "afterSale" to false)
    return obj("pass" to blocked.values.none { it == true }, "serverTime" to ts(), "balance" to m.balance,
        "activeOrderCount" to active, "holdingSpotCount" to held.size - expired - presale, "holdingPresaleCount" to presale,
        "holdingExpiredCount" to expired, "exchangeActiveCount" to exchange, "magicCardUnusedCount" to cards,
        "groupBuyActiveCount" to group, "couponUnusedCount" to couponsLeft, "afterSaleActiveCount" to 0,
        "holdingTotalCount" to held.size, "blocked" to blocked)
}

/** Reads the `file` part of a multipart/form-data body: (file name, content type, bytes). */
private fun multipartFile(contentType: String, raw: ByteArray): Triple<String, String, ByteArray>? {
    val boundary = contentType.substringAfter("boundary=", "").trim('"', ' ').takeIf { it.isNotEmpty() } ?: return null
    val text = String(raw, Charsets.ISO_8859_1)   // byte-preserving
    return text.split("--$boundary").asSequence().mapNotNull { part ->
        val head = part.substringBefore("\r\n\r\n", ""); if (head.isEmpty()) return@mapNotNull null
        val disposition = head.lines().firstOrNull { it.lowercase().startsWith("content-disposition") } ?: return@mapNotNull null
        if (!Regex("name=\"file\"").containsMatchIn(disposition)) return@mapNotNull null
        val name = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1).orEmpty()
        val type = head.lines().firstOrNull { it.lowercase().startsWith("content-type") }?.substringAfter(':')?.trim() ?: "application/octet-stream"
        val body = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        Triple(String(name.toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8), type, body.toByteArray(Charsets.ISO_8859_1))
    }.firstOrNull()
}

fun Registry.accountRoutes() {
    // ---- SMS and login ----
    post("app/sms/send", auth = false) {
        val mobile = reqText("mobile")
        if (!MOBILE.matches(mobile)) throw Biz(400, "请输入正确的手机号")
        val scene = text("scene") ?: "login"
        when (scene) {
            "login" -> Unit
            "change_phone_new" -> if (state.memberByMobile(mobile) != null) throw Biz(409, "该手机号已被其他账号使用")
            "change_password", "change_phone_old", "account_cancel" ->
                if (state.memberByMobile(mobile) == null) throw Biz(4004, "该手机号未注册")
            else -> throw Biz(400, "不支持的验证码场景：$scene")
        }
        val code = state.digits(6)
        state.smsCodes += SmsCode(mobile, scene, code, state.now())
        listOf("验证码已发送至 ${mobile.take(3)}****${mobile.takeLast(4)}")
    }
    post("app/login", auth = false) {
        val mobile = reqText("mobile")
        state.checkSms(mobile, "login", text("verifyCode"))
        val m = state.memberByMobile(mobile) ?: Member(state.nextId(), java.util.UUID.randomUUID().toString(), mobile,
            nick = "用户" + mobile.takeLast(4), levelId = state.levels.minByOrNull { it.sort }?.id ?: 0).also { state.members += it }
        state.loginDto(m, state.newSession(m))
    }
    post("app/login/password", auth = false) {
        val m = state.memberByMobile(reqText("mobile"))
        if (m == null || m.password == null || m.password != str("password")) throw Biz(401, "手机号或密码错误")
        state.loginDto(m, state.newSession(m))
    }
    post("app/member/password/set") {
        val m = member
        if (m.password != null) throw Biz(409, "已设置过登录密码")
        val password = str("password").orEmpty()
        if (!validPassword(password)) throw Biz(400, PASSWORD_RULE)
        if (password != str("confirmPassword")) throw Biz(400, "两次输入的密码不一致")
        m.password = password
        text("nickname")?.let { m.nick = it.take(20) }
        text("avatarUrl")?.let { m.avatar = it }
        state.loginDto(m, bearer())
    }
    post("app/member/password/change") {
        val m = member
        if (m.password == null) throw Biz(409, "尚未设置登录密码，请使用验证码修改")
        if (m.password != str("oldPassword")) throw Biz(401, "原密码错误")
        val next = str("newPassword").orEmpty()
        if (!validPassword(next)) throw Biz(400, PASSWORD_RULE)
        if (next == m.password) throw Biz(400, "新密码不能与原密码相同")
        m.password = next; true
    }
    post("app/auth/password/change-by-code", auth = false) {
        val phone = reqText("phone")
        val m = state.memberByMobile(phone) ?: throw Biz(4004, "该手机号未注册")
        memberOrNull?.let { if (it.id != m.id) throw Biz(400, "只能修改当前账号的密码") }
        val next = str("newPassword").orEmpty()
        if (!validPassword(next)) throw Biz(400, PASSWORD_RULE)
        state.checkSms(phone, "change_password", text("smsCode"))
        m.password = next; true
    }

    // ---- account cancel ----
    post("app/account/cancel/precheck") { state.cancelPrecheck(member) }
    post("app/account/cancel/apply") {
        val m = member
        if (m.cancelStatus == "pending") throw Biz(409, "注销申请已在处理中")
        state.checkSms(m.mobile, "account_cancel", text("smsCode"))
        if (state.cancelPrecheck(m)["pass"] != true) throw Biz(4010, "账号仍有余额、订单或资产未处理，暂不能注销")
        m.cancelStatus = "pending"; m.cancelEffectiveAt = state.ts(state.now() + 7L * 86_400_000)
        obj("cancelStatus" to m.cancelStatus, "effectiveAt" to m.cancelEffectiveAt)
    }
    post("app/account/cancel/revoke") {
        val m = member
        if (m.cancelStatus != "pending") throw Biz(409, "没有进行中的注销申请")
        m.cancelStatus = ""; m.cancelEffectiveAt = null; true
    }

    // ---- change mobile ----
    post("app/member/mobile/change/prepare") {
        val m = member
        state.checkSms(m.mobile, "change_phone_old", text("smsCode"))
        val token = state.randomHex(32); state.verifyTokens[token] = m.id
        obj("verifyToken" to token)
    }
    post("app/member/mobile/change") {
        val m = member
        val token = text("oldVerifyToken")
        val viaToken = token != null && state.verifyTokens[token] == m.id
        val viaPassword = !viaToken && m.password != null && m.password == str("oldPassword")
        if (!viaToken && !viaPassword) throw Biz(401, if (token != null) "身份校验已失效，请重新验证" else "原密码错误")
        val phone = reqText("newPhone")
        if (!MOBILE.matches(phone)) throw Biz(400, "请输入正确的手机号")
        if (phone == m.mobile) throw Biz(400, "新手机号不能与原手机号相同")
        if (state.memberByMobile(phone) != null) throw Biz(409, "该手机号已被其他账号使用")
        state.checkSms(phone, "change_phone_new", text("newSmsCode"))
        token?.let { state.verifyTokens.remove(it) }
        m.mobile = phone; true
    }

    // ---- member ----
    post("app/member/detail") {
        val m = member
        val lv = state.level(m.levelId)
        obj("id" to m.id, "uuid" to m.uuid, "nick" to m.nick, "avatar" to state.img(m.avatar), "mobile" to m.mobile, "sex" to m.sex,
            "credits" to m.credits, "couponCount" to state.coupons.count { it.memberId == m.id && it.status == 1 },
            "levelId" to m.levelId, "levelSort" to (lv?.sort ?: 0), "levelName" to lv?.name)
    }
    post("app/member/setting") {
        val m = member
        text("nick")?.let { if (it.length > 20) throw Biz(400, "昵称过长"); m.nick = it }
        str("avatar")?.let { m.avatar = it.ifBlank { null } }
        int("sex")?.let { if (it !in 0..2) throw Biz(400, "性别取值错误"); m.sex = it }
        true
    }
    post("app/member/balance") { member.balance }
    post("app/member/level/detail") {
        val lv = state.level(long("id") ?: member.levelId) ?: throw Biz(404, "会员等级不存在")
        obj("id" to lv.id, "name" to lv.name, "levelName" to lv.name, "cover" to state.img(lv.cover), "fontColor" to lv.fontColor,
            "isCustom" to lv.isCustom)
    }
    post("app/my/coupon/list") {
        val status = int("status")
        val list = state.coupons.filter { it.memberId == member.id && (status == null || it.status == status) }.sortedByDescending { it.id }
        page(list, 20) { c ->
            val d = state.couponDef(c.couponId)
            obj("id" to c.id, "couponId" to c.couponId, "instanceCode" to c.instanceCode, "status" to c.status,
                "validStartTime" to c.validStartTime, "validEndTime" to c.validEndTime,
                "coupon" to d?.let { obj("id" to it.id, "title" to it.title, "subtitle" to it.subtitle, "type" to it.type,
                    "deductionAmount" to it.deductionAmount, "status" to it.status) },
                "couponRule" to d?.let { obj("isUsedFree" to it.isUsedFree, "usedFree" to it.usedFree) })
        }
    }

    // ---- addresses ----
    post("app/member/address/list") {
        val identity = int("identity")
        state.addresses.filter { it.memberId == member.id && (identity == null || it.identity == identity) }
            .sortedWith(compareByDescending<Address> { it.isDefault }.thenByDescending { it.id }).map { state.addressDto(it) }
    }
    post("app/member/address/detail") {
        state.addresses.firstOrNull { it.id == reqLong("id") && it.memberId == member.id }?.let { state.addressDto(it) }
            ?: throw Biz(404, "地址不存在")
    }
    post("app/member/address/save") {
        val m = member
        val name = reqText("name"); val mobile = reqText("mobile"); val detail = reqText("address")
        if (!MOBILE.matches(mobile)) throw Biz(400, "请输入正确的手机号")
        if (text("province") == null || text("city") == null) throw Biz(400, "请选择所在地区")
        val id = long("id")?.takeIf { it > 0 }
        val a = if (id != null) state.addresses.firstOrNull { it.id == id && it.memberId == m.id } ?: throw Biz(404, "地址不存在")
        else Address(state.nextId(), m.id).also { state.addresses += it }
        a.name = name; a.mobile = mobile; a.address = detail; a.aliasName = str("aliasName").orEmpty(); a.images = str("images").orEmpty()
        a.province = str("province").orEmpty(); a.provinceCode = str("provinceCode").orEmpty()
        a.city = str("city").orEmpty(); a.cityCode = str("cityCode").orEmpty()
        a.district = str("district").orEmpty(); a.districtCode = str("districtCode").orEmpty()
        a.groupId = long("groupId") ?: 27; a.identity = int("identity") ?: 1
        val mine = state.addresses.filter { it.memberId == m.id }
        a.isDefault = if (int("isDefault") == 1 || mine.size == 1) 1 else 0
        if (a.isDefault == 1) mine.filter { it !== a }.forEach { it.isDefault = 0 }
        a.id
    }
    post("app/member/address/remove") {
        val a = state.addresses.firstOrNull { it.id == reqLong("id") && it.memberId == member.id } ?: throw Biz(404, "地址不存在")
        state.addresses.remove(a)
        if (a.isDefault == 1) state.addresses.filter { it.memberId == member.id }.maxByOrNull { it.id }?.isDefault = 1
        true
    }
    post("app/member/address/default") {
        val a = state.addresses.firstOrNull { it.id == reqLong("id") && it.memberId == member.id } ?: throw Biz(404, "地址不存在")
        state.addresses.filter { it.memberId == member.id }.forEach { it.isDefault = if (it === a) 1 else 0 }
        true
    }

    // ---- public order redemption ----
    post("app/public/order/exchange") {
        val no = reqText("orderNo")
        val po = state.publicOrders.firstOrNull { it.orderNo.equals(no, ignoreCase = true) } ?: throw Biz(404, "订单号不存在，请核对后重试")
        if (po.redeemedBy != null) throw Biz(409, "该订单已兑换")
        val sku = state.sku(po.skuId) ?: throw Biz(404, "订单商品不存在")
        po.redeemedBy = member.id
        repeat(po.num) { state.newHolding(member.id, sku.id, sku.actualAmount, 6, po.orderNo) }
        state.addMessage(member.id, "arrival", "公域订单兑换成功", "订单 ${po.orderNo} 的 ${po.num} 件商品已放入仓库。")
        "兑换成功，${po.num} 件「${state.productOfSku(sku.id)?.title}」已放入仓库"
    }

    // ---- upload ----
    post("admin/upload/image") {
        member
        val (name, type, bytes) = multipartFile(contentType, raw) ?: throw Biz(400, "请选择要上传的图片")
        if (bytes.isEmpty()) throw Biz(400, "图片内容为空")
        if (bytes.size > 10 * 1024 * 1024) throw Biz(413, "图片不能超过10MB")
        if (!type.startsWith("image/") && type != "application/octet-stream") throw Biz(415, "只能上传图片")
        val key = state.randomHex(12) + "-" + name.substringAfterLast('/').substringAfterLast('\\').ifBlank { "image.jpg" }
            .replace(Regex("[^A-Za-z0-9._-]"), "_")
        state.uploads[key] = Upload(name, type, bytes)
        state.baseUrl + "files/uploads/" + key
    }

    // ---- consent ----
    post("app/member/consent/documents", auth = false) {
        val wanted = (body["documentTypes"] as? List<*>)?.map { it.toString() }?.toSet()
        obj("documents" to state.consentDocuments.filter { wanted == null || it.documentType in wanted }.map { d ->
            obj("documentType" to d.documentType, "documentVersion" to d.documentVersion, "title" to d.title, "content" to d.content,
                "contentHash" to state.consentHash(d), "contentType" to d.contentType)
        }, "consentToken" to state.randomHex(24))
    }
    post("app/member/consent/record") {
        val requestId = text("requestId") ?: throw Biz(4700, "缺少 requestId")
        if (state.consentRecords.any { it.body["requestId"] == requestId }) return@post true
        val docs = objects("documents")
        if (docs.isEmpty()) throw Biz(4700, "缺少协议记录")
        for (d in docs) {
            val current = state.consentDocuments.firstOrNull { it.documentType == d["documentType"] } ?: throw Biz(4701, "未知协议：${d["documentType"]}")
            if (current.documentVersion != d["documentVersion"] || state.consentHash(current) != d["contentHash"])
                throw Biz(4703, "协议已更新，请重新阅读并同意")
        }
        state.consentRecords += ConsentRecord(member.id, headers["tenantid"] ?: "28", body, state.ts()); true
    }

    // ---- copy overrides ----
    post("app/common/copy/list", auth = false) {
        if (text("platform") != "android") throw Biz(400, "platform 仅支持 android")
        if (text("locale") != "zh-CN") throw Biz(400, "locale 仅支持 zh-CN")
        val texts = state.copyTexts.toSortedMap()
        val revision = "r-" + StubState.sha256Hex(StubServer.toJson(texts).toByteArray()).take(16)
        val same = str("revision") == revision
        obj("schemaVersion" to 1, "locale" to "zh-CN", "platform" to "android", "revision" to revision, "notModified" to same,
            "fullSnapshot" to !same, "maxAgeSeconds" to 300, "texts" to if (same) emptyMap() else texts)
    }

    // ---- version ----
    post("app/version/check", auth = false) {
        val v = state.version
        val build = long("buildNumber") ?: 0
        if (!v.enabled) return@post obj("enabled" to false, "updateAvailable" to false, "forceUpdate" to false,
            "platform" to "android", "channel" to (text("channel") ?: "official"), "checkIntervalSeconds" to v.checkIntervalSeconds)
        val os = text("osVersion")?.substringBefore('.')?.toIntOrNull() ?: 99
        val compatible = os >= v.minOsVersion
        val available = v.latestBuild > build
        val apk = state.apkBytes()
        obj("enabled" to true, "updateAvailable" to available, "forceUpdate" to (available && v.forceUpdate && build < v.minSupportedBuild),
            "platform" to "android", "channel" to "official", "latestVersion" to v.latestVersion, "latestBuild" to v.latestBuild,
            "minSupportedBuild" to v.minSupportedBuild, "title" to v.title, "releaseNotes" to v.releaseNotes,
            "downloadUrl" to (v.downloadUrl ?: state.baseUrl + "files/update.apk"), "fileSize" to apk.size.toLong(),
            "sha256" to StubState.sha256Hex(apk), "compatible" to compatible,
            "compatibilityCode" to if (compatible) "OK" else "OS_TOO_OLD",
            "compatibilityMessage" to if (compatible) null else "当前系统版本过低，请升级到 Android ${v.minOsVersion} 及以上",
            "checkIntervalSeconds" to v.checkIntervalSeconds)
    }

    // ---- metadata ----
    post("app/area/list", auth = false) {
        state.areas.map { obj("id" to it.id, "parentId" to it.parentId, "name" to it.name, "level" to it.level, "code" to it.code) }
    }
    post("app/meta/batch", auth = false) {
        val keys = (body["metaKeys"] as? List<*>)?.map { it.toString() } ?: state.meta.keys.toList()
        keys.filter { it in state.meta }.mapIndexed { i, k ->
            val v = state.meta[k]
            obj("id" to (i + 1).toLong(), "metaKey" to k, "metaValue" to if (v is String) v else StubServer.toJson(v))
        }
    }
    post("app/common/share/image", auth = false) {
        state.img(state.shareImage)!! + "?tenant=" + (long("currentTenantId") ?: 28)
    }
    post("app/track/event", auth = false) {
        text("eventType") ?: throw Biz(400, "缺少 eventType")
        state.trackEvents += TrackEvent(memberOrNull?.id, body, state.ts()); null
    }
    // One binding per installation: registering again replaces it under the next version, unless
    // the client names a version that is no longer the current one.
    post("app/member/push/device/bind") {
        val installation = reqText("installationId")
        val current = state.pushBindings.firstOrNull { it.installationId == installation }
        val known = long("bindingVersion") ?: 0L
        if (current != null && current.installationSecret != reqText("installationSecret")) throw Biz(409, "设备凭证不符")
        if (current != null && known != 0L && known != current.version) throw Biz(409, "绑定版本已变化")
        current?.let { state.pushBindings.remove(it) }
        val binding = PushBinding("B" + state.digits(12), (current?.version ?: 0L) + 1, member.id, installation,
            reqText("installationSecret"), reqText("cid"), state.now() + 30L * 86_400_000)
        state.pushBindings += binding
        obj("bindingId" to binding.bindingId, "bindingVersion" to binding.version, "leaseExpiresAt" to binding.leaseExpiresAt)
    }
    post("app/member/push/device/revoke", auth = false) {
        val current = state.pushBindings.firstOrNull { it.installationId == reqText("installationId") }
        if (current != null && current.installationSecret != reqText("installationSecret")) throw Biz(409, "设备凭证不符")
        if (current != null && long("bindingVersion")?.let { it != current.version } == true) throw Biz(409, "绑定版本已变化")
        current?.let { state.pushBindings.remove(it) }; null
    }
    post("app/member/copy/catalog") {
        if (objects("entries").isEmpty()) throw Biz(400, "目录为空")
        state.catalogReports += body + ("memberId" to member.id); true
    }
    post("app/wx/openid", auth = false) {
        val code = reqText("jsCode")
        val openid = "o" + StubState.sha256Hex(code.toByteArray()).take(27)
        val key = state.randomHex(24); state.wxSessions[openid] = key
        obj("openid" to openid, "session_key" to key, "errcode" to 0, "errmsg" to "ok")
    }
    post("app/wx/login", auth = false) {
        val openid = reqText("openid")
        if (state.wxSessions[openid] != str("sessionKey")) throw Biz(401, "微信会话已失效")
        val m = state.members.firstOrNull { it.openid == openid } ?: throw Biz(4004, "该微信尚未绑定手机号，请使用短信登录")
        state.loginDto(m, state.newSession(m))
    }

    // ---- messages ----
    post("app/member/message/list") {
        val cat = text("category")
        if (cat != null && cat !in setOf("arrival", "expiry", "billing", "exchange")) throw Biz(400, "未知的消息分类：$cat")
        val list = state.messages.filter { it.memberId == member.id && (cat == null || it.category == cat) }
            .sortedWith(compareByDescending<Message> { state.parseTs(it.createdAt) ?: 0 }.thenByDescending { it.id })
        page(list, 20) { obj("id" to it.id, "title" to it.title, "content" to it.content, "createdAt" to state.minute(it.createdAt), "unread" to it.unread) }
    }
    post("app/member/message/read") {
        val msg = state.messages.firstOrNull { it.id == reqLong("id") && it.memberId == member.id } ?: throw Biz(404, "消息不存在")
        msg.unread = false; null
    }
    post("app/member/message/read/all") { state.messages.filter { it.memberId == member.id }.forEach { it.unread = false }; null }
    post("app/member/message/unread/count") { state.messages.count { it.memberId == member.id && it.unread }.toLong() }
}
