package com.synotec.luociyuan.mall.core.copy

class CopyCatalog {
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
    )
}
