package com.synotec.luociyuan.mall.support

import com.synotec.luociyuan.mall.stub.StubServer
import java.net.URI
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
        server = StubServer.start(configuredPort, seed())
        // Also restores the setting after a test that pointed it elsewhere.
        System.setProperty("luociyuan.api.baseUrl", server.baseUrl)
    }

    override fun after() = server.stop()

    private companion object {
        /** The port the build's setting names, read once; 0 picks a free one. */
        val configuredPort: Int = System.getProperty("luociyuan.api.baseUrl")?.let { URI(it).port } ?: 0
    }
}
