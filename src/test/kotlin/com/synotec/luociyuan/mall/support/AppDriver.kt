package com.synotec.luociyuan.mall.support

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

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

/** Taps the [index]th node described by [description] (icon buttons carry no text). */
fun ComposeTestRule.tapIcon(description: String, index: Int = 0, substring: Boolean = false) {
    val matcher = hasContentDescription(description, substring)
    waitUntil(15_000) { onAllNodes(matcher).fetchSemanticsNodes().size > index }
    onAllNodes(matcher)[index].apply { runCatching { performScrollTo() } }.performClick()
    waitForIdle()
}

/**
 * Taps the round tick drawn just left of [label] (the label itself takes no taps), and waits until
 * it shows the tap; with [to] given, only when the tick does not show that state already.
 */
fun ComposeTestRule.tapTickBeside(label: String, to: Boolean? = null) {
    // Brought into view first: a touch outside the window lands nowhere.
    runCatching { onNodeWithText(label).performScrollTo() }
    waitForIdle()
    val at = onNodeWithText(label).fetchSemanticsNode().boundsInRoot
    val tick = onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .filter { it.boundsInRoot.right <= at.left && it.boundsInRoot.center.y in at.top..at.bottom }
        .maxBy { it.boundsInRoot.right }
    val node = onNode(SemanticsMatcher("tick") { it.id == tick.id })
    val ticked = { node.fetchSemanticsNode().config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "\u2713" } }
    val before = ticked()
    if (before == to) return
    node.performClick()
    waitUntil(15_000) { ticked() != before }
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
    // The tick (described by the four documents' names) takes taps once the documents have loaded,
    // which their links below it show; the text beside it takes none.
    val documents = listOf("《用户协议》", "《隐私政策》", "《购买协议》", "《退款协议》")
    waitUntil(15_000) { documents.all { shows(it) } }
    val tick = hasContentDescription(documents.joinToString(" "))
    runCatching { onNode(tick).performScrollTo() }
    onNode(tick).performClick()
    waitUntil(15_000) { onAllNodes(tick and hasText("\u2713")).fetchSemanticsNodes().isNotEmpty() }
    tap("发送验证码")
    waitUntil(15_000) { stub.state.lastSmsCode(mobile) != null }
    type(stub.state.lastSmsCode(mobile)!!, 1)
    tap("手机号登录")
    waitUntil(15_000) { !shows("手机号登录") }
}

/**
 * Hands [intent] to the running activity as a relaunch of the singleTop activity does. Its own
 * intent is put back afterwards: ActivityScenario finds the activity by the intent it started it
 * with, and waits forever to close it otherwise.
 */
fun Activity.deliverNewIntent(intent: Intent) {
    val started = this.intent
    ReflectionHelpers.callInstanceMethod<Unit>(this, "onNewIntent", ClassParameter.from(Intent::class.java, intent))
    this.intent = started
}
