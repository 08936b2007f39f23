/*
 * Builds the app's shared object graph from one Context, in the order the properties are declared.
 * The session store and the small controllers come first. The route controller follows, and its
 * current base URL feeds both Retrofit clients, whose typed API interfaces go into repositories
 * and feature dependency bundles. SessionStore is the shared state: lambdas read its token, member
 * id and tenant id on each call, and several consumers get clearAuthentication as their
 * unauthorized callback. Kotlin runs the initializers top to bottom, so moving a property above
 * one it uses would break construction.
 */
package com.synotec.luociyuan.mall.core

import android.content.Context
import com.synotec.luociyuan.mall.core.consent.AgreementGate
import com.synotec.luociyuan.mall.core.consent.ConsentController
import com.synotec.luociyuan.mall.core.copy.CopyController
import com.synotec.luociyuan.mall.core.engagement.EngagementController
import com.synotec.luociyuan.mall.core.network.ApiClient
import com.synotec.luociyuan.mall.core.network.ApiService
import com.synotec.luociyuan.mall.core.network.account.AccountApi
import com.synotec.luociyuan.mall.core.network.account.AuthApi
import com.synotec.luociyuan.mall.core.network.account.PasswordSetupApi
import com.synotec.luociyuan.mall.core.network.account.SecurityApi
import com.synotec.luociyuan.mall.core.network.commerce.CommerceApi
import com.synotec.luociyuan.mall.core.network.commerce.EmptyBody
import com.synotec.luociyuan.mall.core.network.common.CommonApi
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.platform.account.AuthPlatform
import com.synotec.luociyuan.mall.core.platform.account.SmsAuthPlatform
import com.synotec.luociyuan.mall.core.platform.payment.NativePaymentLauncher
import com.synotec.luociyuan.mall.core.route.ClientRouteController
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.synotec.luociyuan.mall.core.track.TrackReporter
import com.synotec.luociyuan.mall.core.update.AppUpdateController
import com.synotec.luociyuan.mall.data.MallRepository
import com.synotec.luociyuan.mall.data.account.AccountRepository
import com.synotec.luociyuan.mall.data.account.SecurityRepository
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import com.synotec.luociyuan.mall.data.common.CommonRepository
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxApi
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxFeatureDependencies
import com.synotec.luociyuan.mall.feature.blindbox.BlindBoxRepository
import com.synotec.luociyuan.mall.feature.commerce.BalanceProvider
import com.synotec.luociyuan.mall.feature.commerce.PaymentLauncher
import com.synotec.luociyuan.mall.feature.exchange.ExchangeApi
import com.synotec.luociyuan.mall.feature.exchange.ExchangeRepository
import com.synotec.luociyuan.mall.feature.groupbuy.GroupBuyApi
import com.synotec.luociyuan.mall.feature.groupbuy.GroupBuyFeatureDependencies
import com.synotec.luociyuan.mall.feature.groupbuy.GroupBuyRepository
import com.synotec.luociyuan.mall.feature.lottery.LotteryApi
import com.synotec.luociyuan.mall.feature.lottery.LotteryFeatureDependencies
import com.synotec.luociyuan.mall.feature.lottery.LotteryRepository
import com.synotec.luociyuan.mall.feature.message.MessageApi
import com.synotec.luociyuan.mall.feature.message.MessageRepository
import com.synotec.luociyuan.mall.feature.packagecenter.PackageApi
import com.synotec.luociyuan.mall.feature.packagecenter.PackageFeatureDependencies
import com.synotec.luociyuan.mall.feature.packagecenter.PackageRepository

/**
 * Every property is built eagerly in the constructor, with nothing lazy, so creating the container
 * does all network, payment and session setup at once.
 */
