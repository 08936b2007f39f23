/*
 * Builds one read-only lookup from dotted copy keys to CopyDefinition values, each holding a
 * display template, the names of its brace placeholders and a length limit. The fourteen private
 * partN functions each return a literal map for one slice of screens (account, blind box,
 * commerce, exchange, lottery, package, payment, group buy, consent and order hub). The entries
 * property joins those slices with engagementCopy once, and that merged map is what the rest of
 * the program reads. Because the slices are merged into a single map, a key defined in more than
 * one slice keeps only the definition from the slice that comes later.
 */
package com.synotec.luociyuan.mall.core.copy

/**
 * 用户可见文案登记表。
 *
 * 条目按业务分片维护。
 */
object CopyCatalog {
    /**
     * Map plus returns a new map in which the right operand wins on a shared key. Any key repeated
     * across slices therefore takes its value from the later term: a key in both part0 and part12
     * resolves to part12, and engagementCopy overrides every slice. An overridden key keeps its
     * first position in iteration order, but its value is replaced. The initializer runs once,
     * when CopyCatalog is first used. Object properties initialize in declaration order, so a
     * non-const property read here must already be set. DEFAULT_MAX_LENGTH is a const and is
     * inlined, which is why part12 and part13 can use it even though it is declared further down.
     */
    val entries: Map<String, CopyDefinition> = part0() + part1() + part2() + part3() + part4() + part5() +
        part6() + part7() + part8() + part9() + part10() + part11() + part12() + part13() + engagementCopy

