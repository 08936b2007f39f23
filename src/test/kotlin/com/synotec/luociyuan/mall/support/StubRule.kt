package com.synotec.luociyuan.mall.support

import com.synotec.luociyuan.mall.stub.StubServer
import org.junit.rules.ExternalResource

/**
 * Starts a fresh stub backend for each test and points the app at it through the one setting,
 * the system property luociyuan.api.baseUrl. [seed] gives the seed JSON (the shipped one unless a
 * test needs more data).
 */
class StubRule(private val seed: () -> String = { StubServer.defaultSeed() }) : ExternalResource() {
    lateinit var server: StubServer
        private set

    val state get() = server.state

    override fun before() {
        server = StubServer.start(seedJson = seed())
        System.setProperty("luociyuan.api.baseUrl", server.baseUrl)
    }

    override fun after() {
        System.clearProperty("luociyuan.api.baseUrl")
        server.stop()
    }
}
