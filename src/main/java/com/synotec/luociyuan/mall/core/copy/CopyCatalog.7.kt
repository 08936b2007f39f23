package com.synotec.luociyuan.mall.core.copy

/**
 * Holds the copy text as fixed data: each key maps to one CopyDefinition with a template, the
 * placeholder names it takes, and a sortOrder. The same text sits under several keys, such as
 * "匿名用户" under detail, market and order, or "刷新" and "可抵扣卡补差" under detail and market. Each key is
 * a separate entry, so editing one leaves the others as they are.
 */
internal object CopyCatalog {
    private fun part6() = mapOf<String, CopyDefinition>(
        "copy.exchange.confirm.text.017" to CopyDefinition(
            template = "补齐未提供的商品数量",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.confirm.text.018" to CopyDefinition(
            template = "请确认以下商品是否符合您的选择",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.confirm.text.019" to CopyDefinition(
            template = "请确认本次置换信息及退款规则",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.confirm.text.020" to CopyDefinition(
            template = "返回修改",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.button.001" to CopyDefinition(
            template = "下一步",
            variables = emptySet(),
            sortOrder = 40,
        ),
        "copy.exchange.detail.button.006" to CopyDefinition(
            template = "选择提供商品",
            variables = emptySet(),
            sortOrder = 40,
        ),
        "copy.exchange.detail.empty.001" to CopyDefinition(
            template = "暂无符合要求的商品",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.fallback.001" to CopyDefinition(
            template = "匿名用户",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.fallback.002" to CopyDefinition(
            template = "挂单不存在",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.feedback.002" to CopyDefinition(
            template = "已发起，等待对方确认",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.001" to CopyDefinition(
            template = " · 不足",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.002" to CopyDefinition(
            template = " · 缺口 {value1} 件",
            variables = setOf("value1"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.003" to CopyDefinition(
            template = " · 足够",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.004" to CopyDefinition(
            template = "TA 想要 · 共 {value1} 件",
            variables = setOf("value1"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.005" to CopyDefinition(
            template = "TA 挂出 · 共 {value1} 件",
            variables = setOf("value1"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.006" to CopyDefinition(
            template = "{error_message}；商品列表刷新失败，请重新打开选货页面",
            variables = setOf("error_message"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.007" to CopyDefinition(
            template = "刷新",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.008" to CopyDefinition(
            template = "剩余缺口需使用抵扣卡 {value1} 张，可用 {value2} 张",
            variables = setOf("value1", "value2"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.010" to CopyDefinition(
            template = "发起置换请求",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.011" to CopyDefinition(
            template = "可抵扣卡补差",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.014" to CopyDefinition(
            template = "已选 {selected_count} / {wanted_count} 件{extra}",
            variables = setOf("extra", "selected_count", "wanted_count"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.016" to CopyDefinition(
            template = "我有 {value1}",
            variables = setOf("value1"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.017" to CopyDefinition(
            template = "我的可用抵扣卡 {count} 张{status_suffix}",
            variables = setOf("count", "status_suffix"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.018" to CopyDefinition(
            template = "所选商品状态已变化，请重新选择",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.020" to CopyDefinition(
            template = "挂单详情",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.022" to CopyDefinition(
            template = "查看发出的请求",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.025" to CopyDefinition(
            template = "缺 {value1}",
            variables = setOf("value1"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.026" to CopyDefinition(
            template = "要 {value1}",
            variables = setOf("value1"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.027" to CopyDefinition(
            template = "该挂单不允许使用抵扣卡，需选满 {value1} 件商品",
            variables = setOf("value1"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.028" to CopyDefinition(
            template = "该规格已选 {value1} / {value2} 件",
            variables = setOf("value1", "value2"),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.029" to CopyDefinition(
            template = "选择我提供的商品",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.030" to CopyDefinition(
            template = "部分商品状态已变化，已取消选中，请重新确认",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.detail.text.031" to CopyDefinition(
            template = "需抵扣卡补差 {value1} 张",
            variables = setOf("value1"),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.fallback.001" to CopyDefinition(
            template = "匿名用户",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.fallback.002" to CopyDefinition(
            template = "指定商品",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.fallback.003" to CopyDefinition(
            template = "暂无置换挂单",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.feedback.001" to CopyDefinition(
            template = "无效口令",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.001" to CopyDefinition(
            template = "6 位数字口令",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.002" to CopyDefinition(
            template = "POST A LISTING · 选货上架",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.003" to CopyDefinition(
            template = "TRADE · 以物易物",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.004" to CopyDefinition(
            template = "{count} 单",
            variables = setOf("count"),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.006" to CopyDefinition(
            template = "共 {count} 件",
            variables = setOf("count"),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.008" to CopyDefinition(
            template = "刷新",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.009" to CopyDefinition(
            template = "加载中…",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.010" to CopyDefinition(
            template = "加载更多",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.012" to CopyDefinition(
            template = "卡片置换",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.013" to CopyDefinition(
            template = "去登录",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.014" to CopyDefinition(
            template = "发布我的置换",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.015" to CopyDefinition(
            template = "发起置换",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.016" to CopyDefinition(
            template = "取消",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.017" to CopyDefinition(
            template = "可抵扣卡补差",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.018" to CopyDefinition(
            template = "广场",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.019" to CopyDefinition(
            template = "想要",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.020" to CopyDefinition(
            template = "我发的",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.021" to CopyDefinition(
            template = "我的挂单",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.022" to CopyDefinition(
            template = "我的请求",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.023" to CopyDefinition(
            template = "抵扣卡",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.024" to CopyDefinition(
            template = "挂出 · 共 {count} 件",
            variables = setOf("count"),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.026" to CopyDefinition(
            template = "搜索",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.027" to CopyDefinition(
            template = "搜索商品或用户昵称",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.028" to CopyDefinition(
            template = "搜索挂出的商品",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.029" to CopyDefinition(
            template = "撤回",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.030" to CopyDefinition(
            template = "撤回后挂出的商品会自动解锁，确认撤回？",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.031" to CopyDefinition(
            template = "撤回挂单",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.032" to CopyDefinition(
            template = "收到的请求",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.034" to CopyDefinition(
            template = "查看挂单",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.036" to CopyDefinition(
            template = "清空搜索",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.037" to CopyDefinition(
            template = "确认撤回",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.038" to CopyDefinition(
            template = "私密",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.039" to CopyDefinition(
            template = "置换市场",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.040" to CopyDefinition(
            template = "置换记录",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.041" to CopyDefinition(
            template = "输入私密置换口令",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.042" to CopyDefinition(
            template = "验证",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.market.text.043" to CopyDefinition(
            template = "，有待处理的置换请求",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.order.empty.001" to CopyDefinition(
            template = "无",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.order.empty.002" to CopyDefinition(
            template = "暂无置换记录",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.order.fallback.001" to CopyDefinition(
            template = "匿名用户",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.order.fallback.002" to CopyDefinition(
            template = "商品",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.order.fallback.003" to CopyDefinition(
            template = "记录不存在",
            variables = emptySet(),
            sortOrder = 2_000,
        ),
        "copy.exchange.order.text.001" to CopyDefinition(
            template = "与 {value1} 完成置换",
            variables = setOf("value1"),
            sortOrder = 2_000,
        ),
    )

}
