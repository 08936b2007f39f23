package com.synotec.luociyuan.mall.support

import androidx.compose.ui.platform.AndroidUiDispatcher
import com.synotec.luociyuan.mall.core.track.TrackReporter
import com.synotec.luociyuan.mall.stub.StubServer
import java.net.URI
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.junit.rules.ExternalResource

/**
 * Starts a fresh stub backend for each test on the port that the one setting, the system property
 * luociyuan.api.baseUrl, names (the build sets it before the app starts); without the setting it
 * picks a free port. Either way it sets the property to the stub it started. [seed] gives the seed JSON (the shipped one unless a test needs
 * more data).
 */
class StubRule(private val seed: () -> String = { StubServer.defaultSeed() }) : ExternalResource() {
    lateinit var server: StubServer
        private set

    val state get() = server.state

    override fun before() {
        rearmComposeDispatcher()
        // The track rate window is process-wide too: earlier tests in this JVM may have filled it.
        (TrackReporter::class.java.getDeclaredField("window").apply { isAccessible = true }.get(null) as ArrayDeque<*>).clear()
        server = StubServer.start(configuredPort, seed())
        // Also restores the setting after a test that pointed it elsewhere.
        System.setProperty("luociyuan.api.baseUrl", server.baseUrl)
    }

    override fun after() = server.stop()

    /**
     * Compose's UI dispatcher is process-wide: a test that wrote snapshot state outside a
     * composition can leave it waiting on a looper message that Robolectric dropped at the end of
     * that test, so global snapshot changes never apply and Compose never gets idle. This re-arms it.
     */
    private fun rearmComposeDispatcher() {
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (flag in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            AndroidUiDispatcher::class.java.getDeclaredField(flag).apply { isAccessible = true }.setBoolean(dispatcher, false)
        }
        dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
    }

    private companion object {
        /** The port the build's setting names, read once; 0 picks a free one. */
        val configuredPort: Int = System.getProperty("luociyuan.api.baseUrl")?.let { URI(it).port } ?: 0
    }
}