class AppContainer(context: Context) {
    val sessionStore = SessionStore(context)
    val engagementController = EngagementController(context, sessionStore)
    val consentController = ConsentController(context, sessionStore)
    val agreementGate = AgreementGate(context)
    val updateController = AppUpdateController(context, sessionStore)
    val copyController = CopyController(context)
    /**
     * Switching environment calls clearAuthentication, so the stored token is dropped whenever the
     * route changes. The also block also sets the process-wide ApiClient.activeBaseUrlProvider, so
     * a second container would overwrite it.
     */
    val routeController: ClientRouteController = ClientRouteController.create(
        context = context,
        onEnvironmentChanged = sessionStore::clearAuthentication,
    ).also { ApiClient.activeBaseUrlProvider = it::currentBaseUrl }
    /**
     * One Moshi instance is shared by both Retrofit clients and CommonRepository.
     */
    private val moshi = ApiClient.createMoshi()
    /**
     * The base URL is passed as a reference to currentBaseUrl rather than a resolved string. This
     * client also receives sessionStore, unlike authRetrofit.
     */
    private val retrofit = ApiClient.createRetrofit(
        sessionStore = sessionStore,
        moshi = moshi,
        activeBaseUrl = routeController::currentBaseUrl,
    )
    private val apiService = retrofit.create(ApiService::class.java)
    private val commerceApi = retrofit.create(CommerceApi::class.java)
    /**
     * Built without sessionStore; only AuthApi and PasswordSetupApi are created from it.
     */
    private val authRetrofit = ApiClient.createAuthRetrofit(
        moshi = moshi,
        activeBaseUrl = routeController::currentBaseUrl,
    )
    val mallRepository = MallRepository(apiService, sessionStore)
    val commonRepository = CommonRepository(
        api = retrofit.create(CommonApi::class.java),
        sessionStore = sessionStore,
        moshi = moshi,
    )
    /**
     * The fixed group (27) is a separate value from the fallback tenant in tenantIdProvider
     * (28).
     */
    val accountRepository = AccountRepository(
        api = retrofit.create(AccountApi::class.java),
        groupId = "27".toLong(),
        onUnauthorized = sessionStore::clearAuthentication,
    )
    /**
     * Both of its API interfaces come from authRetrofit, not from the session-aware client.
     */
    val authPlatform: AuthPlatform = SmsAuthPlatform(
        api = authRetrofit.create(AuthApi::class.java),
        passwordSetupApi = authRetrofit.create(PasswordSetupApi::class.java),
        // Stored tenant id if it is a positive number, otherwise the fallback tenant
        tenantIdProvider = { sessionStore.tenantId.toLongOrNull()?.takeIf { it > 0 } ?: "28".toLong() },
    )
    /**
     * Mixes clients: SecurityApi comes from the session-aware retrofit, AuthApi from authRetrofit.
     * Its tenant lambda matches authPlatform's, so a stored tenantId of "35" yields 35, while "0",
     * "-4" or "abc" fall through to the fallback.
     */
    val securityRepository = SecurityRepository(
        api = retrofit.create(SecurityApi::class.java),
        authApi = authRetrofit.create(AuthApi::class.java),
        sessionStore = sessionStore,
        groupId = "27".toLong(),
        tenantIdProvider = { sessionStore.tenantId.toLongOrNull()?.takeIf { it > 0 } ?: "28".toLong() },
    )
    val paymentLauncher: PaymentLauncher = NativePaymentLauncher(context)
    /**
     * One flag is passed to commerceRepository and to the package, blind-box and group-buy
     * bundles, so changing it here changes all four.
     */
    val androidAppPayBackendEnabled = true
    /**
     * isAuthenticated is only a non-blank token check, and memberIdProvider reads
     * sessionStore.memberId afresh on each call.
     */
    val commerceRepository = CommerceRepository(
        api = commerceApi,
        onUnauthorized = sessionStore::clearAuthentication,
        isAuthenticated = { sessionStore.token.isNotBlank() },
        memberIdProvider = { sessionStore.memberId },
        paymentLauncher = paymentLauncher,
        androidAppPayBackendEnabled = androidAppPayBackendEnabled,
    )
    /**
     * With a blank token it returns null without a network call. Otherwise it posts an EmptyBody
     * to memberBalance and unwraps the result via requireData, which gets clearAuthentication as
     * its unauthorized callback. Only the blind-box and group-buy bundles receive it.
     */
    private val balanceProvider = object : BalanceProvider {
        override suspend fun currentBalance(): Long? =
            if (sessionStore.token.isBlank()) null
            else requireData(commerceApi.memberBalance(EmptyBody()), sessionStore::clearAuthentication).balance
    }
    /**
     * Unlike the blind-box and group-buy bundles, this one gets no balanceProvider.
     */
    val packageDependencies = PackageFeatureDependencies(
        repository = PackageRepository(retrofit.create(PackageApi::class.java), sessionStore),
        paymentLauncher = paymentLauncher,
        androidAppPayBackendEnabled = androidAppPayBackendEnabled,
    )
    val blindBoxDependencies = BlindBoxFeatureDependencies(
        repository = BlindBoxRepository(retrofit.create(BlindBoxApi::class.java), sessionStore),
        paymentLauncher = paymentLauncher,
        balanceProvider = balanceProvider,
        androidAppPayBackendEnabled = androidAppPayBackendEnabled,
    )
    /**
     * GroupBuyRepository gets the shared commerceApi alongside its own GroupBuyApi.
     */
    val groupBuyDependencies = GroupBuyFeatureDependencies(
        repository = GroupBuyRepository(
            api = retrofit.create(GroupBuyApi::class.java),
            commerceApi = commerceApi,
            sessionStore = sessionStore,
        ),
        paymentLauncher = paymentLauncher,
        balanceProvider = balanceProvider,
        androidAppPayBackendEnabled = androidAppPayBackendEnabled,
    )
    /**
     * Lottery gets only a repository: no payment launcher, balance provider or pay flag.
     */
    val lotteryDependencies = LotteryFeatureDependencies(
        repository = LotteryRepository(retrofit.create(LotteryApi::class.java), sessionStore),
    )
    /**
     * Exchange and message repositories are exposed directly rather than wrapped in a dependency
     * bundle.
     */
    val exchangeRepository = ExchangeRepository(retrofit.create(ExchangeApi::class.java), sessionStore)
    val messageRepository = MessageRepository(retrofit.create(MessageApi::class.java), sessionStore)

    /**
     * Declared after every property, so it runs only once the whole graph above has been built.
     */
    init {
        TrackReporter.attach(context)
    }
}
