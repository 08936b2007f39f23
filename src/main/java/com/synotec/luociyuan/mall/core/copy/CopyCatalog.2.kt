package com.synotec.luociyuan.mall.core.copy

/**
 * Singleton holding the app's display copy, keyed by dotted ids that read area.screen.kind.number.
 * Keys are listed in sorted order, so keep new entries in that order to make duplicates easy to
 * spot.
 */
object CopyCatalog {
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
}
