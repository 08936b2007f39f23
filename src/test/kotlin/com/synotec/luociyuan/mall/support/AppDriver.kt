package com.synotec.luociyuan.mall.support

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput

/** Waits until [text] shows somewhere on screen (dialogs included). */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

/** Whether [text] shows now. */
fun ComposeTestRule.shows(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

/**
 * Taps the [index]th node showing [text] once it is enabled (a screen disables its buttons while an
 * answer is outstanding), scrolling it into view first where it sits in a list.
 */
fun ComposeTestRule.tap(text: String, substring: Boolean = false, index: Int = 0) {
    waitUntil(15_000) {
        onAllNodesWithText(text, substring).fetchSemanticsNodes().getOrNull(index)?.config?.contains(SemanticsProperties.Disabled) == false
    }
    val node = onAllNodesWithText(text, substring)[index]
    runCatching { node.performScrollTo() }
    node.performClick()
    waitForIdle()
}

/** Types into the [index]th editable field on screen. */
fun ComposeTestRule.type(value: String, index: Int = 0) {
    waitUntil(15_000) { onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size > index }
    onAllNodes(hasSetTextAction())[index].performTextInput(value)
    waitForIdle()
}

/** Accepts the agreement gate shown on first launch. */
fun ComposeTestRule.acceptAgreement() = tap("同意")

/**
 * Logs in through the app's own login screen by SMS code, the code read from the stub's state. It
 * starts from the login screen, or from any screen with the bottom bar (through the account
 * centre), and returns once the login screen has closed.
 */
fun ComposeTestRule.logInThroughTheApp(stub: StubRule, mobile: String = "13800000001") {
    if (!shows("验证码登录")) {
        tap("我的")
        tap("登录 / 注册", substring = true)
    }
    tap("验证码登录")
    type(mobile, 0)
    tap("我已阅读并同意以下协议")
    tap("发送验证码")
    waitUntil(15_000) { stub.state.lastSmsCode(mobile) != null }
    type(stub.state.lastSmsCode(mobile)!!, 1)
    tap("手机号登录")
    waitUntil(15_000) { !shows("手机号登录") }
}
