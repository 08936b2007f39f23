package com.synotec.luociyuan.mall.core.copy

// Private builders, each returning a map from copy keys to their definitions.
object CopyCatalog {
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
