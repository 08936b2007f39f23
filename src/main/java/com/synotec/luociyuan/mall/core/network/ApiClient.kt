/*
 * Builds Retrofit clients that share Moshi conversion and one OkHttp pipeline. On each request,
 * the pipeline first switches the scheme, host and port to the active base URL, then adds context
 * headers, then fires the activity listener once a response arrives. createRetrofit takes tenant
 * and token from a SessionStore, while createAuthRetrofit sends fixed headers only. With the
 * default arguments, the active base URL is read anew per request, so changing
 * activeBaseUrlProvider or the system property redirects clients that are already built.
 */
package com.synotec.luociyuan.mall.core.network

import com.synotec.luociyuan.mall.core.network.commerce.MemberBalanceJsonAdapter
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object ApiClient {
    /**
     * Called after each response on any client built here; it is read once per call and run inside
     * runCatching, so a throwing listener never fails the request.
     */
    @Volatile
    var apiActivityListener: (() -> Unit)? = null

    /**
     * The default yields the system-property override when one is set, else the built-in host;
     * reassigning it affects existing clients because the default activeBaseUrl lambdas call it
     * anew per request.
     */
    @Volatile
    var activeBaseUrlProvider: () -> String = { baseUrlOverride ?: "https://api.shop.example/" }

    /**
     * The one setting that points every call at another backend, such as the stub in stubs/:
     * the system property luociyuan.api.baseUrl (for example http://127.0.0.1:8080/). Without it
     * the code's own hosts stay.
     */
    val baseUrlOverride: String?
        get() = System.getProperty("luociyuan.api.baseUrl")?.takeIf { it.isNotBlank() }

    fun create(sessionStore: SessionStore): ApiService {
        return createRetrofit(sessionStore).create(ApiService::class.java)
    }

    /**
     * MemberBalanceJsonAdapter is consulted before the reflective KotlinJsonAdapterFactory, which
     * is added last as the fallback for all other Kotlin classes.
     */
    fun createMoshi(): Moshi {
        return Moshi.Builder()
            .add(MemberBalanceJsonAdapter())
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    fun createRetrofit(
        sessionStore: SessionStore,
        moshi: Moshi = createMoshi(),
        activeBaseUrl: () -> String = { activeBaseUrlProvider() },
    ): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(hostRewriteInterceptor(activeBaseUrl))
            .addInterceptor(contextHeaderInterceptor(sessionStore))
            .addInterceptor(apiActivityInterceptor())
            .build()

        // The host given to Retrofit only anchors relative paths; hostRewriteInterceptor replaces
        // it on each request whenever the active base has a different scheme, host or port.
        return Retrofit.Builder()
            .baseUrl("https://api.shop.example/")
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    /**
     * Needs no SessionStore and sets no Authorization header itself; the host rewrite and the
     * activity listener still apply.
     */
    fun createAuthRetrofit(
        moshi: Moshi = createMoshi(),
        activeBaseUrl: () -> String = { activeBaseUrlProvider() },
    ): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .addInterceptor(hostRewriteInterceptor(activeBaseUrl))
            .addInterceptor(
                Interceptor { chain ->
                    val requestBuilder = chain.request().newBuilder()
                        .header("Accept", "application/json")
                        .header("groupId", "27")
                        .header("currentAppid", "YOUR_WECHAT_APP_ID")
                    // Keeps a tenant already set on the request, otherwise falls back to the default tenant.
                    val tenantId = chain.request().header("tenantId")
                        ?: "28"
                    requestBuilder.header("tenantId", tenantId)
                    chain.proceed(requestBuilder.build())
                },
            )
            .addInterceptor(apiActivityInterceptor())
            .build()

        return Retrofit.Builder()
            .baseUrl("https://api.shop.example/")
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
    }

    private fun hostRewriteInterceptor(activeBaseUrl: () -> String) = Interceptor { chain ->
        chain.proceed(chain.request().rewriteHost(activeBaseUrl()))
    }

    private fun apiActivityInterceptor() = Interceptor { chain ->
        val response = chain.proceed(chain.request())
        // Skipped when proceed throws, since the listener only runs after a response has returned.
        apiActivityListener?.let { listener -> runCatching { listener() } }
        response
    }

    /**
     * Reads tenantId and token from sessionStore on every request, so session changes apply
     * without rebuilding the client.
     */
    private fun contextHeaderInterceptor(sessionStore: SessionStore) = Interceptor { chain ->
        chain.proceed(
            chain.request().withApiContextHeaders(
                ApiRequestContext(
                    groupId = "27",
                    currentAppId = "YOUR_WECHAT_APP_ID",
                    tenantId = sessionStore.tenantId,
                    token = sessionStore.token,
                ),
            ),
        )
    }
}
