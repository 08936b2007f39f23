package com.synotec.luociyuan.mall.core.copy

/**
 * 用户可见文案登记表。
 *
 * 条目按业务分片维护。
 */
object CopyCatalog {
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
}