    /**
     * 按页面或能力域维护的文案数据分片。
     */
    private fun part0(): Map<String, CopyDefinition> = mapOf(
        "copy.account.login.mode.password" to CopyDefinition(
            source = """密码登录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.mode.sms" to CopyDefinition(
            source = """验证码登录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.subtitle" to CopyDefinition(
            source = """使用手机号和密码登录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.label" to CopyDefinition(
            source = """密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.placeholder" to CopyDefinition(
            source = """请输入密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.show" to CopyDefinition(
            source = """显示密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.hide" to CopyDefinition(
            source = """隐藏密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.useSms" to CopyDefinition(
            source = """未设置或忘记密码？使用验证码登录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.title" to CopyDefinition(
            source = """设置登录密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.hint" to CopyDefinition(
            source = """请设置登录密码，完成后继续""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.rule" to CopyDefinition(
            source = """8～32 位英文字母、数字或半角符号，至少包含字母和数字，不能含空格""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.new" to CopyDefinition(
            source = """新密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.confirm" to CopyDefinition(
            source = """确认密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.confirmPlaceholder" to CopyDefinition(
            source = """请再次输入密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.complete" to CopyDefinition(
            source = """完成""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.submitting" to CopyDefinition(
            source = """正在设置…""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.invalid" to CopyDefinition(
            source = """8～32 位英文字母、数字或半角符号，至少包含字母和数字，不能含空格""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.mismatch" to CopyDefinition(
            source = """两次输入的密码不一致""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.backendUnavailable" to CopyDefinition(
            source = """密码登录或设置密码暂未开放，请稍后重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.incorrect" to CopyDefinition(
            source = """手机号或密码错误""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.serviceUnavailable" to CopyDefinition(
            source = """服务暂时不可用，请稍后重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.expired" to CopyDefinition(
            source = """验证已过期，请重新使用验证码登录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.alreadySet" to CopyDefinition(
            source = """密码已设置，请重新使用验证码登录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.invalidResponse" to CopyDefinition(
            source = """登录信息不完整，请稍后重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.nickname" to CopyDefinition(
            source = """昵称""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.nicknamePlaceholder" to CopyDefinition(
            source = """2～16 个字符，将展示给其他用户""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.nicknameInvalid" to CopyDefinition(
            source = """昵称需为 2～16 个字符，不能为空白或纯符号""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.avatarPick" to CopyDefinition(
            source = """设置头像""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.avatarHint" to CopyDefinition(
            source = """头像可留空，未设置时使用默认头像""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.avatarAlbum" to CopyDefinition(
            source = """从相册选择""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.avatarCamera" to CopyDefinition(
            source = """拍照""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.password.avatarUploading" to CopyDefinition(
            source = """头像上传中…""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.unavailable" to CopyDefinition(
            source = """该功能即将上线，请稍后重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.wrongOldPassword" to CopyDefinition(
            source = """原密码错误""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.title" to CopyDefinition(
            source = """修改密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.channelOld" to CopyDefinition(
            source = """原密码验证""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.channelCode" to CopyDefinition(
            source = """手机验证码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.oldPassword" to CopyDefinition(
            source = """原密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.oldPasswordPlaceholder" to CopyDefinition(
            source = """请输入当前密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.codeSentTo" to CopyDefinition(
            source = """验证码将发送至 {phone}""",
            variables = setOf("phone"),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.smsCode" to CopyDefinition(
            source = """短信验证码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.smsCodePlaceholder" to CopyDefinition(
            source = """请输入短信验证码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.sendCode" to CopyDefinition(
            source = """获取验证码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.resend" to CopyDefinition(
            source = """{seconds} 秒后重发""",
            variables = setOf("seconds"),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.submit" to CopyDefinition(
            source = """确认修改""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.submitting" to CopyDefinition(
            source = """提交中…""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePassword.success" to CopyDefinition(
            source = """密码已更新，请重新登录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.title" to CopyDefinition(
            source = """换绑手机""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.step1" to CopyDefinition(
            source = """验证身份""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.step2" to CopyDefinition(
            source = """绑定新手机号""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.verifyByCode" to CopyDefinition(
            source = """旧手机号验证码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.verifyByPassword" to CopyDefinition(
            source = """原密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.codeSentTo" to CopyDefinition(
            source = """验证码将发送至 {phone}""",
            variables = setOf("phone"),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.next" to CopyDefinition(
            source = """下一步""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.newPhone" to CopyDefinition(
            source = """新手机号""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.newPhonePlaceholder" to CopyDefinition(
            source = """请输入新手机号（支持国际号段）""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.invalidPhone" to CopyDefinition(
            source = """手机号格式不正确""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.phoneRegistered" to CopyDefinition(
            source = """该手机号已绑定其他账号""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.changePhone.success" to CopyDefinition(
            source = """换绑成功，请重新登录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.title" to CopyDefinition(
            source = """注销账号""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.precheckLoading" to CopyDefinition(
            source = """正在核查账户状态…""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.assetsTitle" to CopyDefinition(
            source = """你还将失去""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.balance" to CopyDefinition(
            source = """余额 ¥{amount}""",
            variables = setOf("amount"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.holdings" to CopyDefinition(
            source = """持有物 {count} 件""",
            variables = setOf("count"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.coupons" to CopyDefinition(
            source = """优惠券 {count} 张""",
            variables = setOf("count"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.cards" to CopyDefinition(
            source = """置换抵扣卡 {count} 张""",
            variables = setOf("count"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.blockedTitle" to CopyDefinition(
            source = """存在进行中的事项，暂无法注销""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.blockedOrders" to CopyDefinition(
            source = """进行中订单 {count} 笔""",
            variables = setOf("count"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.blockedPresale" to CopyDefinition(
            source = """预售持有物 {count} 件""",
            variables = setOf("count"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.blockedExchange" to CopyDefinition(
            source = """进行中置换 {count} 笔""",
            variables = setOf("count"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.blockedGroupBuy" to CopyDefinition(
            source = """进行中拼团 {count} 个""",
            variables = setOf("count"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.blockedAfterSale" to CopyDefinition(
            source = """进行中售后 {count} 单""",
            variables = setOf("count"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.blockedHint" to CopyDefinition(
            source = """请完成或取消上述事项后再申请注销""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.agreementPrefix" to CopyDefinition(
            source = """我已阅读并同意""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.agreementName" to CopyDefinition(
            source = """《账号注销协议》""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.agreementMissing" to CopyDefinition(
            source = """请先阅读并勾选注销协议""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.agreementPlaceholder" to CopyDefinition(
            source = """注销协议文本整理中，即将上线""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.codePlaceholder" to CopyDefinition(
            source = """请输入短信验证码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.submit" to CopyDefinition(
            source = """申请注销""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.submitting" to CopyDefinition(
            source = """提交中…""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.pendingTitle" to CopyDefinition(
            source = """注销申请已提交""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.pendingDesc" to CopyDefinition(
            source = """账号进入 7 天冷静期，{date} 后生效。冷静期内登录本页可随时撤销。""",
            variables = setOf("date"),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.revoke" to CopyDefinition(
            source = """撤销注销""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.revokeDone" to CopyDefinition(
            source = """注销已撤销""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.security.cancel.contactService" to CopyDefinition(
            source = """联系客服""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.settings.changePassword" to CopyDefinition(
            source = """修改密码""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.settings.changePhone" to CopyDefinition(
            source = """换绑手机""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.settings.cancelAccount" to CopyDefinition(
            source = """注销账号""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.commerce.catalog.domain.mall" to CopyDefinition(
            source = """商城""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.commerce.catalog.domain.gacha" to CopyDefinition(
            source = """抽卡机""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.commerce.catalog.domain.groupbuy" to CopyDefinition(
            source = """拼团""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.commerce.catalog.empty.mall" to CopyDefinition(
            source = """该 IP 下暂无商城商品""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.commerce.catalog.empty.gacha" to CopyDefinition(
            source = """该 IP 下暂无抽卡机商品""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.commerce.catalog.empty.groupbuy" to CopyDefinition(
            source = """该 IP 下暂无拼团商品""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.commerce.catalog.sort.soon" to CopyDefinition(
            source = """该排序能力即将上线""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.consent.loading" to CopyDefinition(
            source = """正在加载协议，请稍候""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.web.loadFailed" to CopyDefinition(
            source = """网页加载失败，请重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.web.retry" to CopyDefinition(
            source = """重新加载""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.message.title" to CopyDefinition(
            source = """我的消息""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.message.tab.all" to CopyDefinition(
            source = """全部""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.message.tab.arrival" to CopyDefinition(
            source = """到货""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.message.tab.expiry" to CopyDefinition(
            source = """临期""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.message.tab.billing" to CopyDefinition(
            source = """计费提醒""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.message.tab.exchange" to CopyDefinition(
            source = """置换""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.message.empty" to CopyDefinition(
            source = """暂无消息""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.message.markAll" to CopyDefinition(
            source = """全部已读""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.message.markAllDone" to CopyDefinition(
            source = """已全部标记为已读""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.route.testBanner" to CopyDefinition(
            source = """测试环境""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.account.login.consent.user" to CopyDefinition(
            source = """《用户协议》""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.consent.privacy" to CopyDefinition(
            source = """《隐私政策》""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.consent.purchase" to CopyDefinition(
            source = """《购买协议》""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.consent.refund" to CopyDefinition(
            source = """《退款协议》""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.consent.title" to CopyDefinition(
            source = """协议提示""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.consent.required" to CopyDefinition(
            source = """请先阅读并勾选同意《用户协议》与《隐私政策》、《购买协议》与《退款协议》，再发送验证码或登录。""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.consent.unavailable" to CopyDefinition(
            source = """协议链接暂未配置，暂时无法查看。""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.consent.confirm" to CopyDefinition(
            source = """知道了""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.login.consent.summary" to CopyDefinition(
            source = """我已阅读并同意以下协议""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.account.login.consent.unready" to CopyDefinition(
            source = """协议内容加载失败，请检查网络后重试""",
            variables = setOf(),
            maxLength = 60,
        ),
        "copy.update.title" to CopyDefinition(
            source = """版本更新""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.required" to CopyDefinition(
            source = """当前版本需要升级后才能继续使用""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.check" to CopyDefinition(
            source = """检查更新""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.checking" to CopyDefinition(
            source = """正在检查…""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.recheck" to CopyDefinition(
            source = """重新检查""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.update" to CopyDefinition(
            source = """立即更新""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.install" to CopyDefinition(
            source = """安装新版本""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.later" to CopyDefinition(
            source = """稍后更新""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.close" to CopyDefinition(
            source = """知道了""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.latest" to CopyDefinition(
            source = """当前没有可用更新""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.incompatible" to CopyDefinition(
            source = """当前系统不支持新版本，暂不更新""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.checkFailed" to CopyDefinition(
            source = """检查更新失败，请检查网络后重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.invalidPackage" to CopyDefinition(
            source = """更新包信息不完整，请重新检查或稍后重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.downloadFailed" to CopyDefinition(
            source = """下载或安装包校验失败，请重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.permission" to CopyDefinition(
            source = """请允许安装来自本应用的更新，再点击安装新版本""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.installHint" to CopyDefinition(
            source = """请在系统安装页面完成更新；取消后可再次点击安装""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.installFailed" to CopyDefinition(
            source = """无法打开安装页面，请重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.update.progress" to CopyDefinition(
            source = """下载中 {value}%""",
            variables = setOf("value"),
            maxLength = 2000,
        ),
        "copy.package.shipping.discount" to CopyDefinition(
            source = """优惠金额""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.package.shipping.rules" to CopyDefinition(
            source = """一次使用一张券，仅抵扣普通运费；满减门槛按普通运费计算""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.package.shipping.couponCondition" to CopyDefinition(
            source = """普通运费满 ¥{amount} 可用，有效期至 {date}""",
            variables = setOf("amount", "date"),
            maxLength = 2000,
        ),
        "copy.package.shipping.cancel" to CopyDefinition(
            source = """取消发货订单""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.package.shipping.method" to CopyDefinition(
            source = """支付方式""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.package.shipping.coupon" to CopyDefinition(
            source = """优惠券""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.package.shipping.balance" to CopyDefinition(
            source = """可用余额 ¥{amount}""",
            variables = setOf("amount"),
            maxLength = 2000,
        ),
        "copy.package.shipping.insufficient" to CopyDefinition(
            source = """余额不足，请切换支付宝""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.package.payment.text.001" to CopyDefinition(
            source = """{value1}张可用 ›""",
            variables = setOf("value1"),
            maxLength = 2000,
        ),
        "copy.package.payment.text.002" to CopyDefinition(
            source = """暂无优惠券 ›""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.package.payment.text.003" to CopyDefinition(
            source = """费用计算中…""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.button.001" to CopyDefinition(
            source = """+ 添加收货地址""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.account.address.text.001" to CopyDefinition(
            source = """上一步""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.002" to CopyDefinition(
            source = """保存""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.003" to CopyDefinition(
            source = """保存中…""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.004" to CopyDefinition(
            source = """删除""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.006" to CopyDefinition(
            source = """取消""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.007" to CopyDefinition(
            source = """地区数据暂不可用""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.009" to CopyDefinition(
            source = """姓名""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.010" to CopyDefinition(
            source = """完成""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.011" to CopyDefinition(
            source = """当前地区没有可选的下级行政区""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.012" to CopyDefinition(
            source = """我的地址""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.013" to CopyDefinition(
            source = """手机""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.014" to CopyDefinition(
            source = """收货地址不存在""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.015" to CopyDefinition(
            source = """新增收货地址""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.016" to CopyDefinition(
            source = """是否删除？""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.018" to CopyDefinition(
            source = """暂无收货地址～""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.019" to CopyDefinition(
            source = """省/市/区""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.021" to CopyDefinition(
            source = """确定""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.022" to CopyDefinition(
            source = """管理""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.023" to CopyDefinition(
            source = """编辑地址""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.024" to CopyDefinition(
            source = """编辑收货地址""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.025" to CopyDefinition(
            source = """详细地址""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.026" to CopyDefinition(
            source = """请填写手机号""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.027" to CopyDefinition(
            source = """请填写收货人姓名""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.028" to CopyDefinition(
            source = """请填写正确的11位手机号""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.029" to CopyDefinition(
            source = """请填写详细地址""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.030" to CopyDefinition(
            source = """请按省、市、区依次选择""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.031" to CopyDefinition(
            source = """请选择""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.035" to CopyDefinition(
            source = """请选择省市区""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.036" to CopyDefinition(
            source = """选择区 / 县""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.037" to CopyDefinition(
            source = """选择城市""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.038" to CopyDefinition(
            source = """选择收货地址""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.039" to CopyDefinition(
            source = """选择省份""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.040" to CopyDefinition(
            source = """默认""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.041" to CopyDefinition(
            source = """默认收货地址""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.042" to CopyDefinition(
            source = """粘贴整段地址文本，自动识别收件人、手机号和省市区""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.text.043" to CopyDefinition(
            source = """✓ 已识别：{fields}，请核对""",
            variables = setOf("fields"),
            maxLength = 2000,
        ),
        "copy.account.address.text.044" to CopyDefinition(
            source = """未识别到有效地址，请核对粘贴内容后重试或手动填写""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.address.button.002" to CopyDefinition(
            source = """⚡ 一键识别填写""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.account.address.status.default" to CopyDefinition(
            source = """默认""",
            variables = setOf(),
            maxLength = 40,
        ),
        "copy.account.center.fallback.001" to CopyDefinition(
            source = """加载失败，请稍后重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.fallback.002" to CopyDefinition(
            source = """登录 / 注册""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.fallback.003" to CopyDefinition(
            source = """长期""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.001" to CopyDefinition(
            source = """公域订单""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.002" to CopyDefinition(
            source = """分享商城""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.003" to CopyDefinition(
            source = """包裹中心""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.004" to CopyDefinition(
            source = """发货订单""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.005" to CopyDefinition(
            source = """头像""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.006" to CopyDefinition(
            source = """头像上传失败""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.007" to CopyDefinition(
            source = """头像图片不能超过10MB""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.008" to CopyDefinition(
            source = """已完成""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.009" to CopyDefinition(
            source = """待付款""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.010" to CopyDefinition(
            source = """待发货""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.011" to CopyDefinition(
            source = """待收货""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.013" to CopyDefinition(
            source = """我的优惠券""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.014" to CopyDefinition(
            source = """我的余额""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.015" to CopyDefinition(
            source = """我的地址""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.016" to CopyDefinition(
            source = """我的收藏""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.017" to CopyDefinition(
            source = """我的服务""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.018" to CopyDefinition(
            source = """我的订单""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.019" to CopyDefinition(
            source = """抽取记录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.020" to CopyDefinition(
            source = """无法连接网络，请检查网络设置""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.021" to CopyDefinition(
            source = """每页数量必须在1到100之间""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.022" to CopyDefinition(
            source = """洛次元商城""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.024" to CopyDefinition(
            source = """洛次元商城 · 发现喜欢的次元好物""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.026" to CopyDefinition(
            source = """用户协议""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.028" to CopyDefinition(
            source = """登录信息已失效，请重新登录""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.029" to CopyDefinition(
            source = """积分余额""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.030" to CopyDefinition(
            source = """系统设置""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.031" to CopyDefinition(
            source = """请求超时，请稍后重试""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.032" to CopyDefinition(
            source = """请选择头像图片""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.033" to CopyDefinition(
            source = """隐私政策""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.034" to CopyDefinition(
            source = """页码必须大于0""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.text.035" to CopyDefinition(
            source = """我的消息""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.center.title.001" to CopyDefinition(
            source = """我的""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.coupons.fallback.001" to CopyDefinition(
            source = """优惠券""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.coupons.fallback.002" to CopyDefinition(
            source = """无门槛""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.coupons.text.001" to CopyDefinition(
            source = """券码：{code}""",
            variables = setOf("code"),
            maxLength = 2000,
        ),
        "copy.account.coupons.text.002" to CopyDefinition(
            source = """加载更多""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.coupons.text.003" to CopyDefinition(
            source = """可使用""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.coupons.text.005" to CopyDefinition(
            source = """可用优惠券""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.coupons.text.010" to CopyDefinition(
            source = """我的优惠券""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.coupons.text.012" to CopyDefinition(
            source = """暂无可用优惠券""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.coupons.text.014" to CopyDefinition(
            source = """有效期：{start_date} 至 {end_date}""",
            variables = setOf("end_date", "start_date"),
            maxLength = 2000,
        ),
        "copy.account.coupons.text.015" to CopyDefinition(
            source = """没有更多了""",
            variables = setOf(),
            maxLength = 2000,
        ),
        "copy.account.coupons.text.016" to CopyDefinition(
            source = """满{amount}元可用""",
            variables = setOf("amount"),
            maxLength = 2000,
        ),
    )

    /**
     * Singleton holding the app's display copy, keyed by dotted ids that read area.screen.kind.number.
     * Keys are listed in sorted order, so keep new entries in that order to make duplicates easy to
     * spot.
     */
    /**
     * Builds a new map on every call, because mapOf is evaluated each time and the result is not
     * cached. A repeated key inside mapOf does not fail: the later pair silently replaces the
     * earlier one, so a copy-pasted key loses text without any error. Each entry's set names
     * exactly the {…} tokens in its text, for example "需要后端：{requirement}" with
     * setOf("requirement") and "版本号 · {version}" with setOf("version"). Entries with no braces use
     * emptySet(). If you rename or add a token in the text, update the set to match. Leading and
     * trailing spaces are part of the value: " 与 " and "同意 " keep their spaces, so trimming them
     * changes the rendered output. Embedded "\n" in the public_order rules text is a real line
     * break. The third argument is not uniform. Most entries use 2000, the phone placeholder uses
     * 120, and the single-character entries "奖" and "福" use 1. Copy it from a comparable entry
     * instead of assuming a default.
     */
    private fun part1(): Map<String, CopyDefinition> = mapOf(
        "copy.account.favorites.text.001" to CopyDefinition("已取消收藏", emptySet(), 2000),
        "copy.account.favorites.text.002" to CopyDefinition("已收藏", emptySet(), 2000),
        "copy.account.favorites.text.003" to CopyDefinition("暂无收藏", emptySet(), 2000),
        "copy.account.favorites.text.004" to CopyDefinition("查看商品", emptySet(), 2000),
        "copy.account.favorites.title.001" to CopyDefinition("我的收藏", emptySet(), 2000),
        "copy.account.login.feedback.002" to CopyDefinition("登录接口未返回 token", emptySet(), 2000),
        "copy.account.login.feedback.003" to CopyDefinition("登录接口未返回有效会员编号", emptySet(), 2000),
        "copy.account.login.feedback.004" to CopyDefinition("请先阅读并同意用户协议与隐私政策", emptySet(), 2000),
        "copy.account.login.feedback.006" to CopyDefinition("请输入6位短信验证码", emptySet(), 2000),
        "copy.account.login.feedback.007" to CopyDefinition("请输入正确的11位手机号", emptySet(), 2000),
        "copy.account.login.placeholder.001" to CopyDefinition("请输入手机号", emptySet(), 120),
        "copy.account.login.text.001" to CopyDefinition(" 与 ", emptySet(), 2000),
        "copy.account.login.text.002" to CopyDefinition("『星海剑姬』", emptySet(), 2000),
        "copy.account.login.text.003" to CopyDefinition("『樱花战记』", emptySet(), 2000),
        "copy.account.login.text.004" to CopyDefinition("『魔法茶会』", emptySet(), 2000),
        "copy.account.login.text.006" to CopyDefinition("会员编号无效", emptySet(), 2000),
        "copy.account.login.text.007" to CopyDefinition("使用手机号验证码登录", emptySet(), 2000),
        "copy.account.login.text.008" to CopyDefinition("发送中…", emptySet(), 2000),
        "copy.account.login.text.009" to CopyDefinition("发送验证码", emptySet(), 2000),
        "copy.account.login.text.011" to CopyDefinition("同意 ", emptySet(), 2000),
        "copy.account.login.text.012" to CopyDefinition("当前服务端没有面向 Android 的短信验证码发送与换取业务 token 接口。", emptySet(), 2000),
        "copy.account.login.text.013" to CopyDefinition("当前没有可用的 Android 会员会话。", emptySet(), 2000),
        "copy.account.login.text.014" to CopyDefinition("当前登录页使用手机号验证码登录。", emptySet(), 2000),
        "copy.account.login.text.015" to CopyDefinition("微信 App 登录待服务端接入", emptySet(), 2000),
        "copy.account.login.text.016" to CopyDefinition("微信 App 登录暂未启用", emptySet(), 2000),
        "copy.account.login.text.017" to CopyDefinition("手机号", emptySet(), 2000),
        "copy.account.login.text.018" to CopyDefinition("手机号登录", emptySet(), 2000),
        "copy.account.login.text.019" to CopyDefinition("接入短信验证码登录或微信 OpenSDK App 登录，不复用小程序 session_key。", emptySet(), 2000),
        "copy.account.login.text.020" to CopyDefinition("提供发送验证码、验证码登录、token 刷新/过期、退出登录与账号绑定协议。", emptySet(), 2000),
        "copy.account.login.text.021" to CopyDefinition("提供微信开放平台 App authorization code 换取业务 token 协议。", emptySet(), 2000),
        "copy.account.login.text.022" to CopyDefinition("提供微信开放平台 App authorization code 换取业务 token 及手机号绑定协议。", emptySet(), 2000),
        "copy.account.login.text.023" to CopyDefinition("欢迎回来", emptySet(), 2000),
        "copy.account.login.text.024" to CopyDefinition("示例工坊 · DEMO STUDIO", emptySet(), 2000),
        "copy.account.login.text.025" to CopyDefinition("现有登录仅接受微信小程序 session_key/encryptedData/iv，不能用于 Android。", emptySet(), 2000),
        "copy.account.login.text.026" to CopyDefinition("用户协议", emptySet(), 2000),
        "copy.account.login.text.027" to CopyDefinition("登录中…", emptySet(), 2000),
        "copy.account.login.text.028" to CopyDefinition("登录令牌不能为空", emptySet(), 2000),
        "copy.account.login.text.029" to CopyDefinition("短信验证码登录待服务端接入", emptySet(), 2000),
        "copy.account.login.text.030" to CopyDefinition("请先登录后使用置换功能", emptySet(), 2000),
        "copy.account.login.text.031" to CopyDefinition("请输入验证码", emptySet(), 2000),
        "copy.account.login.text.032" to CopyDefinition("隐私政策", emptySet(), 2000),
        "copy.account.login.text.033" to CopyDefinition("需要后端：{requirement}", setOf("requirement"), 2000),
        "copy.account.login.text.034" to CopyDefinition("需要登录", emptySet(), 2000),
        "copy.account.login.text.035" to CopyDefinition("验证码", emptySet(), 2000),
        "copy.account.login.title.001" to CopyDefinition("登录", emptySet(), 2000),
        "copy.account.profile.text.001" to CopyDefinition("个人信息", emptySet(), 2000),
        "copy.account.profile.text.002" to CopyDefinition("保存中…", emptySet(), 2000),
        "copy.account.profile.text.003" to CopyDefinition("女", emptySet(), 2000),
        "copy.account.profile.text.004" to CopyDefinition("性别", emptySet(), 2000),
        "copy.account.profile.text.005" to CopyDefinition("昵称", emptySet(), 2000),
        "copy.account.profile.text.006" to CopyDefinition("昵称最多6个字", emptySet(), 2000),
        "copy.account.profile.text.008" to CopyDefinition("男", emptySet(), 2000),
        "copy.account.profile.text.009" to CopyDefinition("确认修改", emptySet(), 2000),
        "copy.account.profile.text.010" to CopyDefinition("请输入昵称", emptySet(), 2000),
        "copy.account.profile.text.011" to CopyDefinition("请输入昵称（最多6个字）", emptySet(), 2000),
        "copy.account.profile.text.012" to CopyDefinition("选择头像", emptySet(), 2000),
        "copy.account.public_order.fallback.001" to CopyDefinition("兑换成功", emptySet(), 2000),
        "copy.account.public_order.text.001" to CopyDefinition("1. 仅限90天内确认收货的订单参与\n2. 每个订单可兑换一次，不可重复使用", emptySet(), 2000),
        "copy.account.public_order.text.003" to CopyDefinition("兑换中…", emptySet(), 2000),
        "copy.account.public_order.text.005" to CopyDefinition("公域订单", emptySet(), 2000),
        "copy.account.public_order.text.007" to CopyDefinition("奖", emptySet(), 1),
        "copy.account.public_order.text.008" to CopyDefinition("福", emptySet(), 1),
        "copy.account.public_order.text.009" to CopyDefinition("立即兑换", emptySet(), 2000),
        "copy.account.public_order.text.010" to CopyDefinition("订单换好礼", emptySet(), 2000),
        "copy.account.public_order.text.011" to CopyDefinition("请输入订单编号", emptySet(), 2000),
        "copy.account.public_order.text.012" to CopyDefinition("请输入订单编号，确认收货后次日可兑换", emptySet(), 2000),
        "copy.account.public_order.text.013" to CopyDefinition("返回", emptySet(), 2000),
        "copy.account.public_order.text.014" to CopyDefinition("🎁 活动规则", emptySet(), 2000),
        "copy.account.settings.text.002" to CopyDefinition("版本号 · {version}", setOf("version"), 2000),
        "copy.account.settings.text.003" to CopyDefinition("登录 / 注册", emptySet(), 2000),
        "copy.account.settings.text.004" to CopyDefinition("退出登录", emptySet(), 2000),
        "copy.account.settings.text.005" to CopyDefinition("浙ICP备12345678号-1", emptySet(), 2000),
        "copy.account.settings.title.001" to CopyDefinition("设置", emptySet(), 2000),
        "copy.blindbox.detail.fallback.002" to CopyDefinition("当前无法抽取", emptySet(), 2000),
        "copy.blindbox.detail.fallback.003" to CopyDefinition("待定", emptySet(), 2000),
        "copy.blindbox.detail.fallback.004" to CopyDefinition("活动加载失败", emptySet(), 2000),
        "copy.blindbox.detail.feedback.001" to CopyDefinition("优惠券状态已变化，请重新选择", emptySet(), 2000),
        "copy.blindbox.detail.feedback.004" to CopyDefinition("当前支付渠道暂不可用，请稍后重试；未发起支付请求", emptySet(), 2000),
        "copy.blindbox.detail.feedback.005" to CopyDefinition("支付已取消，可在抽取记录中继续支付", emptySet(), 2000),
        "copy.blindbox.detail.feedback.007" to CopyDefinition("结果处理中，请稍后在抽取记录中查看", emptySet(), 2000),
        "copy.blindbox.detail.feedback.008" to CopyDefinition("结果查询失败，请稍后查看抽取记录", emptySet(), 2000),
    )

    // Blind-box detail, list and order copy keys mapped to their definitions.
    private fun part2(): Map<String, CopyDefinition> = mapOf(
        "copy.blindbox.detail.text.001" to CopyDefinition(
            "* 实时统计，更新时间：{value1}",
            setOf("value1"),
            2000,
        ),
        "copy.blindbox.detail.text.003" to CopyDefinition("GACHA · 抽选", emptySet(), 2000),
        "copy.blindbox.detail.text.004" to CopyDefinition(
            "{count} 包 · 实付 ¥{amount}",
            setOf("amount", "count"),
            2000,
        ),
        "copy.blindbox.detail.text.005" to CopyDefinition(
            "{sale_mode}发售中",
            setOf("sale_mode"),
            2000,
        ),
        "copy.blindbox.detail.text.007" to CopyDefinition(
            "{value1}张可用 ›",
            setOf("value1"),
            2000,
        ),
        "copy.blindbox.detail.text.008" to CopyDefinition("不使用优惠券", emptySet(), 2000),
        "copy.blindbox.detail.text.009" to CopyDefinition("优惠券", emptySet(), 2000),
        "copy.blindbox.detail.text.010" to CopyDefinition("余额支付", emptySet(), 2000),
        "copy.blindbox.detail.text.011" to CopyDefinition(
            "出荷日期 {arrival_date}",
            setOf("arrival_date"),
            2000,
        ),
        "copy.blindbox.detail.text.012" to CopyDefinition("剩余商品的概率统计：", emptySet(), 2000),
        "copy.blindbox.detail.text.013" to CopyDefinition("商品金额", emptySet(), 2000),
        "copy.blindbox.detail.text.014" to CopyDefinition("处理中…", emptySet(), 2000),
        "copy.blindbox.detail.text.016" to CopyDefinition("实付金额", emptySet(), 2000),
        "copy.blindbox.detail.text.017" to CopyDefinition("已售罄", emptySet(), 2000),
        "copy.blindbox.detail.text.018" to CopyDefinition(
            "当前余额 ¥{amount}",
            setOf("amount"),
            2000,
        ),
        "copy.blindbox.detail.text.019" to CopyDefinition(
            "当前抽卡机余量： {value1}%",
            setOf("value1"),
            2000,
        ),
        "copy.blindbox.detail.text.020" to CopyDefinition("当前抽取数量不可用", emptySet(), 2000),
        "copy.blindbox.detail.text.021" to CopyDefinition("微信支付", emptySet(), 2000),
        "copy.blindbox.detail.text.023" to CopyDefinition("我已阅读并同意《抽卡机商品购买协议》", emptySet(), 2000),
        "copy.blindbox.detail.text.024" to CopyDefinition("抽卡机商品购买协议", emptySet(), 2000),
        "copy.blindbox.detail.text.025" to CopyDefinition(
            "抽 {value1} 包   ×{value2}",
            setOf("value1", "value2"),
            2000,
        ),
        "copy.blindbox.detail.text.026" to CopyDefinition(
            "抽{value1}包",
            setOf("value1"),
            2000,
        ),
        "copy.blindbox.detail.text.027" to CopyDefinition("抽卡机", emptySet(), 2000),
        "copy.blindbox.detail.text.028" to CopyDefinition("抽卡机详情", emptySet(), 2000),
        "copy.blindbox.detail.text.029" to CopyDefinition("抽取记录", emptySet(), 2000),
        "copy.blindbox.detail.text.031" to CopyDefinition("支付宝支付", emptySet(), 2000),
        "copy.blindbox.detail.text.033" to CopyDefinition("暂无优惠券 ›", emptySet(), 2000),
        "copy.blindbox.detail.text.034" to CopyDefinition("暂无可用优惠券", emptySet(), 2000),
        "copy.blindbox.detail.text.035" to CopyDefinition("暂未接通", emptySet(), 2000),
        "copy.blindbox.detail.text.036" to CopyDefinition(
            "有效期至 {value1}",
            setOf("value1"),
            2000,
        ),
        "copy.blindbox.detail.text.037" to CopyDefinition(
            "本商品原袋拆出概率均等，单种（单配）商品抽出概率为 {value1}%",
            setOf("value1"),
            2000,
        ),
        "copy.blindbox.detail.text.038" to CopyDefinition("活动规则", emptySet(), 2000),
        "copy.blindbox.detail.text.039" to CopyDefinition("现货", emptySet(), 2000),
        "copy.blindbox.detail.text.041" to CopyDefinition("确认上述信息并继续", emptySet(), 2000),
        "copy.blindbox.detail.text.042" to CopyDefinition(
            "\u8d2d\u4e70\u987b\u77e5",
            emptySet(),
            2000,
        ),
        "copy.blindbox.detail.text.043" to CopyDefinition(
            "\u8fd4\u56de",
            emptySet(),
            2000,
        ),
        "copy.blindbox.detail.text.044" to CopyDefinition("选择优惠券", emptySet(), 2000),
        "copy.blindbox.detail.text.045" to CopyDefinition("选择支付方式", emptySet(), 2000),
        "copy.blindbox.list.empty.001" to CopyDefinition("暂无抽卡机活动", emptySet(), 2000),
        "copy.blindbox.list.fallback.001" to CopyDefinition("全部盲盒", emptySet(), 2000),
        "copy.blindbox.list.feedback.001" to CopyDefinition("当前分类暂无抽卡机活动", emptySet(), 2000),
        "copy.blindbox.list.text.001" to CopyDefinition(
            "¥{amount}/抽",
            setOf("amount"),
            2000,
        ),
        "copy.blindbox.list.text.002" to CopyDefinition("全部", emptySet(), 2000),
        "copy.blindbox.list.text.003" to CopyDefinition(
            "共 {count} 个",
            setOf("count"),
            2000,
        ),
        "copy.blindbox.list.text.005" to CopyDefinition("封面待配置", emptySet(), 2000),
        "copy.blindbox.list.text.006" to CopyDefinition("已售罄", emptySet(), 2000),
        "copy.blindbox.list.text.009" to CopyDefinition("没有更多了", emptySet(), 2000),
        "copy.blindbox.list.text.010" to CopyDefinition("现货", emptySet(), 2000),
        "copy.blindbox.list.text.011" to CopyDefinition("进行中", emptySet(), 2000),
        "copy.blindbox.list.text.012" to CopyDefinition("预售", emptySet(), 2000),
        "copy.blindbox.list.title.001" to CopyDefinition("抽卡机", emptySet(), 2000),
        "copy.blindbox.orders.fallback.002" to CopyDefinition("抽取订单加载失败", emptySet(), 2000),
        "copy.blindbox.orders.feedback.001" to CopyDefinition("抽取成功", emptySet(), 2000),
        "copy.blindbox.orders.feedback.002" to CopyDefinition("结果处理中，请稍后刷新", emptySet(), 2000),
        "copy.blindbox.orders.feedback.003" to CopyDefinition("结果查询失败，请稍后刷新", emptySet(), 2000),
        "copy.blindbox.orders.text.001" to CopyDefinition(
            "{value1} 包",
            setOf("value1"),
            2000,
        ),
        "copy.blindbox.orders.text.002" to CopyDefinition("优惠券", emptySet(), 2000),
        "copy.blindbox.orders.text.003" to CopyDefinition(
            "优惠券已减 ¥{amount}",
            setOf("amount"),
            2000,
        ),
        "copy.blindbox.orders.text.004" to CopyDefinition("全部", emptySet(), 2000),
        "copy.blindbox.orders.text.005" to CopyDefinition("创建时间", emptySet(), 2000),
        "copy.blindbox.orders.text.007" to CopyDefinition("加载更多", emptySet(), 2000),
        "copy.blindbox.orders.text.008" to CopyDefinition("商品金额", emptySet(), 2000),
        "copy.blindbox.orders.text.009" to CopyDefinition("商城订单", emptySet(), 2000),
        "copy.blindbox.orders.text.010" to CopyDefinition("处理中…", emptySet(), 2000),
        "copy.blindbox.orders.text.012" to CopyDefinition("完成支付后展示抽取结果", emptySet(), 2000),
        "copy.blindbox.orders.text.013" to CopyDefinition("实付金额", emptySet(), 2000),
        "copy.blindbox.orders.text.014" to CopyDefinition("待支付", emptySet(), 2000),
        "copy.blindbox.orders.text.015" to CopyDefinition(
            "抽取 {value1} 包 · {value2}",
            setOf("value1", "value2"),
            2000,
        ),
        "copy.blindbox.orders.text.016" to CopyDefinition("抽取奖品", emptySet(), 2000),
        "copy.blindbox.orders.text.017" to CopyDefinition("抽取成功", emptySet(), 2000),
        "copy.blindbox.orders.text.018" to CopyDefinition("抽取数量", emptySet(), 2000),
        "copy.blindbox.orders.text.021" to CopyDefinition("抽取结果暂不可用", emptySet(), 2000),
        "copy.blindbox.orders.text.022" to CopyDefinition("抽取记录", emptySet(), 2000),
        "copy.blindbox.orders.text.023" to CopyDefinition("抽取详情", emptySet(), 2000),
        "copy.blindbox.orders.text.024" to CopyDefinition("支付失败", emptySet(), 2000),
        "copy.blindbox.orders.text.025" to CopyDefinition("支付截止", emptySet(), 2000),
        "copy.blindbox.orders.text.026" to CopyDefinition("支付方式", emptySet(), 2000),
        "copy.blindbox.orders.text.027" to CopyDefinition("支付超时", emptySet(), 2000),
        "copy.blindbox.orders.text.029" to CopyDefinition("暂无抽取记录", emptySet(), 2000),
        "copy.blindbox.orders.text.030" to CopyDefinition("查看奖品", emptySet(), 2000),
        "copy.blindbox.orders.text.031" to CopyDefinition("继续支付", emptySet(), 2000),
    )

    /**
     * Each entry's second argument lists exactly the brace placeholders in its text, such as
     * "{value1}" with setOf("value1") and "{amount}" with setOf("amount"). Entries with no braces pass
     * emptySet(), so a text edit that adds or removes a placeholder must change this set too.
     */
  // Copy for blind-box results and shared rules, plus the cart, catalog and checkout screens.
  private fun part3(): Map<String, CopyDefinition> =
      mapOf(
          "copy.blindbox.orders.text.034" to CopyDefinition("订单编号", emptySet(), 2000),
          "copy.blindbox.result.text.001" to
              CopyDefinition("{value1} 抽完成!", setOf("value1"), 2000),
          "copy.blindbox.result.text.002" to CopyDefinition("快去看看", emptySet(), 2000),
          "copy.blindbox.result.text.003" to CopyDefinition("抽取成功!", emptySet(), 2000),
          "copy.blindbox.result.text.004" to CopyDefinition("再来一发", emptySet(), 2000),
          "copy.blindbox.result.text.005" to
              CopyDefinition("恭喜获得 {value1} 件奖品", setOf("value1"), 2000),
          "copy.blindbox.result.text.006" to
              CopyDefinition("详细信息请前往持有物查看", emptySet(), 2000),
          "copy.blindbox.shared.text.001" to
              CopyDefinition(
                  "10、商品需提前拆袋确认，故为中古商品。出荷日期仅供参考；如因厂商产能或工艺延迟 90 天或以上，可申请按实际支付金额退款；如厂商砍单，将退还商品费用并按平台规则发放补偿券。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.002" to
              CopyDefinition("10、本规则会随平台产品调整持续优化，请留意规则更新。", emptySet(), 2000),
          "copy.blindbox.shared.text.003" to
              CopyDefinition("11、如有任何疑问或需要帮助，请联系客户服务团队。", emptySet(), 2000),
          "copy.blindbox.shared.text.004" to
              CopyDefinition(
                  "1、本商品原袋拆出概率均等，单种（单配）商品抽出概率为 {value1}%；商品存在概率性，付费请谨慎，付款成功后不支持退款提现。",
                  setOf("value1"),
                  2000,
              ),
          "copy.blindbox.shared.text.005" to
              CopyDefinition(
                  "2、每盒拍立得、食玩卡、金属卡、贴纸、徽章、明信片、色纸、卡片等均为线下真实盒装。纸片类商品原袋无法均分，无法随箱寄送原袋。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.006" to
              CopyDefinition(
                  "3、商品具有随机性，付款后即完成在线开赏并知晓款式，依据《消费者权益保护法》第二十五条和《网络购买商品七日无理由退货暂行办法》第七条，不适用七日无理由退货。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.007" to
              CopyDefinition(
                  "3、抽 1 包每次获得 1 个；抽 3 包每次获得 3 个且无重复；抽 10 包每次获得 10 个且无重复；商品均为已拆袋明款。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.008" to
              CopyDefinition(
                  "3、支付后订单会按平台流程默认做虚拟发货处理，商品进入“包裹中心”；提交发货信息后，平台会按规则安排发货。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.009" to
              CopyDefinition(
                  "4、出荷日期是制作完成后的预计上市日期，可能变动。海外商品出荷后通常需 2–5 周运至海关、清关及入国内仓约 1–5 周、仓库分类约 1–2 周；国内商品通常需 4–6 周运至仓库并分类约 1–2 周，实际以制作商及物流进度为准，国内邮费另计。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.010" to
              CopyDefinition(
                  "4、受灯光、设备及显示器分辨率影响，图片与实物可能存在色差，以实物为准。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.011" to
              CopyDefinition(
                  "5、卡牌类商品付款后即完成在线拆包，依据《网络购买商品七日无理由退货暂行办法》第七条（二），不适用七日无理由退货。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.012" to
              CopyDefinition(
                  "5、商品需用户手动发货，可在“包裹中心”查看购买成功的商品；发货时间等详情以平台公布的下单须知为准。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.013" to
              CopyDefinition(
                  "6、付款后即完成在线开赏。根据《消费者权益保护法》第二十五条及《网络购买商品七日无理由退货暂行办法》第七条（二），商品无法按原售卖规则二次销售，不适用七日无理由退换，请谨慎理性购买。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.014" to
              CopyDefinition("6、使用欺诈、漏洞或其他不正当手段获利，平台将封禁账号并没收所得利益。", emptySet(), 2000),
          "copy.blindbox.shared.text.015" to
              CopyDefinition(
                  "6、受制作工艺限制，轻微蹭色、溢色、染色不均、划痕或卷曲属正常且符合质量标准；基于上述情况提出的退换货申请可能不予处理，请知悉后理性购买。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.016" to
              CopyDefinition(
                  "7、具体发货时间以实际到货为准；预售商品不支持回收，商品囤货时间最多 30 天（暂行）。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.017" to
              CopyDefinition("7、支付完成后如退出拆卡界面，商品会直接拆包进入“包裹中心”，可在其中查看并申请发货。", emptySet(), 2000),
          "copy.blindbox.shared.text.018" to
              CopyDefinition(
                  "8、单种（单配）商品抽出概率以实时剩余商品的实际概率为准并动态调整。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.019" to
              CopyDefinition("8、请确认地址可正常收货；如因不可抗力导致物流中断，将在物流恢复后继续履行发货义务。", emptySet(), 2000),
          "copy.blindbox.shared.text.020" to
              CopyDefinition("9、使用过程中如有问题，请联系企业微信客服。", emptySet(), 2000),
          "copy.blindbox.shared.text.021" to
              CopyDefinition("9、购买支付完成后如退出拆卡界面，商品会直接拆包进入“包裹中心”，可前往查看。", emptySet(), 2000),
          "copy.blindbox.shared.text.023" to CopyDefinition("价值 ¥{amount}", setOf("amount"), 2000),
          "copy.blindbox.shared.text.024" to CopyDefinition("余 {value1}", setOf("value1"), 2000),
          "copy.blindbox.shared.text.025" to
              CopyDefinition(
                  "发货须知：所有商品未包含国际邮费，发货时需补齐国际邮费（实际克重 × 0.15 元）和国内邮费。现货可随时提交发货申请；吧唧约 10 克、小卡约 3–5 克、明信片约 3–6 克（仅供参考）。非偏远地区首重 6 元、续重 4 元；甘肃、宁夏、青海、海南、内蒙古首重及续重均 10 元；西藏、新疆首重及续重均 15 元；暂不提供港澳台及海外地区发货。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.027" to CopyDefinition("大奖", emptySet(), 2000),
          "copy.blindbox.shared.text.029" to
              CopyDefinition(
                  "未成年人消费者购买规则：未满 18 周岁的消费者一切消费行为必须在成年人的陪同下进行；8 周岁以下未成年人禁止购买。",
                  emptySet(),
                  2000,
              ),
          "copy.blindbox.shared.text.031" to
              CopyDefinition(
                  "示例商城郑重承诺所售商品均为正版；如发现假冒、自印或盗印，将严格按照“假一赔十”的原则赔偿。",
                  emptySet(),
                  2000,
              ),
          "copy.commerce.cart.button.002" to CopyDefinition("结算", emptySet(), 40),
          "copy.commerce.cart.button.003" to CopyDefinition("继续逛逛", emptySet(), 40),
          "copy.commerce.cart.feedback.001" to
              CopyDefinition("已添加至购物车", emptySet(), 2000),
          "copy.commerce.cart.feedback.002" to
              CopyDefinition("当前规格已售罄", emptySet(), 2000),
          "copy.commerce.cart.feedback.003" to
              CopyDefinition("抽卡机奖品仅支持通过抽卡获得", emptySet(), 2000),
          "copy.commerce.cart.feedback.004" to
              CopyDefinition("请先选择完整规格", emptySet(), 2000),
          "copy.commerce.cart.text.001" to CopyDefinition("全选", emptySet(), 2000),
          "copy.commerce.cart.text.002" to CopyDefinition("删除", emptySet(), 2000),
          "copy.commerce.cart.text.003" to CopyDefinition("删除商品", emptySet(), 2000),
          "copy.commerce.cart.text.004" to CopyDefinition("取消", emptySet(), 2000),
          "copy.commerce.cart.text.005" to CopyDefinition("合计", emptySet(), 2000),
          "copy.commerce.cart.text.006" to
              CopyDefinition("商品数量必须大于 0", emptySet(), 2000),
          "copy.commerce.cart.text.008" to
              CopyDefinition("确定从购物车删除“{value1}”吗？", setOf("value1"), 2000),
          "copy.commerce.cart.text.009" to
              CopyDefinition("空空如也，快去逛逛吧～", emptySet(), 2000),
          "copy.commerce.cart.text.010" to
              CopyDefinition("购买数量必须大于 0", emptySet(), 2000),
          "copy.commerce.cart.title.001" to CopyDefinition("购物车", emptySet(), 2000),
          "copy.commerce.catalog.text.001" to CopyDefinition("价格", emptySet(), 2000),
          "copy.commerce.catalog.text.002" to CopyDefinition("全部", emptySet(), 2000),
          "copy.commerce.catalog.text.003" to CopyDefinition("去登录", emptySet(), 2000),
          "copy.commerce.catalog.text.004" to
              CopyDefinition("库存 {value1}", setOf("value1"), 2000),
          "copy.commerce.catalog.text.005" to CopyDefinition("推荐", emptySet(), 2000),
          "copy.commerce.catalog.text.006" to
              CopyDefinition("暂无商品", emptySet(), 2000),
          "copy.commerce.catalog.text.007" to
              CopyDefinition("暂无商品图", emptySet(), 2000),
          "copy.commerce.catalog.text.008" to CopyDefinition("查看商品", emptySet(), 2000),
          "copy.commerce.catalog.text.009" to CopyDefinition("重试", emptySet(), 2000),
          "copy.commerce.catalog.text.010" to CopyDefinition("销量", emptySet(), 2000),
          "copy.commerce.catalog.title.001" to
              CopyDefinition("全部商品", emptySet(), 2000),
          "copy.commerce.checkout.button.001" to CopyDefinition("确定", emptySet(), 40),
          "copy.commerce.checkout.button.002" to CopyDefinition("立即支付 ¥{amount}", setOf("amount"), 40),
          "copy.commerce.checkout.fallback.001" to
              CopyDefinition("不使用优惠券", emptySet(), 2000),
          "copy.commerce.checkout.feedback.001" to
              CopyDefinition("优惠金额已更新，当前余额不足", emptySet(), 2000),
          "copy.commerce.checkout.feedback.004" to
              CopyDefinition("所选优惠券状态或适用金额已变化，请重新选择", emptySet(), 2000),
          "copy.commerce.checkout.text.001" to
              CopyDefinition("{value1}张可用", setOf("value1"), 2000),
          "copy.commerce.checkout.text.004" to CopyDefinition("优惠券", emptySet(), 2000),
          "copy.commerce.checkout.text.005" to CopyDefinition("会员折扣", emptySet(), 2000),
          "copy.commerce.checkout.text.009" to CopyDefinition("合计", emptySet(), 2000),
          "copy.commerce.checkout.text.010" to CopyDefinition("合计：", emptySet(), 2000),
          "copy.commerce.checkout.text.015" to CopyDefinition("我知道了", emptySet(), 2000),
          "copy.commerce.checkout.text.016" to
              CopyDefinition("支付处理中…", emptySet(), 2000),
          "copy.commerce.checkout.text.019" to CopyDefinition("无门槛", emptySet(), 2000),
          "copy.commerce.checkout.text.020" to
              CopyDefinition("暂无优惠券", emptySet(), 2000),
          "copy.commerce.checkout.text.021" to CopyDefinition("暂无可用", emptySet(), 2000),
          "copy.commerce.checkout.text.023" to
              CopyDefinition("本单可减 ¥{amount}", setOf("amount"), 2000),
          "copy.commerce.checkout.text.024" to CopyDefinition("查看订单", emptySet(), 2000),
          "copy.commerce.checkout.text.025" to
              CopyDefinition("满¥{amount}可用", setOf("amount"), 2000),
          "copy.commerce.checkout.text.027" to CopyDefinition("稍后处理", emptySet(), 2000),
          "copy.commerce.checkout.text.028" to CopyDefinition("立即付款", emptySet(), 2000),
          "copy.commerce.checkout.text.031" to CopyDefinition("订单已保留", emptySet(), 2000),
          "copy.commerce.checkout.text.032" to CopyDefinition("订单金额", emptySet(), 2000),
      )

    // Commerce copy entries (checkout, detail, orders, search and shared text), each keyed by its
    // copy identifier and holding its text, placeholder names and a limit.
    private fun part4(): Map<String, CopyDefinition> = mapOf(
        "copy.commerce.checkout.text.033" to CopyDefinition("选择优惠券", emptySet(), 2000),
        "copy.commerce.checkout.title.001" to CopyDefinition("确认订单", emptySet(), 2000),
        "copy.commerce.detail.accessibility.002" to CopyDefinition("关闭预览", emptySet(), 2000),
        "copy.commerce.detail.accessibility.003" to CopyDefinition("商品详情图", emptySet(), 2000),
        "copy.commerce.detail.accessibility.004" to CopyDefinition("客服微信二维码", emptySet(), 2000),
        "copy.commerce.detail.fallback.002" to CopyDefinition("选择规格后可调整数量", emptySet(), 2000),
        "copy.commerce.detail.text.003" to CopyDefinition("会员价", emptySet(), 2000),
        "copy.commerce.detail.text.004" to CopyDefinition("关闭", emptySet(), 2000),
        "copy.commerce.detail.text.005" to CopyDefinition("减少", emptySet(), 2000),
        "copy.commerce.detail.text.006" to CopyDefinition("分享商品", emptySet(), 2000),
        "copy.commerce.detail.text.007" to CopyDefinition("加入购物车", emptySet(), 2000),
        "copy.commerce.detail.text.008" to CopyDefinition("取消收藏", emptySet(), 2000),
        "copy.commerce.detail.text.009" to CopyDefinition("商品参数", emptySet(), 2000),
        "copy.commerce.detail.text.010" to CopyDefinition("商品评论", emptySet(), 2000),
        "copy.commerce.detail.text.011" to CopyDefinition("图文详情", emptySet(), 2000),
        "copy.commerce.detail.text.012" to CopyDefinition("增加", emptySet(), 2000),
        "copy.commerce.detail.text.013" to CopyDefinition("处理中…", emptySet(), 2000),
        "copy.commerce.detail.text.014" to CopyDefinition("客服", emptySet(), 2000),
        "copy.commerce.detail.text.015" to CopyDefinition("已售{sold_count}   收藏{favorite_count}人", setOf("favorite_count", "sold_count"), 2000),
        "copy.commerce.detail.arrivalBadge" to CopyDefinition("预计出荷 {date}", setOf("date"), 2000),
        "copy.commerce.detail.text.017" to CopyDefinition("已添加至购物车", emptySet(), 2000),
        "copy.commerce.detail.text.018" to CopyDefinition("库存 {count} 件", setOf("count"), 2000),
        "copy.commerce.detail.text.020" to CopyDefinition("当前规格", emptySet(), 2000),
        "copy.commerce.detail.text.021" to CopyDefinition("快速发货", emptySet(), 2000),
        "copy.commerce.detail.text.022" to CopyDefinition("抢购", emptySet(), 2000),
        "copy.commerce.detail.text.023" to CopyDefinition("抽卡机奖品", emptySet(), 2000),
        "copy.commerce.detail.text.024" to CopyDefinition("抽卡机奖品仅支持通过抽卡获得", emptySet(), 2000),
        "copy.commerce.detail.text.025" to CopyDefinition("收藏", emptySet(), 2000),
        "copy.commerce.detail.text.026" to CopyDefinition("暂无图文详情", emptySet(), 2000),
        "copy.commerce.detail.text.027" to CopyDefinition("暂无评论", emptySet(), 2000),
        "copy.commerce.detail.text.028" to CopyDefinition("服务", emptySet(), 2000),
        "copy.commerce.detail.text.029" to CopyDefinition("服务保障", emptySet(), 2000),
        "copy.commerce.detail.text.030" to CopyDefinition("正品保证", emptySet(), 2000),
        "copy.commerce.detail.text.031" to CopyDefinition("正品保证 · 快速发货", emptySet(), 2000),
        "copy.commerce.detail.text.032" to CopyDefinition("联系客服", emptySet(), 2000),
        "copy.commerce.detail.text.033" to CopyDefinition("请截图后在微信中识别二维码添加客服", emptySet(), 2000),
        "copy.commerce.detail.text.034" to CopyDefinition("请选择分类、数量", emptySet(), 2000),
        "copy.commerce.detail.text.035" to CopyDefinition("购物车", emptySet(), 2000),
        "copy.commerce.detail.text.036" to CopyDefinition("返回", emptySet(), 2000),
        "copy.commerce.detail.text.037" to CopyDefinition("选择", emptySet(), 2000),
        "copy.commerce.orders.button.001" to CopyDefinition("加载更多", emptySet(), 40),
        "copy.commerce.orders.button.003" to CopyDefinition("立即支付", emptySet(), 40),
        "copy.commerce.orders.fallback.002" to CopyDefinition("支付未完成，订单已保留", emptySet(), 2000),
        "copy.commerce.orders.feedback.002" to CopyDefinition("支付结果正在确认，请稍后在订单详情查看", emptySet(), 2000),
        "copy.commerce.orders.feedback.006" to CopyDefinition("订单不存在", emptySet(), 2000),
        "copy.commerce.orders.feedback.008" to CopyDefinition("退款申请已提交", emptySet(), 2000),
        "copy.commerce.orders.retry" to CopyDefinition("重试", emptySet(), 40),
        "copy.commerce.orders.row.001" to CopyDefinition("订单金额", emptySet(), 2000),
        "copy.commerce.orders.row.002" to CopyDefinition("下单时间", emptySet(), 2000),
        "copy.commerce.orders.text.001" to CopyDefinition("订单编号：{order}", setOf("order"), 2000),
        "copy.commerce.orders.text.002" to CopyDefinition("暂无订单", emptySet(), 2000),
        "copy.commerce.orders.text.003" to CopyDefinition("全部", emptySet(), 2000),
        "copy.commerce.orders.text.004" to CopyDefinition("共 {count} 件", setOf("count"), 2000),
        "copy.commerce.orders.text.005" to CopyDefinition("加载中…", emptySet(), 2000),
        "copy.commerce.orders.text.006" to CopyDefinition("加载更多", emptySet(), 2000),
        "copy.commerce.orders.text.008" to CopyDefinition("已完成", emptySet(), 2000),
        "copy.commerce.orders.text.009" to CopyDefinition("已超时", emptySet(), 2000),
        "copy.commerce.orders.text.010" to CopyDefinition("已退款", emptySet(), 2000),
        "copy.commerce.orders.text.011" to CopyDefinition("待付款", emptySet(), 2000),
        "copy.commerce.orders.text.012" to CopyDefinition("待发货", emptySet(), 2000),
        "copy.commerce.orders.text.013" to CopyDefinition("待收货", emptySet(), 2000),
        "copy.commerce.orders.text.015" to CopyDefinition("支付失败", emptySet(), 2000),
        "copy.commerce.orders.text.017" to CopyDefinition("支付时间 {paid_at}", setOf("paid_at"), 2000),
        "copy.commerce.orders.text.018" to CopyDefinition("支付未完成，订单已保留", emptySet(), 2000),
        "copy.commerce.orders.text.019" to CopyDefinition("暂不退款", emptySet(), 2000),
        "copy.commerce.orders.text.020" to CopyDefinition("暂无订单", emptySet(), 2000),
        "copy.commerce.orders.text.021" to CopyDefinition("确认申请退款？", emptySet(), 2000),
        "copy.commerce.orders.text.022" to CopyDefinition("确认退款", emptySet(), 2000),
        "copy.commerce.orders.text.025" to CopyDefinition("规格: {sku_title}  单价: ¥{amount}", setOf("amount", "sku_title"), 2000),
        "copy.commerce.orders.text.027" to CopyDefinition("订单待支付，5分钟未支付超时", emptySet(), 2000),
        "copy.commerce.orders.text.028" to CopyDefinition("退款中", emptySet(), 2000),
        "copy.commerce.orders.text.029" to CopyDefinition("退款商品：{value1}\n提交后可在订单状态中查看处理进度。", setOf("value1"), 2000),
        "copy.commerce.orders.text.030" to CopyDefinition("退款失败", emptySet(), 2000),
        "copy.commerce.orders.text.031" to CopyDefinition("重新加载", emptySet(), 2000),
        "copy.commerce.orders.title.001" to CopyDefinition("我的订单", emptySet(), 2000),
        "copy.commerce.orders.title.002" to CopyDefinition("订单详情", emptySet(), 2000),
        "copy.commerce.search.feedback.001" to CopyDefinition("请输入搜索关键词", emptySet(), 2000),
        "copy.commerce.search.text.001" to CopyDefinition("没找到相关商品", emptySet(), 2000),
        "copy.commerce.search.text.002" to CopyDefinition("没有更多了", emptySet(), 2000),
        "copy.commerce.search.text.003" to CopyDefinition("输入关键词，搜你想要的角色卡", emptySet(), 2000),
        "copy.commerce.search.title.001" to CopyDefinition("搜索结果", emptySet(), 2000),
        "copy.commerce.shared.fallback.001" to CopyDefinition("处理中", emptySet(), 2000),
        "copy.commerce.shared.fallback.002" to CopyDefinition("操作失败，请稍后重试", emptySet(), 2000),
        "copy.commerce.shared.feedback.001" to CopyDefinition("当前服务端未返回原生 App 支付参数，订单未发起支付请求", emptySet(), 2000),
        "copy.commerce.shared.feedback.002" to CopyDefinition("服务端未返回订单号", emptySet(), 2000),
        "copy.commerce.shared.text.001" to CopyDefinition("已有订单应使用继续支付", emptySet(), 2000),
        "copy.commerce.shared.text.002" to CopyDefinition("无法连接网络，请检查网络设置", emptySet(), 2000)
    )

    // Builds one map of copy keys to their CopyDefinition entries (text, placeholder names
    // and a numeric limit).
    private fun part5(): Map<String, CopyDefinition> = mapOf(
        "copy.commerce.shared.text.003" to CopyDefinition("请求超时，请稍后重试", emptySet(), 2000),
        "copy.common.data.feedback.001" to CopyDefinition("请先完成租户初始化", emptySet(), 2000),
        "copy.common.data.text.001" to CopyDefinition("当前没有可用租户", emptySet(), 2000),
        "copy.common.network.fallback.002" to CopyDefinition("加载失败，请稍后重试", emptySet(), 2000),
        "copy.common.network.fallback.003" to CopyDefinition("服务暂时不可用", emptySet(), 2000),
        "copy.common.network.feedback.001" to CopyDefinition("公共配置加载失败，已使用默认配置", emptySet(), 2000),
        "copy.common.network.feedback.002" to CopyDefinition("服务返回了空数据", emptySet(), 2000),
        "copy.common.network.feedback.003" to CopyDefinition("租户初始化失败", emptySet(), 2000),
        "copy.common.network.feedback.004" to CopyDefinition("网络开小差了，请稍后重试", emptySet(), 2000),
        "copy.common.network.text.001" to CopyDefinition("无法连接网络，请检查网络设置", emptySet(), 2000),
        "copy.common.network.text.005" to CopyDefinition("请检查网络设置", emptySet(), 2000),
        "copy.common.network.text.006" to CopyDefinition("请求超时，请稍后重试", emptySet(), 2000),
        "copy.common.network.text.007" to CopyDefinition("请稍后重试", emptySet(), 2000),
        "copy.common.ui.button.001" to CopyDefinition("抢购", emptySet(), 40),
        "copy.common.ui.text.003" to CopyDefinition("正在加载…", emptySet(), 2000),
        "copy.common.ui.text.004" to CopyDefinition("示例工作室 © 2026", emptySet(), 2000),
        "copy.common.ui.text.005" to CopyDefinition("返回", emptySet(), 2000),
        "copy.common.ui.text.006" to CopyDefinition("重新加载", emptySet(), 2000),
        "copy.exchange.cards.fallback.001" to CopyDefinition("商品暂不可用", emptySet(), 2000),
        "copy.exchange.cards.fallback.002" to CopyDefinition("当前暂不可购买", emptySet(), 2000),
        "copy.exchange.cards.fallback.003" to CopyDefinition("永久有效", emptySet(), 2000),
        "copy.exchange.cards.fallback.004" to CopyDefinition("订单未支付", emptySet(), 2000),
        "copy.exchange.cards.feedback.002" to CopyDefinition("余额不足，请选择微信支付", emptySet(), 2000),
        "copy.exchange.cards.feedback.003" to CopyDefinition("余额支付状态异常，请稍后重试", emptySet(), 2000),
        "copy.exchange.cards.feedback.004" to CopyDefinition("抵扣卡补差仅支持私密置换", emptySet(), 2000),
        "copy.exchange.cards.feedback.007" to CopyDefinition("服务端尚未返回原生微信 App Pay 参数，订单 {value1} 已保留", setOf("value1"), 2000),
        "copy.exchange.cards.feedback.008" to CopyDefinition("服务端尚未返回原生支付宝 orderInfo，订单 {value1} 已保留", setOf("value1"), 2000),
        "copy.exchange.cards.feedback.011" to CopyDefinition("购买成功，抵扣卡已发放", emptySet(), 2000),
        "copy.exchange.cards.text.002" to CopyDefinition("""1. 置换抵扣卡为一次性虚拟商品，售出后概不退换。此卡为永久有效，使用后销毁；
2. 置换抵扣卡的使用场景集中在『出物』和『收物』过程中，请仔细了解商品使用场景，避免无效购买；
3. 置换抵扣卡存在使用场景限制，仅可在『私密置换订单』中使用；""", emptySet(), 2000),
        "copy.exchange.cards.text.003" to CopyDefinition("1张", emptySet(), 2000),
        "copy.exchange.cards.text.004" to CopyDefinition("1张抵扣1件实物 · 按需购买", emptySet(), 2000),
        "copy.exchange.cards.text.005" to CopyDefinition("《置换抵扣卡购买须知》", emptySet(), 2000),
        "copy.exchange.cards.text.006" to CopyDefinition("一次性虚拟商品 · 购买后进入我的卡片", emptySet(), 2000),
        "copy.exchange.cards.text.007" to CopyDefinition("单价 ¥{amount}", setOf("amount"), 2000),
        "copy.exchange.cards.text.009" to CopyDefinition("去购买", emptySet(), 2000),
        "copy.exchange.cards.text.010" to CopyDefinition("合计", emptySet(), 2000),
        "copy.exchange.cards.text.012" to CopyDefinition("处理中…", emptySet(), 2000),
        "copy.exchange.cards.text.014" to CopyDefinition("平台发放", emptySet(), 2000),
        "copy.exchange.cards.text.015" to CopyDefinition("库存 {value1} · 单笔最多 {value2} 张", setOf("value1", "value2"), 2000),
        "copy.exchange.cards.text.016" to CopyDefinition("应付金额", emptySet(), 2000),
        "copy.exchange.cards.text.019" to CopyDefinition("我已阅读并同意", emptySet(), 2000),
        "copy.exchange.cards.text.020" to CopyDefinition("我的抵扣卡", emptySet(), 2000),
        "copy.exchange.cards.text.021" to CopyDefinition("我知道了", emptySet(), 2000),
        "copy.exchange.cards.text.022" to CopyDefinition("抵1件", emptySet(), 2000),
        "copy.exchange.cards.text.023" to CopyDefinition("抵扣卡", emptySet(), 2000),
        "copy.exchange.cards.text.025" to CopyDefinition("抵扣卡为一次性虚拟商品，每张抵扣卡可抵扣一件实物。购买成功后抵扣卡将发放至“我的抵扣卡”，虚拟商品请谨慎购买。", emptySet(), 2000),
        "copy.exchange.cards.text.026" to CopyDefinition("抵扣卡能顶任意一件对方想要的商品 · 成交后转给对方", emptySet(), 2000),
        "copy.exchange.cards.text.028" to CopyDefinition("按实际置换缺口选择", emptySet(), 2000),
        "copy.exchange.cards.text.029" to CopyDefinition("支付未完成", emptySet(), 2000),
        "copy.exchange.cards.text.030" to CopyDefinition("支付结果确认中，请稍后在我的抵扣卡查看", emptySet(), 2000),
        "copy.exchange.cards.text.031" to CopyDefinition("暂不可购买", emptySet(), 2000),
        "copy.exchange.cards.text.032" to CopyDefinition("暂无抵扣卡", emptySet(), 2000),
        "copy.exchange.cards.text.033" to CopyDefinition("有效期至 {expires_at}", setOf("expires_at"), 2000),
        "copy.exchange.cards.text.037" to CopyDefinition("特别提醒：", emptySet(), 2000),
        "copy.exchange.cards.text.038" to CopyDefinition("立即购买", emptySet(), 2000),
        "copy.exchange.cards.text.039" to CopyDefinition("置换抵扣卡", emptySet(), 2000),
        "copy.exchange.cards.text.040" to CopyDefinition("""置换抵扣卡仅作为置换订单中『平账』功能使用，每张置换抵扣卡可抵扣『私密置换订单』中对方所需的 1 件商品。
置换抵扣卡为一次性商品，置换成功后即刻失效。""", emptySet(), 2000),
        "copy.exchange.cards.text.041" to CopyDefinition("置换抵扣卡购买须知", emptySet(), 2000),
        "copy.exchange.cards.text.043" to CopyDefinition("购买数量", emptySet(), 2000),
        "copy.exchange.cards.text.044" to CopyDefinition("购买置换抵扣卡", emptySet(), 2000),
        "copy.exchange.cards.text.045" to CopyDefinition("购买获得", emptySet(), 2000),
        "copy.exchange.composable.004" to CopyDefinition("暂无记录", emptySet(), 2000),
        "copy.exchange.confirm.button.001" to CopyDefinition("确认", emptySet(), 40),
        "copy.exchange.confirm.button.002" to CopyDefinition("确认发起", emptySet(), 40),
        "copy.exchange.confirm.fallback.001" to CopyDefinition("匿名用户", emptySet(), 2000),
        "copy.exchange.confirm.text.001" to CopyDefinition(" · {value1} 张抵扣卡", setOf("value1"), 2000),
        "copy.exchange.confirm.text.002" to CopyDefinition("{count} 件商品{extra}", setOf("count", "extra"), 2000),
        "copy.exchange.confirm.text.003" to CopyDefinition("{value1} 件", setOf("value1"), 2000),
        "copy.exchange.confirm.text.004" to CopyDefinition("ⓘ  本次为整组置换，不支持部分成交。发起后需等待对方确认。", emptySet(), 2000),
        "copy.exchange.confirm.text.005" to CopyDefinition("取消", emptySet(), 2000),
        "copy.exchange.confirm.text.006" to CopyDefinition("同意置换", emptySet(), 2000),
        "copy.exchange.confirm.text.007" to CopyDefinition("如遇特殊情况导致商品无法足额交付时，平台将按照当前「包裹中心」内符合条件的商品数量及对应的抽卡机原价，进行退款处理。请确认是否{value1}！", setOf("value1"), 2000),
        "copy.exchange.confirm.text.008" to CopyDefinition("您将提供 {value1} 件商品  ⇄  您将获取 {value2} 件商品", setOf("value1", "value2"), 2000),
        "copy.exchange.confirm.text.009" to CopyDefinition("您将提供 {value1} 件商品并消耗 {value2} 张『置换抵扣卡』，获取 {value3} 件商品。", setOf("value1", "value2", "value3"), 2000),
        "copy.exchange.confirm.text.010" to CopyDefinition("我将提供", emptySet(), 2000),
        "copy.exchange.confirm.text.011" to CopyDefinition("我将获得", emptySet(), 2000),
        "copy.exchange.confirm.text.012" to CopyDefinition("抵扣卡补差", emptySet(), 2000),
        "copy.exchange.confirm.text.013" to CopyDefinition("本次置换订单中，您的置换人昵称为 {value1}。", setOf("value1"), 2000),
        "copy.exchange.confirm.text.014" to CopyDefinition("确认即视为同意平台提供的退款规则", emptySet(), 2000),
        "copy.exchange.confirm.text.015" to CopyDefinition("确认置换内容", emptySet(), 2000),
        "copy.exchange.confirm.text.016" to CopyDefinition("置换确认", emptySet(), 2000)
    )

    /**
     * Holds the copy text as fixed data: each key maps to one CopyDefinition with a template, the
     * placeholder names it takes, and a length limit. The same text sits under several keys, such as
     * "匿名用户" under detail, market and order, or "刷新" and "可抵扣卡补差" under detail and market. Each key is
     * a separate entry, so editing one leaves the others as they are.
     */
    private fun part6() = mapOf<String, CopyDefinition>(
        "copy.exchange.confirm.text.017" to CopyDefinition(
            source = "补齐未提供的商品数量",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.confirm.text.018" to CopyDefinition(
            source = "请确认以下商品是否符合您的选择",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.confirm.text.019" to CopyDefinition(
            source = "请确认本次置换信息及退款规则",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.confirm.text.020" to CopyDefinition(
            source = "返回修改",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.button.001" to CopyDefinition(
            source = "下一步",
            variables = emptySet(),
            maxLength = 40,
        ),
        "copy.exchange.detail.button.006" to CopyDefinition(
            source = "选择提供商品",
            variables = emptySet(),
            maxLength = 40,
        ),
        "copy.exchange.detail.empty.001" to CopyDefinition(
            source = "暂无符合要求的商品",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.fallback.001" to CopyDefinition(
            source = "匿名用户",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.fallback.002" to CopyDefinition(
            source = "挂单不存在",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.feedback.002" to CopyDefinition(
            source = "已发起，等待对方确认",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.001" to CopyDefinition(
            source = " · 不足",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.002" to CopyDefinition(
            source = " · 缺口 {value1} 件",
            variables = setOf("value1"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.003" to CopyDefinition(
            source = " · 足够",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.004" to CopyDefinition(
            source = "TA 想要 · 共 {value1} 件",
            variables = setOf("value1"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.005" to CopyDefinition(
            source = "TA 挂出 · 共 {value1} 件",
            variables = setOf("value1"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.006" to CopyDefinition(
            source = "{error_message}；商品列表刷新失败，请重新打开选货页面",
            variables = setOf("error_message"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.007" to CopyDefinition(
            source = "刷新",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.008" to CopyDefinition(
            source = "剩余缺口需使用抵扣卡 {value1} 张，可用 {value2} 张",
            variables = setOf("value1", "value2"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.010" to CopyDefinition(
            source = "发起置换请求",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.011" to CopyDefinition(
            source = "可抵扣卡补差",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.014" to CopyDefinition(
            source = "已选 {selected_count} / {wanted_count} 件{extra}",
            variables = setOf("extra", "selected_count", "wanted_count"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.016" to CopyDefinition(
            source = "我有 {value1}",
            variables = setOf("value1"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.017" to CopyDefinition(
            source = "我的可用抵扣卡 {count} 张{status_suffix}",
            variables = setOf("count", "status_suffix"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.018" to CopyDefinition(
            source = "所选商品状态已变化，请重新选择",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.020" to CopyDefinition(
            source = "挂单详情",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.022" to CopyDefinition(
            source = "查看发出的请求",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.025" to CopyDefinition(
            source = "缺 {value1}",
            variables = setOf("value1"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.026" to CopyDefinition(
            source = "要 {value1}",
            variables = setOf("value1"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.027" to CopyDefinition(
            source = "该挂单不允许使用抵扣卡，需选满 {value1} 件商品",
            variables = setOf("value1"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.028" to CopyDefinition(
            source = "该规格已选 {value1} / {value2} 件",
            variables = setOf("value1", "value2"),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.029" to CopyDefinition(
            source = "选择我提供的商品",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.030" to CopyDefinition(
            source = "部分商品状态已变化，已取消选中，请重新确认",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.detail.text.031" to CopyDefinition(
            source = "需抵扣卡补差 {value1} 张",
            variables = setOf("value1"),
            maxLength = 2_000,
        ),
        "copy.exchange.market.fallback.001" to CopyDefinition(
            source = "匿名用户",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.fallback.002" to CopyDefinition(
            source = "指定商品",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.fallback.003" to CopyDefinition(
            source = "暂无置换挂单",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.feedback.001" to CopyDefinition(
            source = "无效口令",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.001" to CopyDefinition(
            source = "6 位数字口令",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.002" to CopyDefinition(
            source = "POST A LISTING · 选货上架",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.003" to CopyDefinition(
            source = "TRADE · 以物易物",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.004" to CopyDefinition(
            source = "{count} 单",
            variables = setOf("count"),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.006" to CopyDefinition(
            source = "共 {count} 件",
            variables = setOf("count"),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.008" to CopyDefinition(
            source = "刷新",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.009" to CopyDefinition(
            source = "加载中…",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.010" to CopyDefinition(
            source = "加载更多",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.012" to CopyDefinition(
            source = "卡片置换",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.013" to CopyDefinition(
            source = "去登录",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.014" to CopyDefinition(
            source = "发布我的置换",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.015" to CopyDefinition(
            source = "发起置换",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.016" to CopyDefinition(
            source = "取消",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.017" to CopyDefinition(
            source = "可抵扣卡补差",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.018" to CopyDefinition(
            source = "广场",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.019" to CopyDefinition(
            source = "想要",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.020" to CopyDefinition(
            source = "我发的",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.021" to CopyDefinition(
            source = "我的挂单",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.022" to CopyDefinition(
            source = "我的请求",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.023" to CopyDefinition(
            source = "抵扣卡",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.024" to CopyDefinition(
            source = "挂出 · 共 {count} 件",
            variables = setOf("count"),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.026" to CopyDefinition(
            source = "搜索",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.027" to CopyDefinition(
            source = "搜索商品或用户昵称",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.028" to CopyDefinition(
            source = "搜索挂出的商品",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.029" to CopyDefinition(
            source = "撤回",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.030" to CopyDefinition(
            source = "撤回后挂出的商品会自动解锁，确认撤回？",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.031" to CopyDefinition(
            source = "撤回挂单",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.032" to CopyDefinition(
            source = "收到的请求",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.034" to CopyDefinition(
            source = "查看挂单",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.036" to CopyDefinition(
            source = "清空搜索",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.037" to CopyDefinition(
            source = "确认撤回",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.038" to CopyDefinition(
            source = "私密",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.039" to CopyDefinition(
            source = "置换市场",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.040" to CopyDefinition(
            source = "置换记录",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.041" to CopyDefinition(
            source = "输入私密置换口令",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.042" to CopyDefinition(
            source = "验证",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.market.text.043" to CopyDefinition(
            source = "，有待处理的置换请求",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.order.empty.001" to CopyDefinition(
            source = "无",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.order.empty.002" to CopyDefinition(
            source = "暂无置换记录",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.order.fallback.001" to CopyDefinition(
            source = "匿名用户",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.order.fallback.002" to CopyDefinition(
            source = "商品",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.order.fallback.003" to CopyDefinition(
            source = "记录不存在",
            variables = emptySet(),
            maxLength = 2_000,
        ),
        "copy.exchange.order.text.001" to CopyDefinition(
            source = "与 {value1} 完成置换",
            variables = setOf("value1"),
            maxLength = 2_000,
        ),
    )

    /**
     * Maps dotted copy keys of the form area.screen.kind.number to their display text, placeholder
     * names and a per-entry limit value.
     */
    private fun part7(): Map<String, CopyDefinition> = mapOf(
        "copy.exchange.order.text.002" to CopyDefinition("加载中…", emptySet(), 2000),
        "copy.exchange.order.text.003" to CopyDefinition("加载更多", emptySet(), 2000),
        "copy.exchange.order.text.005" to CopyDefinition("单号 {value1}", setOf("value1"), 2000),
        "copy.exchange.order.text.006" to CopyDefinition("对方 · {value1}", setOf("value1"), 2000),
        "copy.exchange.order.text.007" to CopyDefinition("得到的实物已进我的包裹中心(标记「置换获得」)", emptySet(), 2000),
        "copy.exchange.order.text.009" to CopyDefinition("我得到的", emptySet(), 2000),
        "copy.exchange.order.text.010" to CopyDefinition("我给出的", emptySet(), 2000),
        "copy.exchange.order.text.011" to CopyDefinition("抵扣卡", emptySet(), 2000),
        "copy.exchange.order.text.012" to CopyDefinition("抵扣卡 ×{value1}", setOf("value1"), 2000),
        "copy.exchange.order.text.015" to CopyDefinition("置换记录", emptySet(), 2000),
        "copy.exchange.order.text.016" to CopyDefinition("置换详情", emptySet(), 2000),
        "copy.exchange.private.button.001" to CopyDefinition("完成", emptySet(), 40),
        "copy.exchange.private.button.002" to CopyDefinition("我知道了", emptySet(), 40),
        "copy.exchange.private.text.001" to CopyDefinition("举例", emptySet(), 2000),
        "copy.exchange.private.text.002" to CopyDefinition("关闭", emptySet(), 2000),
        "copy.exchange.private.text.003" to CopyDefinition("口令可在「我的挂单」中查看", emptySet(), 2000),
        "copy.exchange.private.text.004" to CopyDefinition("口令已复制", emptySet(), 2000),
        "copy.exchange.private.text.005" to CopyDefinition("口令由服务端生成，请妥善保存", emptySet(), 2000),
        "copy.exchange.private.text.006" to CopyDefinition("复制口令", emptySet(), 2000),
        "copy.exchange.private.text.007" to CopyDefinition("完成", emptySet(), 2000),
        "copy.exchange.private.text.008" to CopyDefinition("开启此功能后，将自动生成 6 位口令。只有拥有该口令的用户可以访问和请求此置换订单。该功能主要为满足有指定置换人选的订单。若无明确需求，请谨慎开启。私密置换订单支持使用『置换抵扣卡』功能，如有需求可选择开启。", emptySet(), 2000),
        "copy.exchange.private.text.009" to CopyDefinition("开启此功能后，您的这笔置换订单将仅限有访问口令的用户访问和置换。该功能主要应用在线下出物和收物场景，如无明确需求，请谨慎开启。", emptySet(), 2000),
        "copy.exchange.private.text.010" to CopyDefinition("开启该选项，则代表您同意对方使用抵扣卡来抵扣您所需要置换的实物。", emptySet(), 2000),
        "copy.exchange.private.text.011" to CopyDefinition("您发起了同意使用置换抵扣卡的置换需求，当其他用户使用抵扣卡请求了您的置换。那么当置换成功后，您将得到 0 件商品，对方将得到您在置换单中挂出的 1 件实物商品。", emptySet(), 2000),
        "copy.exchange.private.text.012" to CopyDefinition("我已了解，确认开启", emptySet(), 2000),
        "copy.exchange.private.text.013" to CopyDefinition("暂不开启", emptySet(), 2000),
        "copy.exchange.private.text.014" to CopyDefinition("此功能请谨慎使用，不要贸然尝试，有任何不懂情况请联系客服咨询。", emptySet(), 2000),
        "copy.exchange.private.text.015" to CopyDefinition("特别提醒", emptySet(), 2000),
        "copy.exchange.private.text.016" to CopyDefinition("确认开启", emptySet(), 2000),
        "copy.exchange.private.text.017" to CopyDefinition("确认开启私密设置", emptySet(), 2000),
        "copy.exchange.private.text.018" to CopyDefinition("私密挂单发布成功", emptySet(), 2000),
        "copy.exchange.private.text.019" to CopyDefinition("私密设置说明", emptySet(), 2000),
        "copy.exchange.private.text.020" to CopyDefinition("置换抵扣卡为一次性虚拟商品，每张置换抵扣卡可抵扣一个实物。该功能主要应用在出物和收物场景。", emptySet(), 2000),
        "copy.exchange.private.text.021" to CopyDefinition("请将以下 6 位口令告诉置换人", emptySet(), 2000),
        "copy.exchange.private.text.022" to CopyDefinition("请确认您已了解访问口令规则", emptySet(), 2000),
        "copy.exchange.publish.button.006" to CopyDefinition("完成（已选 {value1} 件）", setOf("value1"), 40),
        "copy.exchange.publish.empty.001" to CopyDefinition("包裹中暂无可置换的商品", emptySet(), 2000),
        "copy.exchange.publish.skeleton.003" to CopyDefinition("加载中…", emptySet(), 2000),
        "copy.exchange.publish.text.001" to CopyDefinition("{error_message}；商品列表刷新失败，请重新打开选货页面", setOf("error_message"), 2000),
        "copy.exchange.publish.text.003" to CopyDefinition("关闭选择器", emptySet(), 2000),
        "copy.exchange.publish.text.004" to CopyDefinition("刷新", emptySet(), 2000),
        "copy.exchange.publish.text.008" to CopyDefinition("可多选；现货与预售不能放在同一个挂单中", emptySet(), 2000),
        "copy.exchange.publish.text.009" to CopyDefinition("已添加", emptySet(), 2000),
        "copy.exchange.publish.text.011" to CopyDefinition("当前暂无可选商品", emptySet(), 2000),
        "copy.exchange.publish.text.012" to CopyDefinition("所选商品状态已变化，请重新选择", emptySet(), 2000),
        "copy.exchange.publish.text.013" to CopyDefinition("持有商品中暂无可置换的商品", emptySet(), 2000),
        "copy.exchange.publish.text.014" to CopyDefinition("搜索商品名称", emptySet(), 2000),
        "copy.exchange.publish.text.015" to CopyDefinition("暂无可选商品", emptySet(), 2000),
        "copy.exchange.publish.text.016" to CopyDefinition("未找到相关商品", emptySet(), 2000),
        "copy.exchange.publish.text.017" to CopyDefinition("正在刷新商品…", emptySet(), 2000),
        "copy.exchange.publish.text.018" to CopyDefinition("没有更多商品了", emptySet(), 2000),
        "copy.exchange.publish.text.019" to CopyDefinition("清空搜索", emptySet(), 2000),
        "copy.exchange.publish.text.020" to CopyDefinition("点击加载更多", emptySet(), 2000),
        "copy.exchange.publish.text.022" to CopyDefinition("现货", emptySet(), 2000),
        "copy.exchange.publish.text.024" to CopyDefinition("该商品暂无规格", emptySet(), 2000),
        "copy.exchange.publish.text.026" to CopyDefinition("选商品", emptySet(), 2000),
        "copy.exchange.publish.text.027" to CopyDefinition("选择我的商品", emptySet(), 2000),
        "copy.exchange.publish.text.028" to CopyDefinition("选规格", emptySet(), 2000),
        "copy.exchange.publish.text.029" to CopyDefinition("部分商品状态已变化，已取消选中，请重新确认", emptySet(), 2000),
        "copy.exchange.publish.text.030" to CopyDefinition("锁定", emptySet(), 2000),
        "copy.exchange.publish.text.031" to CopyDefinition("需缴保管费", emptySet(), 2000),
        "copy.exchange.publish.text.032" to CopyDefinition("预售", emptySet(), 2000),
        "copy.exchange.publish.text.033" to CopyDefinition("该来源不可置换", emptySet(), 2000),
        "copy.exchange.publish.text.034" to CopyDefinition("该商品暂不支持置换", emptySet(), 2000),
        "copy.exchange.requests.button.004" to CopyDefinition("接受", emptySet(), 40),
        "copy.exchange.requests.fallback.001" to CopyDefinition("匿名用户", emptySet(), 2000),
        "copy.exchange.requests.text.001" to CopyDefinition("TA挂出的全部商品", emptySet(), 2000),
        "copy.exchange.requests.text.002" to CopyDefinition("TA提供的全部商品", emptySet(), 2000),
        "copy.exchange.requests.text.003" to CopyDefinition("{heading} · {count} 件", setOf("count", "heading"), 2000),
        "copy.exchange.requests.text.004" to CopyDefinition("全部", emptySet(), 2000),
        "copy.exchange.requests.text.005" to CopyDefinition("加载更多", emptySet(), 2000),
        "copy.exchange.requests.text.007" to CopyDefinition("取消", emptySet(), 2000),
        "copy.exchange.requests.text.009" to CopyDefinition("已失效", emptySet(), 2000),
        "copy.exchange.requests.text.010" to CopyDefinition("已成交", emptySet(), 2000),
        "copy.exchange.requests.text.011" to CopyDefinition("已拒绝", emptySet(), 2000),
        "copy.exchange.requests.text.012" to CopyDefinition("已接受", emptySet(), 2000),
        "copy.exchange.requests.text.013" to CopyDefinition("已撤回", emptySet(), 2000),
        "copy.exchange.requests.text.014" to CopyDefinition("待确认", emptySet(), 2000),
        "copy.exchange.requests.text.015" to CopyDefinition("我挂出的全部商品", emptySet(), 2000),
        "copy.exchange.requests.text.016" to CopyDefinition("我提供的全部商品", emptySet(), 2000),
        "copy.exchange.requests.text.017" to CopyDefinition("我的置换请求", emptySet(), 2000),
        "copy.exchange.requests.text.018" to CopyDefinition("抵扣卡 ×{value1}", setOf("value1"), 2000),
        "copy.exchange.requests.text.019" to CopyDefinition("拒绝", emptySet(), 2000),
        "copy.exchange.requests.text.020" to CopyDefinition("拒绝原因（选填）", emptySet(), 2000),
        "copy.exchange.requests.text.021" to CopyDefinition("拒绝原因：{value1}", setOf("value1"), 2000),
        "copy.exchange.requests.text.022" to CopyDefinition("拒绝置换", emptySet(), 2000)
    )

    /**
     * Holds display strings keyed as "copy.<area>.<kind>.<nnn>", with a three-digit suffix such as
     * "copy.home.text.001". It is internal, so only this module reads the keys directly. Keys that
     * share a segment, like "copy.exchange.shared", are used across several screens, so editing one of
     * those texts changes every screen that uses it.
     */
    /**
     * Builds a new map on every call, so callers that look up often should keep the result.
     * Kotlin's mapOf keeps the last value when a key repeats, so a duplicated key silently
     * replaces the earlier entry with no error. Each CopyDefinition's set names exactly the {…}
     * tokens in its text. For example, "剩余 {value1} 次" pairs with setOf("value1"), and text with
     * no tokens uses emptySet(). When a token is added to or removed from a text, change the set
     * in the same edit so the two stay matched. Most entries pass 2000 as the last argument, but
     * the two "copy.lottery.button" entries pass 40. A new entry in a group should take the value
     * its neighbours use.
     */
    private fun part8(): Map<String, CopyDefinition> = mapOf(
        "copy.exchange.requests.text.023" to CopyDefinition("撤回", emptySet(), 2000),
        "copy.exchange.requests.text.024" to CopyDefinition("撤回后这条置换请求失效，确认撤回？", emptySet(), 2000),
        "copy.exchange.requests.text.025" to CopyDefinition("撤回请求", emptySet(), 2000),
        "copy.exchange.requests.text.026" to CopyDefinition("收到的置换请求", emptySet(), 2000),
        "copy.exchange.requests.text.027" to CopyDefinition("暂无发起的请求", emptySet(), 2000),
        "copy.exchange.requests.text.028" to CopyDefinition("暂无收到的请求", emptySet(), 2000),
        "copy.exchange.requests.text.029" to CopyDefinition("查看置换", emptySet(), 2000),
        "copy.exchange.requests.text.030" to CopyDefinition("确认拒绝", emptySet(), 2000),
        "copy.exchange.requests.text.031" to CopyDefinition("确认撤回", emptySet(), 2000),
        "copy.exchange.shared.empty.001" to CopyDefinition("点右上「添加」选想要的商品", emptySet(), 2000),
        "copy.exchange.shared.empty.002" to CopyDefinition("点右上「添加」选择我的商品", emptySet(), 2000),
        "copy.exchange.shared.fallback.001" to CopyDefinition("挂单状态已变化", emptySet(), 2000),
        "copy.exchange.shared.fallback.002" to CopyDefinition("指定商品", emptySet(), 2000),
        "copy.exchange.shared.feedback.001" to CopyDefinition("当前服务端未返回原生 App 支付参数，未发起支付请求", emptySet(), 2000),
        "copy.exchange.shared.feedback.006" to CopyDefinition("该置换请求状态已变化", emptySet(), 2000),
        "copy.exchange.shared.text.001" to CopyDefinition("+ 添加", emptySet(), 2000),
        "copy.exchange.shared.text.002" to CopyDefinition("不支持的支付方式", emptySet(), 2000),
        "copy.exchange.shared.text.003" to CopyDefinition("仅持有 6 位访问口令的用户可以进入挂单", emptySet(), 2000),
        "copy.exchange.shared.text.004" to CopyDefinition("仅限私密挂单使用，对方实物不足时可用抵扣卡补差", emptySet(), 2000),
        "copy.exchange.shared.text.005" to CopyDefinition("允许对方用抵扣卡补差", emptySet(), 2000),
        "copy.exchange.shared.text.006" to CopyDefinition("分享商城", emptySet(), 2000),
        "copy.exchange.shared.text.007" to CopyDefinition("发布中…", emptySet(), 2000),
        "copy.exchange.shared.text.008" to CopyDefinition("发布挂单", emptySet(), 2000),
        "copy.exchange.shared.text.009" to CopyDefinition("发布置换", emptySet(), 2000),
        "copy.exchange.shared.text.010" to CopyDefinition("可用抵扣卡不足，无法补齐缺口", emptySet(), 2000),
        "copy.exchange.shared.text.011" to CopyDefinition("已开启", emptySet(), 2000),
        "copy.exchange.shared.text.012" to CopyDefinition("我参与的置换", emptySet(), 2000),
        "copy.exchange.shared.text.013" to CopyDefinition("我发起的挂单", emptySet(), 2000),
        "copy.exchange.shared.text.014" to CopyDefinition("我想要换的", emptySet(), 2000),
        "copy.exchange.shared.text.015" to CopyDefinition("我挂出的商品", emptySet(), 2000),
        "copy.exchange.shared.text.016" to CopyDefinition("所选商品不符合置换要求", emptySet(), 2000),
        "copy.exchange.shared.text.017" to CopyDefinition("所选商品已超出免费保管期", emptySet(), 2000),
        "copy.exchange.shared.text.018" to CopyDefinition("所选商品已锁定，请重新选择", emptySet(), 2000),
        "copy.exchange.shared.text.019" to CopyDefinition("所选商品数量超过对方需求", emptySet(), 2000),
        "copy.exchange.shared.text.020" to CopyDefinition("抵扣卡补差仅支持私密置换", emptySet(), 2000),
        "copy.exchange.shared.text.021" to CopyDefinition("现货和预售不能放在同一个挂单中", emptySet(), 2000),
        "copy.exchange.shared.text.022" to CopyDefinition("私密设置", emptySet(), 2000),
        "copy.exchange.shared.text.023" to CopyDefinition("移除", emptySet(), 2000),
        "copy.exchange.shared.text.024" to CopyDefinition("该挂单不支持使用抵扣卡补差", emptySet(), 2000),
        "copy.exchange.shared.text.025" to CopyDefinition("请至少选择一件挂出商品", emptySet(), 2000),
        "copy.exchange.shared.text.026" to CopyDefinition("请至少选择一种想要商品", emptySet(), 2000),
        "copy.exchange.shared.text.027" to CopyDefinition("请输入 6 位数字口令", emptySet(), 2000),
        "copy.exchange.shared.text.028" to CopyDefinition("购买数量必须大于 0", emptySet(), 2000),
        "copy.exchange.shared.text.029" to CopyDefinition("超出免费保管期的商品需先支付保管费", emptySet(), 2000),
        "copy.home.text.001" to CopyDefinition("全部", emptySet(), 2000),
        "copy.home.text.002" to CopyDefinition("全部商品", emptySet(), 2000),
        "copy.home.text.003" to CopyDefinition("分享商城", emptySet(), 2000),
        "copy.home.text.004" to CopyDefinition("加载失败，点击重试", emptySet(), 2000),
        "copy.home.text.005" to CopyDefinition("加载更多", emptySet(), 2000),
        "copy.home.text.006" to CopyDefinition("去抽取", emptySet(), 2000),
        "copy.home.text.007" to CopyDefinition("商品", emptySet(), 2000),
        "copy.home.text.008" to CopyDefinition("客服", emptySet(), 2000),
        "copy.home.text.009" to CopyDefinition("客服二维码", emptySet(), 2000),
        "copy.home.text.010" to CopyDefinition("已售罄", emptySet(), 2000),
        "copy.home.text.011" to CopyDefinition("已经到底了", emptySet(), 2000),
        "copy.home.text.012" to CopyDefinition("当前分类暂无商品或抽卡机", emptySet(), 2000),
        "copy.home.text.013" to CopyDefinition("抢购", emptySet(), 2000),
        "copy.home.text.014" to CopyDefinition("抽卡机", emptySet(), 2000),
        "copy.home.text.015" to CopyDefinition("搜索角色 / 番剧 / 系列", emptySet(), 2000),
        "copy.home.text.018" to CopyDefinition("特惠寄", emptySet(), 2000),
        "copy.home.text.019" to CopyDefinition("联系客服", emptySet(), 2000),
        "copy.home.text.020" to CopyDefinition("请截图后在微信中识别二维码", emptySet(), 2000),
        "copy.home.text.022" to CopyDefinition("购物车", emptySet(), 2000),
        "copy.home.ui.004" to CopyDefinition("加载更多", emptySet(), 2000),
        "copy.home.ui.005" to CopyDefinition("加载失败，点击重试", emptySet(), 2000),
        "copy.ji_lu_JU_45" to CopyDefinition("活动规则 ›", emptySet(), 40),
        "copy.lottery.action.020" to CopyDefinition("分享得次数", emptySet(), 40),
        "copy.lottery.action.049" to CopyDefinition("我的奖品", emptySet(), 40),
        "copy.lottery.button.002" to CopyDefinition("分享得次数", emptySet(), 40),
        "copy.lottery.button.005" to CopyDefinition("我的奖品", emptySet(), 40),
        "copy.lottery.fallback.002" to CopyDefinition("活动加载失败", emptySet(), 2000),
        "copy.lottery.fallback.004" to CopyDefinition("谢谢参与", emptySet(), 2000),
        "copy.lottery.text.001" to CopyDefinition("PRIZE POOL · {value1} 项", setOf("value1"), 2000),
        "copy.lottery.text.002" to CopyDefinition("{value1} 积分", setOf("value1"), 2000),
        "copy.lottery.text.003" to CopyDefinition("今日免费次数已用完，本次抽奖将消耗 {value1} 积分，是否继续？", setOf("value1"), 2000),
        "copy.lottery.text.004" to CopyDefinition("今日抽奖次数已用完", emptySet(), 2000),
        "copy.lottery.text.005" to CopyDefinition("今日次数已用完", emptySet(), 2000),
        "copy.lottery.text.006" to CopyDefinition("价值 ¥{value1}", setOf("value1"), 2000),
        "copy.lottery.text.007" to CopyDefinition("优惠券", emptySet(), 2000),
        "copy.lottery.text.008" to CopyDefinition("你 抽中 {value1}", setOf("value1"), 2000),
        "copy.lottery.text.011" to CopyDefinition("分享好友可获得更多抽奖机会", emptySet(), 2000),
        "copy.lottery.text.013" to CopyDefinition("剩余 {value1} 次", setOf("value1"), 2000),
        "copy.lottery.text.015" to CopyDefinition("取消", emptySet(), 2000),
        "copy.lottery.text.016" to CopyDefinition("复制奖品码", emptySet(), 2000),
        "copy.lottery.text.017" to CopyDefinition("奖品核销二维码", emptySet(), 2000),
    )

    // Copy definitions for the lottery, navigation and package centre texts, keyed by copy id.
    private fun part9(): Map<String, CopyDefinition> = mapOf(
        "copy.lottery.text.018" to CopyDefinition("奖品池", emptySet(), 2000),
        "copy.lottery.text.019" to CopyDefinition("奖品码", emptySet(), 2000),
        "copy.lottery.text.020" to CopyDefinition(
            "奖品码尚未生成，请稍后刷新",
            emptySet(),
            2000
        ),
        "copy.lottery.text.021" to CopyDefinition("奖品码：{value1}", setOf("value1"), 2000),
        "copy.lottery.text.022" to CopyDefinition("实物奖品", emptySet(), 2000),
        "copy.lottery.text.023" to CopyDefinition("已作废", emptySet(), 2000),
        "copy.lottery.text.024" to CopyDefinition("已兑奖", emptySet(), 2000),
        "copy.lottery.text.025" to CopyDefinition("已发放", emptySet(), 2000),
        "copy.lottery.text.026" to CopyDefinition("开始：{value1}", setOf("value1"), 2000),
        "copy.lottery.text.027" to CopyDefinition("很遗憾", emptySet(), 2000),
        "copy.lottery.text.028" to CopyDefinition("恭喜中奖", emptySet(), 2000),
        "copy.lottery.text.029" to CopyDefinition("我的奖品", emptySet(), 2000),
        "copy.lottery.text.030" to CopyDefinition("我知道了", emptySet(), 2000),
        "copy.lottery.text.031" to CopyDefinition(
            "抽中{value1}{value2}。",
            setOf("value1", "value2"),
            2000
        ),
        "copy.lottery.text.033" to CopyDefinition("抽奖", emptySet(), 2000),
        "copy.lottery.text.034" to CopyDefinition("抽奖奖品", emptySet(), 2000),
        "copy.lottery.text.035" to CopyDefinition(
            "抽奖结果已由服务端记录（奖品 ID：{value1}），奖品详情同步中，请到“我的奖品”查看。",
            setOf("value1"),
            2000
        ),
        "copy.lottery.text.036" to CopyDefinition("提示", emptySet(), 2000),
        "copy.lottery.text.037" to CopyDefinition("暂无奖品", emptySet(), 2000),
        "copy.lottery.text.038" to CopyDefinition("暂无活动规则", emptySet(), 2000),
        "copy.lottery.text.039" to CopyDefinition("未兑奖", emptySet(), 2000),
        "copy.lottery.text.040" to CopyDefinition(
            "本次未中奖，感谢参与。",
            emptySet(),
            2000
        ),
        "copy.lottery.text.041" to CopyDefinition("查看卡券", emptySet(), 2000),
        "copy.lottery.text.042" to CopyDefinition("次数已用完", emptySet(), 2000),
        "copy.lottery.text.045" to CopyDefinition("活动尚未开始", emptySet(), 2000),
        "copy.lottery.text.046" to CopyDefinition("活动已结束", emptySet(), 2000),
        "copy.lottery.text.047" to CopyDefinition("活动当前不可抽取", emptySet(), 2000),
        "copy.lottery.text.048" to CopyDefinition("活动当前不可用", emptySet(), 2000),
        "copy.lottery.text.049" to CopyDefinition("活动规则", emptySet(), 2000),
        "copy.lottery.text.050" to CopyDefinition(
            "活动规则以服务端公布内容为准。",
            emptySet(),
            2000
        ),
        "copy.lottery.text.051" to CopyDefinition("活动进行中", emptySet(), 2000),
        "copy.lottery.text.052" to CopyDefinition("消耗 {value1} 积分", setOf("value1"), 2000),
        "copy.lottery.text.053" to CopyDefinition(
            "消耗 {value1} 积分抽奖",
            setOf("value1"),
            2000
        ),
        "copy.lottery.text.054" to CopyDefinition("状态未知", emptySet(), 2000),
        "copy.lottery.text.056" to CopyDefinition("知道了", emptySet(), 2000),
        "copy.lottery.text.057" to CopyDefinition("积分抽奖", emptySet(), 2000),
        "copy.lottery.text.058" to CopyDefinition("结束：{value1}", setOf("value1"), 2000),
        "copy.lottery.text.059" to CopyDefinition("继续抽奖", emptySet(), 2000),
        "copy.lottery.text.060" to CopyDefinition(
            "获得 {value1} 积分，已存入积分账户。",
            setOf("value1"),
            2000
        ),
        "copy.lottery.text.061" to CopyDefinition(
            "获得优惠券“{value1}”，已放入我的卡券。",
            setOf("value1"),
            2000
        ),
        "copy.lottery.text.062" to CopyDefinition("规则 ›", emptySet(), 2000),
        "copy.lottery.text.063" to CopyDefinition("返回", emptySet(), 2000),
        "copy.lottery.text.064" to CopyDefinition(
            "还有 {value1} 次机会",
            setOf("value1"),
            2000
        ),
        "copy.lottery.text.066" to CopyDefinition("，价值 ¥{value1}", setOf("value1"), 2000),
        "copy.lottery.title.001" to CopyDefinition("我的奖品", emptySet(), 2000),
        "copy.navigation.feedback.001" to CopyDefinition(
            "入口参数无效或不在原生白名单中",
            emptySet(),
            2000
        ),
        "copy.navigation.feedback.002" to CopyDefinition("入口地址为空", emptySet(), 2000),
        "copy.navigation.feedback.003" to CopyDefinition("发货订单号无效", emptySet(), 2000),
        "copy.navigation.feedback.004" to CopyDefinition(
            "请选择至少一件可发货商品",
            emptySet(),
            2000
        ),
        "copy.navigation.text.001" to CopyDefinition("全部商品", emptySet(), 2000),
        "copy.navigation.text.002" to CopyDefinition("包裹中心", emptySet(), 2000),
        "copy.navigation.text.004" to CopyDefinition("在线支付", emptySet(), 2000),
        "copy.navigation.text.005" to CopyDefinition("微信支付", emptySet(), 2000),
        "copy.navigation.text.006" to CopyDefinition("我的", emptySet(), 2000),
        "copy.navigation.text.007" to CopyDefinition("抽卡机", emptySet(), 2000),
        "copy.navigation.text.008" to CopyDefinition("抽卡机活动", emptySet(), 2000),
        "copy.navigation.text.009" to CopyDefinition("洛次元商城", emptySet(), 2000),
        "copy.navigation.text.010" to CopyDefinition(
            "洛次元商城\n{share_url}",
            setOf("share_url"),
            2000
        ),
        "copy.navigation.text.011" to CopyDefinition("洛次元商城 · 免费仓储，支持凑单合并发货", emptySet(), 2000),
        "copy.navigation.text.012" to CopyDefinition("网页", emptySet(), 2000),
        "copy.navigation.text.013" to CopyDefinition("置换中心", emptySet(), 2000),
        "copy.navigation.text.014" to CopyDefinition("落次元商城商品", emptySet(), 2000),
        "copy.navigation.text.015" to CopyDefinition("首页", emptySet(), 2000),
        "copy.package.center.accessibility.003" to CopyDefinition(
            "排序，当前{value1}",
            setOf("value1"),
            2000
        ),
        "copy.package.center.text.001" to CopyDefinition("FREE STORAGE · 凑单合并发货", emptySet(), 2000),
        "copy.package.center.text.002" to CopyDefinition("SKU 名称升序", emptySet(), 2000),
        "copy.package.center.text.003" to CopyDefinition("SKU 名称降序", emptySet(), 2000),
        "copy.package.center.text.004" to CopyDefinition("SKU 编号升序", emptySet(), 2000),
        "copy.package.center.text.005" to CopyDefinition("SKU 编号降序", emptySet(), 2000),
        "copy.package.center.text.006" to CopyDefinition("WAREHOUSE · 倉庫", emptySet(), 2000),
        "copy.package.center.text.007" to CopyDefinition(
            "{value1}商品总览 · {value2} 件",
            setOf("value1", "value2"),
            2000
        ),
        "copy.package.center.text.008" to CopyDefinition("下单发货", emptySet(), 2000),
        "copy.package.center.text.009" to CopyDefinition("件包裹", emptySet(), 2000),
        "copy.package.center.text.010" to CopyDefinition("全选", emptySet(), 2000),
        "copy.package.center.text.011" to CopyDefinition("加载更多", emptySet(), 2000),
        "copy.package.center.text.013" to CopyDefinition("已到货{days}天", setOf("days"), 2000),
        "copy.package.center.text.015" to CopyDefinition("已超时{days}天", setOf("days"), 2000),
        "copy.package.center.text.017" to CopyDefinition("已选 {value1} 件", setOf("value1"), 2000),
        "copy.package.center.text.018" to CopyDefinition("已选择", emptySet(), 2000),
        "copy.package.center.text.019" to CopyDefinition("总览", emptySet(), 2000),
        "copy.quan_bu_JV_44" to CopyDefinition("中奖记录", emptySet(), 40),
        "copy.quan_bu_JV_61" to CopyDefinition("玩法说明", emptySet(), 40),
        "copy.quan_bu_JV_62" to CopyDefinition("活动说明", emptySet(), 40),
        "copy.quan_bu_JV_63" to CopyDefinition("活动最终解释权归洛次元商城所有", emptySet(), 2000),
        "copy.quan_bu_JV_64" to CopyDefinition("本活动最终解释权归洛次元商城所有", emptySet(), 2000),
    )

    // One block of copy definitions for the package center, checkout, orders
    // and payment screens, keyed by their copy identifiers.
    private fun part10(): Map<String, CopyDefinition> = mapOf(
            "copy.package.center.text.020" to CopyDefinition("排序", emptySet(), 2000),
            "copy.package.center.text.021" to CopyDefinition("搜索商品名称或规格", emptySet(), 2000),
            "copy.package.center.text.022" to CopyDefinition("暂无包裹", emptySet(), 2000),
            "copy.package.center.text.023" to CopyDefinition("暂无匹配的包裹", emptySet(), 2000),
            "copy.package.center.text.024" to CopyDefinition("正在汇总当前分类…", emptySet(), 2000),
            "copy.package.center.text.025" to CopyDefinition("清除搜索", emptySet(), 2000),
            "copy.package.center.text.026" to CopyDefinition("现货", emptySet(), 2000),
            "copy.package.center.text.027" to CopyDefinition("现货商品免费仓储 30 天", emptySet(), 2000),
            "copy.package.center.text.028" to CopyDefinition("购买时间升序", emptySet(), 2000),
            "copy.package.center.text.029" to CopyDefinition("购买时间降序", emptySet(), 2000),
            "copy.package.center.text.030" to CopyDefinition("超时", emptySet(), 2000),
            "copy.package.center.text.031" to CopyDefinition("预售", emptySet(), 2000),
            "copy.package.center.text.032" to CopyDefinition("默认", emptySet(), 2000),
            "copy.package.center.title.002" to CopyDefinition("包裹中心", emptySet(), 2000),
            "copy.package.checkout.feedback.002" to CopyDefinition("已取消支付，订单已保留", emptySet(), 2000),
            "copy.package.checkout.feedback.004" to CopyDefinition("没有可发货的商品", emptySet(), 2000),
            "copy.package.checkout.feedback.006" to CopyDefinition("请先同意支付协议", emptySet(), 2000),
            "copy.package.checkout.feedback.007" to CopyDefinition("请先选择收货地址", emptySet(), 2000),
            "copy.package.checkout.agreement" to CopyDefinition("我已阅读并同意《支付协议》", emptySet(), 2000),
            "copy.package.checkout.text.001" to CopyDefinition("保管费用", emptySet(), 2000),
            "copy.package.checkout.text.004" to CopyDefinition("商品数量", emptySet(), 2000),
            "copy.package.checkout.text.006" to CopyDefinition("国际运费（{value1}g）", setOf("value1"), 2000),
            "copy.package.checkout.text.007" to CopyDefinition("处理中…", emptySet(), 2000),
            "copy.package.checkout.text.008" to CopyDefinition("实付款", emptySet(), 2000),
            "copy.package.checkout.text.014" to CopyDefinition("查看待确认订单", emptySet(), 2000),
            "copy.package.checkout.text.015" to CopyDefinition("点击设置地址", emptySet(), 2000),
            "copy.package.checkout.text.016" to CopyDefinition("立即支付", emptySet(), 2000),
            "copy.package.checkout.text.018" to CopyDefinition("订单运费", emptySet(), 2000),
            "copy.package.checkout.text.020" to CopyDefinition("选择地址后计算运费", emptySet(), 2000),
            "copy.package.checkout.title.001" to CopyDefinition("下单发货", emptySet(), 2000),
            "copy.package.orders.button.004" to CopyDefinition("确认收货", emptySet(), 40),
            "copy.package.orders.fallback.002" to CopyDefinition("订单加载失败", emptySet(), 2000),
            "copy.package.orders.feedback.001" to CopyDefinition("已取消支付", emptySet(), 2000),
            "copy.package.orders.feedback.003" to CopyDefinition("服务端已确认收货", emptySet(), 2000),
            "copy.package.orders.feedback.005" to CopyDefinition("正在核对支付结果", emptySet(), 2000),
            "copy.package.orders.feedback.006" to CopyDefinition("订单已由服务端确认", emptySet(), 2000),
            "copy.package.orders.text.001" to CopyDefinition("下单时间:  {value1}", setOf("value1"), 2000),
            "copy.package.orders.text.004" to CopyDefinition("保管费用", emptySet(), 2000),
            "copy.package.orders.text.005" to CopyDefinition("全部", emptySet(), 2000),
            "copy.package.orders.text.006" to CopyDefinition("共 {value1} 件", setOf("value1"), 2000),
            "copy.package.orders.text.007" to CopyDefinition("包裹订单号", emptySet(), 2000),
            "copy.package.orders.text.008" to CopyDefinition("发货时间", emptySet(), 2000),
            "copy.package.orders.text.009" to CopyDefinition("发货时间 {value1}", setOf("value1"), 2000),
            "copy.package.orders.text.010" to CopyDefinition("取消", emptySet(), 2000),
            "copy.package.orders.text.013" to CopyDefinition("处理中…", emptySet(), 2000),
            "copy.package.orders.text.014" to CopyDefinition("复制", emptySet(), 2000),
            "copy.package.orders.text.015" to CopyDefinition("实付款", emptySet(), 2000),
            "copy.package.orders.text.016" to CopyDefinition("已完成", emptySet(), 2000),
            "copy.package.orders.text.017" to CopyDefinition("待发货", emptySet(), 2000),
            "copy.package.orders.text.018" to CopyDefinition("待支付", emptySet(), 2000),
            "copy.package.orders.text.019" to CopyDefinition("待收货", emptySet(), 2000),
            "copy.package.orders.text.020" to CopyDefinition("快递公司", emptySet(), 2000),
            "copy.package.orders.text.021" to CopyDefinition("快递单号", emptySet(), 2000),
            "copy.package.orders.text.022" to CopyDefinition("支付单号", emptySet(), 2000),
            "copy.package.orders.text.023" to CopyDefinition("支付时间 {value1}", setOf("value1"), 2000),
            "copy.package.orders.text.024" to CopyDefinition("收货时间", emptySet(), 2000),
            "copy.package.orders.text.025" to CopyDefinition("收货时间 {value1}", setOf("value1"), 2000),
            "copy.package.orders.text.027" to CopyDefinition("暂无发货订单", emptySet(), 2000),
            "copy.package.orders.text.028" to CopyDefinition("查看详情", emptySet(), 2000),
            "copy.package.orders.text.031" to CopyDefinition("确认", emptySet(), 2000),
            "copy.package.orders.text.032" to CopyDefinition("确认已收到货物？", emptySet(), 2000),
            "copy.package.orders.text.033" to CopyDefinition("确认收货", emptySet(), 2000),
            "copy.package.orders.text.034" to CopyDefinition("立即付款", emptySet(), 2000),
            "copy.package.orders.text.035" to CopyDefinition("规格: {sku_title}  单价: ¥{amount}", setOf("amount", "sku_title"), 2000),
            "copy.package.orders.text.037" to CopyDefinition("订单待支付，{value1} 超时", setOf("value1"), 2000),
            "copy.package.orders.text.038" to CopyDefinition("订单运费", emptySet(), 2000),
            "copy.package.orders.title.001" to CopyDefinition("发货订单", emptySet(), 2000),
            "copy.package.orders.title.002" to CopyDefinition("发货订单详情", emptySet(), 2000),
            "copy.packagecenter.shared.text.001" to CopyDefinition("发货微信支付仍依赖小程序 openid，服务端尚未提供 Android App Pay 协议；未发起支付请求", emptySet(), 2000),
            "copy.packagecenter.shared.text.002" to CopyDefinition("商品", emptySet(), 2000),
            "copy.packagecenter.shared.text.003" to CopyDefinition("购买 · {value1}", setOf("value1"), 2000),
            "copy.payment.fallback.001" to CopyDefinition("余额暂不可用", emptySet(), 2000),
            "copy.payment.fallback.002" to CopyDefinition("微信支付未完成（{value1}）", setOf("value1"), 2000),
            "copy.payment.fallback.003" to CopyDefinition("支付宝支付未完成（{value1}）", setOf("value1"), 2000),
            "copy.payment.fallback.006" to CopyDefinition("无法启动支付宝", emptySet(), 2000),
            "copy.payment.feedback.001" to CopyDefinition("Android App 支付能力尚未配置，订单已保留，可稍后继续支付", emptySet(), 2000),
            "copy.payment.feedback.002" to CopyDefinition("余额不足", emptySet(), 2000),
            "copy.payment.feedback.003" to CopyDefinition("余额能力尚未接入", emptySet(), 2000),
            "copy.payment.feedback.004" to CopyDefinition("已取消支付，订单已保留，可稍后继续支付", emptySet(), 2000),
            "copy.payment.feedback.005" to CopyDefinition("当前页面不在前台，无法唤起支付宝", emptySet(), 2000),
            "copy.payment.feedback.006" to CopyDefinition("微信 App 注册失败，请检查开放平台 AppID、包名和签名", emptySet(), 2000),
    )

    /**
     * Because part11 is a function rather than a property, every call builds a new map. With mapOf, a
     * repeated key silently keeps only its last entry, so each copy id must appear once. Each
     * placeholder written in braces in a text, such as {amount} and {status_suffix} in
     * copy.payment.text.006, is also listed in that entry's set of names, and entries without braces
     * use an empty set; keep the two in step when editing a text. Most limits are 2000, but
     * copy.payment.text.009 allows 1 for its single character and the success button allows 40, so
     * longer replacements there must respect those values. The two leading spaces in
     * copy.payment.text.001 are part of its text.
     */
    // Payment and web copy entries, keyed by copy id: text, placeholder names and length limit.
    private fun part11(): Map<String, CopyDefinition> = mapOf(
            "copy.payment.feedback.007" to CopyDefinition("微信支付暂未接通，请使用支付宝", emptySet(), 2000),
            "copy.payment.feedback.008" to CopyDefinition("微信未接受支付请求，请检查支付参数与应用签名", emptySet(), 2000),
            "copy.payment.feedback.009" to CopyDefinition("支付宝支付请求渠道不正确", emptySet(), 2000),
            "copy.payment.feedback.011" to CopyDefinition("支付已取消，可在有效期内继续支付", emptySet(), 2000),
            "copy.payment.feedback.014" to CopyDefinition("支付结果正在确认，请在订单详情中查看", emptySet(), 2000),
            "copy.payment.feedback.015" to CopyDefinition("支付结果正在确认，请稍后刷新", emptySet(), 2000),
            "copy.payment.feedback.017" to CopyDefinition("服务端未返回可用的原生支付宝 orderInfo", emptySet(), 2000),
            "copy.payment.feedback.018" to CopyDefinition("服务端未返回微信 App Pay 参数", emptySet(), 2000),
            "copy.payment.feedback.019" to CopyDefinition("服务端未返回支付宝 orderInfo", emptySet(), 2000),
            "copy.payment.feedback.022" to CopyDefinition("服务端返回的微信 App Pay 参数不完整", emptySet(), 2000),
            "copy.payment.feedback.023" to CopyDefinition("未安装微信，无法发起微信支付", emptySet(), 2000),
            "copy.payment.text.001" to CopyDefinition("  余额不足", emptySet(), 2000),
            "copy.payment.text.002" to CopyDefinition("payType=2 预下单成功时应返回 needPay=false 和最终订单号。", emptySet(), 2000),
            "copy.payment.text.003" to CopyDefinition("余额支付", emptySet(), 2000),
            "copy.payment.text.004" to CopyDefinition("余额支付未完成", emptySet(), 2000),
            "copy.payment.text.005" to CopyDefinition("原生支付暂不可用", emptySet(), 2000),
            "copy.payment.text.006" to CopyDefinition("当前余额 ¥{amount}{status_suffix}", setOf("amount", "status_suffix"), 2000),
            "copy.payment.text.007" to CopyDefinition("微信支付", emptySet(), 2000),
            "copy.payment.text.008" to CopyDefinition("微信支付回调为空", emptySet(), 2000),
            "copy.payment.text.009" to CopyDefinition("支", emptySet(), 1),
            "copy.payment.text.010" to CopyDefinition("支付宝", emptySet(), 2000),
            "copy.payment.text.011" to CopyDefinition("支付宝支付", emptySet(), 2000),
            "copy.payment.text.013" to CopyDefinition("支付成功", emptySet(), 2000),
            "copy.payment.text.014" to CopyDefinition("无法启动支付宝：{value1}", setOf("value1"), 2000),
            "copy.payment.text.015" to CopyDefinition("无法解析微信支付回调", emptySet(), 2000),
            "copy.payment.text.016" to CopyDefinition("无法读取微信支付回调配置", emptySet(), 2000),
            "copy.payment.text.017" to CopyDefinition("暂不可用", emptySet(), 2000),
            "copy.payment.text.018" to CopyDefinition("暂未接通", emptySet(), 2000),
            "copy.payment.text.019" to CopyDefinition("服务端仍返回微信小程序支付参数，原生微信 App Pay 尚未开通", emptySet(), 2000),
            "copy.payment.text.020" to CopyDefinition("服务端未返回可用的原生微信 App Pay 参数", emptySet(), 2000),
            "copy.payment.text.021" to CopyDefinition("服务端没有把本次余额订单标记为已结算，订单已保留。", emptySet(), 2000),
            "copy.payment.text.022" to CopyDefinition("服务端返回 channel=alipay 和签名后的 alipayOrderInfo。", emptySet(), 2000),
            "copy.payment.text.023" to CopyDefinition("服务端返回 channel=wechat 和 appPayInfo(appId/partnerId/prepayId/package/nonceStr/timeStamp/sign)。", emptySet(), 2000),
            "copy.payment.text.024" to CopyDefinition("选择支付方式", emptySet(), 2000),
            "copy.payment.success.button.001" to CopyDefinition("查看订单", emptySet(), 40),
            "copy.payment.success.text.001" to CopyDefinition("实付金额", emptySet(), 2000),
            "copy.payment.success.text.002" to CopyDefinition("支付成功", emptySet(), 2000),
            "copy.payment.success.text.003" to CopyDefinition("支付方式", emptySet(), 2000),
            "copy.payment.success.text.005" to CopyDefinition("订单编号", emptySet(), 2000),
            "copy.payment.success.text.006" to CopyDefinition("返回首页", emptySet(), 2000),
            "copy.web.accessibility.001" to CopyDefinition("返回", emptySet(), 2000),
            "copy.web.text.002" to CopyDefinition("网页", emptySet(), 2000),
            "copy.web.text.003" to CopyDefinition("链接无效或不是安全的 HTTPS 地址", emptySet(), 2000),
            "copy.web.action.001" to CopyDefinition("在浏览器打开", emptySet(), 2000),
            "copy.web.action.002" to CopyDefinition("没有可用的浏览器", emptySet(), 2000),
    )

    // Private builders, each returning a map from copy keys to their definitions.
    /**
     * Shared limit for short labels such as buttons, tabs, badges and legends. Full sentences,
     * hints and most templates pass 2000 directly instead. The two slot entries pass 1, and their
     * text is a single character. Changing this constant changes every entry that refers to it at
     * once.
     */
    private const val DEFAULT_MAX_LENGTH = 40

    /**
     * Group-buy copy for the list, detail page, SKU sheet, login prompt and feedback. In each
     * definition, the set names exactly the {name} tokens that appear in its text. For example,
     * "{start} ~ {end}" lists start and end, and "已售 {sold} · 你买占第 {from}~{to} 位" lists sold, from
     * and to. A token added to or renamed in the text has to change in the set as well. If a key
     * appears twice, mapOf keeps the last pair and raises no error, so the earlier definition is
     * silently lost. The list and detail "rounds" entries hold identical text under separate keys,
     * so editing one leaves the other unchanged. The same is true of slotMine and slotYou.
     */
    private fun part12(): Map<String, CopyDefinition> =
        mapOf(
            "copy.groupbuy.badge" to CopyDefinition("拼团", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.list.title" to CopyDefinition("拼团", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.list.search" to CopyDefinition("搜索拼团活动", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.list.searchPlaceholder" to CopyDefinition("搜索拼团活动", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.list.empty" to CopyDefinition("暂无拼团活动", emptySet(), maxLength = 2000),
            "copy.groupbuy.list.rounds" to CopyDefinition("已成 {rounds} 轮", setOf("rounds"), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.list.presale" to CopyDefinition("预售", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.list.window" to CopyDefinition("{start} ~ {end}", setOf("start", "end"), maxLength = 2000),
            "copy.groupbuy.detail.title" to CopyDefinition("拼团详情", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.detail.rounds" to CopyDefinition("已成 {rounds} 轮", setOf("rounds"), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.detail.window" to CopyDefinition("活动时间 {start} ~ {end}", setOf("start", "end"), maxLength = 2000),
            "copy.groupbuy.detail.stockLine" to CopyDefinition(
                "已售 {sold} / 共 {total}",
                setOf("sold", "total"),
                maxLength = 2000,
            ),
            "copy.groupbuy.detail.position" to CopyDefinition(
                "现在买，你是第 {position} 位",
                setOf("position"),
                maxLength = 2000,
            ),
            "copy.groupbuy.detail.positionAgain" to CopyDefinition(
                "再买，你是第 {position} 位",
                setOf("position"),
                maxLength = 2000,
            ),
            "copy.groupbuy.detail.numericLine" to CopyDefinition(
                "已售 {sold} / 共 {total} · 你将是第 {position} 位",
                setOf("sold", "total", "position"),
                maxLength = 2000,
            ),
            "copy.groupbuy.detail.slotHint" to CopyDefinition("位次以支付成功时的实时数据为准", emptySet(), maxLength = 2000),
            "copy.groupbuy.detail.soldOut" to CopyDefinition("已售罄", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.detail.buy" to CopyDefinition("拼团购买", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.detail.buying" to CopyDefinition("正在下单…", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.detail.laggingTag" to CopyDefinition(
                "此规格买 1 件即成第 {round} 轮",
                setOf("round"),
                maxLength = 2000,
            ),
            "copy.groupbuy.detail.aheadTag" to CopyDefinition(
                "该规格已超第 {round} 轮，成团还差其他规格",
                setOf("round"),
                maxLength = 2000,
            ),
            "copy.groupbuy.detail.mineLine" to CopyDefinition(
                "其中你已买到 {count} 件",
                setOf("count"),
                maxLength = 2000,
            ),
            "copy.groupbuy.detail.mineGrouped" to CopyDefinition(
                "你买到的 {count} 件已成团（第 {round} 轮）",
                setOf("count", "round"),
                maxLength = 2000,
            ),
            "copy.groupbuy.detail.legendMine" to CopyDefinition("你已购", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.detail.legendSold" to CopyDefinition("已售", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.detail.legendYou" to CopyDefinition("再买落点", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.detail.legendEmpty" to CopyDefinition("剩余", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.detail.slotMine" to CopyDefinition("你", emptySet(), maxLength = 1),
            "copy.groupbuy.detail.slotYou" to CopyDefinition("你", emptySet(), maxLength = 1),
            "copy.groupbuy.detail.resumePay" to CopyDefinition("有未支付的拼团订单，点击继续支付", emptySet(), maxLength = 2000),
            "copy.groupbuy.sku.position" to CopyDefinition(
                "已售 {sold} · 你买是第 {position} 位",
                setOf("sold", "position"),
                maxLength = 2000,
            ),
            "copy.groupbuy.sku.positionRange" to CopyDefinition(
                "已售 {sold} · 你买占第 {from}~{to} 位",
                setOf("sold", "from", "to"),
                maxLength = 2000,
            ),
            "copy.groupbuy.sku.quantity" to CopyDefinition("购买数量", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.sku.confirm" to CopyDefinition("确定", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.groupbuy.login.required" to CopyDefinition("拼团需登录后参与，请先登录", emptySet(), maxLength = 2000),
            "copy.groupbuy.feedback.skuRequired" to CopyDefinition("请先选择规格", emptySet(), maxLength = 2000),
            "copy.groupbuy.feedback.nativePayUnavailable" to CopyDefinition("原生支付暂不可用，订单已保留，可稍后继续支付", emptySet(), maxLength = 2000),
        )

    /**
     * Consent gate, order-source labels, and order hub titles and tabs. Entries without tokens
     * pass emptySet(). The gate body and hint are full sentences and use 2000 rather than the
     * label limit. The same duplicate-key rule applies here: a repeated key keeps only its last
     * definition. "copy.orderhub.draw.count" is the only entry in this group with a token. With
     * {count} replaced by 3, it reads "共 3 抽". "source.groupbuy" and the group-buy badge share the
     * text "拼团" under different keys, so each can be reworded on its own.
     */
    private fun part13(): Map<String, CopyDefinition> =
        mapOf(
            "copy.account.login.consent.required.purchase" to CopyDefinition(
                "请先阅读并勾选同意《购买协议》与《退款协议》，再发送验证码或登录。",
                emptySet(),
                maxLength = 2000,
            ),
            "copy.agreement.gate.title" to CopyDefinition("用户协议与隐私政策", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.agreement.gate.body" to CopyDefinition(
                "为了更好地保障你的个人信息权益与使用体验，在使用本应用前，请你务必审慎阅读、充分理解以下协议的全部内容：",
                emptySet(),
                maxLength = 2000,
            ),
            "copy.agreement.gate.hint" to CopyDefinition("点击「同意」即表示你已阅读并同意上述全部协议；如不同意，将无法继续使用本应用。", emptySet(), maxLength = 2000),
            "copy.agreement.gate.button.agree" to CopyDefinition("同意", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.agreement.gate.button.disagree" to CopyDefinition("不同意", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.commerce.orders.source.mall" to CopyDefinition("商城", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.commerce.orders.source.exchange" to CopyDefinition("置换", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.commerce.orders.source.blind" to CopyDefinition("盲盒", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.commerce.orders.source.groupbuy" to CopyDefinition("拼团", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.common.ui.close" to CopyDefinition("关闭", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.title.mall" to CopyDefinition("商城订单", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.title.groupbuy" to CopyDefinition("拼团订单", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.title.blind" to CopyDefinition("抽卡订单", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.title.package" to CopyDefinition("实物订单", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.title.all" to CopyDefinition("全部订单", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.tab.pending" to CopyDefinition("待支付", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.tab.paid" to CopyDefinition("支付成功", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.tab.timeout" to CopyDefinition("支付超时", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.tab.failed" to CopyDefinition("支付失败", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.tab.waitDelivery" to CopyDefinition("待发货", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.tab.waitReceive" to CopyDefinition("待收货", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
            "copy.orderhub.draw.count" to CopyDefinition("共 {count} 抽", setOf("count"), maxLength = 2000),
            "copy.orderhub.source.package" to CopyDefinition("实物", emptySet(), maxLength = DEFAULT_MAX_LENGTH),
        )
}
