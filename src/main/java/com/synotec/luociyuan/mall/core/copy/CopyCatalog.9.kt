package com.synotec.luociyuan.mall.core.copy

/**
 * Holds display strings keyed as "copy.<area>.<kind>.<nnn>", with a three-digit suffix such as
 * "copy.home.text.001". It is internal, so only this module reads the keys directly. Keys that
 * share a segment, like "copy.exchange.shared", are used across several screens, so editing one of
 * those texts changes every screen that uses it.
 */
internal object CopyCatalog {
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
}
