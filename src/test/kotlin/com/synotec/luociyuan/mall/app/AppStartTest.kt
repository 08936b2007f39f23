package com.synotec.luociyuan.mall.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import com.synotec.luociyuan.mall.MainActivity
import com.synotec.luociyuan.mall.support.StubRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val stub = StubRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun startsAndShowsHome() {
        compose.waitUntil(10_000) { compose.onAllNodesWithText("同意").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("同意").performClick()
        compose.waitForIdle()
        Thread.sleep(3000)
        compose.waitForIdle()
        println(compose.onAllNodes(androidx.compose.ui.test.isRoot()).printToString(Int.MAX_VALUE))
    }
}
