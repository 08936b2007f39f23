// Stand-in for the mall app's backend, written for this project's tests and its start command:
// a small JDK HttpServer on 127.0.0.1 that answers every app endpoint from the in-memory StubState.
package com.synotec.luociyuan.mall.stub

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import javax.imageio.ImageIO

/** A business failure: answered as an envelope with this (non-200) status and a Chinese message. */
class Biz(val status: Int, override val message: String) : RuntimeException(message)

/** One POST request: its JSON body, headers and the member its Bearer token names (if any). */
class Call(
    val state: StubState,
    val path: String,
    val headers: Map<String, String>,
    val body: Map<String, Any?>,
    val raw: ByteArray,
    val contentType: String,
) {
    val memberOrNull: Member? = state.memberByToken(bearer())
    val member: Member get() = memberOrNull ?: throw Biz(403, "登录已失效，请重新登录")

    fun bearer(): String? = headers["authorization"]?.trim()?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
    fun has(name: String) = body[name] != null
    fun long(name: String): Long? = when (val v = body[name]) {
        is Number -> v.toLong()
        is String -> v.trim().toLongOrNull()
        is Boolean -> if (v) 1 else 0
        else -> null
    }
    fun int(name: String): Int? = long(name)?.toInt()
    fun str(name: String): String? = when (val v = body[name]) {
        null -> null
        is Double -> if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()
        else -> v.toString()
    }
    fun text(name: String): String? = str(name)?.trim()?.takeIf { it.isNotEmpty() }
    fun reqLong(name: String): Long = long(name) ?: throw Biz(400, "缺少参数 $name")
    fun reqText(name: String): String = text(name) ?: throw Biz(400, "缺少参数 $name")
    fun longs(name: String): List<Long> = (body[name] as? List<*>).orEmpty().mapNotNull {
        when (it) { is Number -> it.toLong(); is String -> it.toLongOrNull(); else -> null }
    }
    @Suppress("UNCHECKED_CAST")
    fun objects(name: String): List<Map<String, Any?>> = (body[name] as? List<*>).orEmpty().filterIsInstance<Map<String, Any?>>()
    fun pageNum(): Int = (long("pageNum") ?: long("page") ?: 1L).toInt().coerceAtLeast(1)
    fun pageSize(default: Int): Int = (long("pageSize")?.toInt() ?: default).coerceIn(1, 500)

    /** PageData `{page, pageSize, pages, total, list}` of one page of [all]. */
    fun <T> page(all: List<T>, defaultSize: Int, map: (T) -> Any?): Map<String, Any?> {
        val num = pageNum(); val size = pageSize(defaultSize)
        val from = ((num - 1).toLong() * size).coerceAtMost(all.size.toLong()).toInt()
        val slice = all.subList(from, (from + size).coerceAtMost(all.size))
        return obj("page" to num, "pageSize" to size, "pages" to (all.size + size - 1) / size,
            "total" to all.size.toLong(), "list" to slice.map(map))
    }
}

fun obj(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*pairs)

/** A route: `auth` paths answer `{status:403}` unless the Bearer token names a member. */
class Route(val auth: Boolean, val handler: Call.() -> Any?)

class StubServer private constructor(val state: StubState, private val server: HttpServer) {
    /** "http://127.0.0.1:<port>/" */
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    fun stop() = server.stop(0)

    companion object {
        val moshi: Moshi = Moshi.Builder().add(com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory()).build()
        private val mapAdapter = moshi.adapter<Map<String, Any?>>(
            Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)).serializeNulls()
        private val anyAdapter = moshi.adapter(Any::class.java).serializeNulls()

        fun toJson(value: Any?): String = anyAdapter.toJson(value)
        fun parseObject(text: String): Map<String, Any?> =
            if (text.isBlank()) emptyMap() else runCatching { mapAdapter.fromJson(text) }.getOrNull() ?: emptyMap()

        /** The seed shipped on the test class path as "/seed.json" (or stubs/seed.json when run from the repo). */
        @JvmStatic
        fun defaultSeed(): String =
            StubServer::class.java.getResource("/seed.json")?.readText()
                ?: java.io.File("stubs/seed.json").takeIf { it.exists() }?.readText()
                ?: error("seed.json not found on the class path")

