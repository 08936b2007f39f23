package com.synotec.luociyuan.mall.launcher

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.Canvas
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.swipeLeft
import com.synotec.luociyuan.mall.LuociyuanApplication
import com.synotec.luociyuan.mall.MainActivity
import com.synotec.luociyuan.mall.stub.StubPush
import com.synotec.luociyuan.mall.support.StubRule
import com.synotec.luociyuan.mall.support.deliverNewIntent
import com.synotec.luociyuan.mall.support.logInThroughTheApp
import com.synotec.luociyuan.mall.support.tap
import com.synotec.luociyuan.mall.support.tapIcon
import com.synotec.luociyuan.mall.support.tapTickBeside
import com.synotec.luociyuan.mall.support.type
import com.synotec.luociyuan.mall.support.waitForText
import java.io.File
import java.net.ServerSocket
import kotlin.system.exitProcess
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start command (not a test; Surefire runs only *Test classes): starts the stub backend and
 * the app in its host, Robolectric, with the app pointed at the stub by the one setting; then runs
 * the steps given on the command line and prints what the screen shows after each.
 *
 * Steps: `tap:TEXT`, `tap~:TEXT` (TEXT as part of a longer text), `icon:DESCRIPTION` (a button
 * that shows no text, by its description), `tick:LABEL` (the round tick just left of LABEL), `link:URI` (a
 * link such as luociyuan://home reaching the running app), `type:VALUE` (into the first
 * field), `type2:VALUE` (into the second), `wait:TEXT`, `login` or `login:MOBILE` (through the
 * app's own SMS login, the code read from the stub), `push:ROUTE[:ID]` (a push click from the push
 * service's stand-in for this device's binding; `push-other:ROUTE[:ID]` for another binding),
 * `shot:FILE.png` (a screenshot, where the machine's graphics allow: -Drobolectric.graphicsMode=NATIVE
 * on x86_64).
 */
fun main(args: Array<String>) {
    // The port is fixed before the app starts, so the Application's container is built pointing
    // at the stub that AppSession's StubRule starts on it.
    val port = ServerSocket(0).use { it.localPort }
    System.setProperty("luociyuan.api.baseUrl", "http://127.0.0.1:$port/")
    System.setProperty("launcher.steps", args.joinToString("\n"))
    val result = JUnitCore.runClasses(AppSession::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

@RunWith(RobolectricTestRunner::class)
class AppSession {
    private val stub = StubRule()
    private val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(app)

    @Test
    fun run() {
        println("Stub backend at ${stub.server.baseUrl}")
        // The push service's stand-in hands the app its client id, as its SDK would at start.
        val push = StubPush(stub.state)
        push.connect((app.activity.application as LuociyuanApplication).container.engagementController)
        printScreen("start")
        System.getProperty("launcher.steps").orEmpty().lines().filter { it.isNotBlank() }.forEach { step ->
            val verb = step.substringBefore(':')
            val arg = step.substringAfter(':', "")
            when (verb) {
                "tap" -> app.tap(arg)
                "tap~" -> app.tap(arg, substring = true)
                "tick" -> app.tapTickBeside(arg)
                "link" -> app.activity.deliverNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse(arg)))
                "icon" -> app.tapIcon(arg)
                "icon~" -> app.tapIcon(arg, substring = true)
                "swipe" -> app.onAllNodesWithContentDescription(arg, substring = true).onLast().performTouchInput { swipeLeft() }
                "type" -> app.type(arg, 0)
                "type2" -> app.type(arg, 1)
                "wait" -> app.waitForText(arg, substring = true)
                "login" -> app.logInThroughTheApp(stub, arg.ifBlank { "13800000001" })
                "push", "push-other" -> {
                    // The binding is made once consent, login and the client id are all there.
                    app.waitUntil(15_000) { synchronized(stub.state) { stub.state.pushBindings.any { it.cid == push.clientId } } }
                    val intent = push.intent(arg.substringBefore(':'), arg.substringAfter(':', "").ifBlank { null }, verb == "push-other")
                    app.activity.deliverNewIntent(intent)
                }
                "shot" -> screenshot(File(arg.ifBlank { "target/screen.png" }))
                else -> error("unknown step: $step")
            }
            printScreen(step)
        }
    }

    private fun printScreen(title: String) {
        app.waitForIdle()
        println("==== after $title")
        println(app.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
    }

    private fun screenshot(file: File) {
        if (System.getProperty("robolectric.graphicsMode") != "NATIVE") {
            println("No screenshot: this needs -Drobolectric.graphicsMode=NATIVE (x86_64 only).")
            return
        }
        val view = app.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        app.runOnUiThread { view.draw(Canvas(bitmap)) }
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot written to ${file.absolutePath}")
    }
}
