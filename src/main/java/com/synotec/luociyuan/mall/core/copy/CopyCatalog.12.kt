package com.synotec.luociyuan.mall.core.copy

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
object CopyCatalog {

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

}