        /** Starts on 127.0.0.1:[port] (0 = any free port) with state loaded from [seedJson]. */
        @JvmStatic @JvmOverloads
        fun start(port: Int = 0, seedJson: String = defaultSeed()): StubServer {
            val state = StubState.load(seedJson)
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            val stub = StubServer(state, http)
            state.baseUrl = stub.baseUrl
            val routes = routes()
            http.createContext("/") { ex -> runCatching { stub.handle(ex, routes) }.onFailure { ex.close() } }
            http.start()
            return stub
        }

        /** Paths answered by POST (the GET paths are app/config/client-route, files/… and static/…). */
        fun postPaths(): List<String> = routes().keys.toList()

        private fun routes(): Map<String, Route> = LinkedHashMap<String, Route>().also {
            Registry(it).apply { accountRoutes(); mallRoutes(); playRoutes(); exchangeRoutes(); packageRoutes() }
        }
    }

    private fun handle(ex: HttpExchange, routes: Map<String, Route>) {
        val path = ex.requestURI.rawPath.trimStart('/')
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        val raw = ex.requestBody.readBytes()
        if (ex.requestMethod == "GET") return serveGet(ex, path)
        val route = routes[path]
        if (route == null) return send(ex, 404, envelope(404, "接口不存在: $path", null))
        val reply = synchronized(state) {
            state.expireStale()
            val ctype = headers["content-type"].orEmpty()
            val body = if (ctype.startsWith("multipart/")) emptyMap() else parseObject(raw.toString(Charsets.UTF_8))
            val call = Call(state, path, headers, body, raw, ctype)
            try {
                if (route.auth && call.memberOrNull == null) envelope(403, "登录已失效，请重新登录", null)
                else envelope(200, "success", route.handler(call))
            } catch (e: Biz) {
                envelope(e.status, e.message, null)
            } catch (e: Exception) {
                envelope(500, "服务异常：${e.javaClass.simpleName} ${e.message.orEmpty()}", null)
            }
        }
        send(ex, 200, reply)
    }

    private fun envelope(status: Int, message: String, data: Any?) =
        toJson(obj("logId" to state.randomHex(16), "status" to status, "message" to message, "data" to data))

    private fun send(ex: HttpExchange, code: Int, json: String) = sendBytes(ex, code, "application/json; charset=utf-8", json.toByteArray())

    private fun sendBytes(ex: HttpExchange, code: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) } else ex.close()
    }

    private fun serveGet(ex: HttpExchange, path: String) {
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when {
            path == "app/config/client-route" -> {
                val data = synchronized(state) { state.clientRoute(query["platform"], query["version"]) }
                send(ex, 200, envelope(200, "success", data))
            }
            path == "files/update.apk" -> synchronized(state) { state.apkBytes() }
                .let { sendBytes(ex, 200, "application/vnd.android.package-archive", it) }
            path.startsWith("files/uploads/") -> {
                val upload = synchronized(state) { state.uploads[path.removePrefix("files/uploads/")] }
                if (upload == null) send(ex, 404, envelope(404, "文件不存在", null))
                else sendBytes(ex, 200, upload.contentType, upload.bytes)
            }
            path.startsWith("static/") -> sendBytes(ex, 200, "image/png", placeholderPng(path))
            else -> send(ex, 404, envelope(404, "接口不存在: $path", null))
        }
    }

    /** Every static/… image is a small PNG whose colour comes from its name. */
    private fun placeholderPng(name: String): ByteArray {
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = Color(name.hashCode() or 0x404040 and 0xFFFFFF); g.fillRect(0, 0, 64, 64); g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }
}

/** Collects the routes; each feature file adds its own with `post(path) { … }`. */
class Registry(private val routes: MutableMap<String, Route>) {
    fun post(path: String, auth: Boolean = true, handler: Call.() -> Any?) { routes[path] = Route(auth, handler) }
}

/** Runs the stub alone: `main([port])`, default 8080, until the process is stopped. */
fun main(args: Array<String>) {
    val port = args.firstOrNull()?.toIntOrNull() ?: 8080
    val stub = StubServer.start(port)
    println("Mall backend stub listening on ${stub.baseUrl} (${StubServer.postPaths().size} POST paths)")
    Thread.currentThread().join()
}
