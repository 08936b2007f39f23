/*
 * Shows a URL in an in-app WebView with a top bar, a loading spinner, an error panel with retry,
 * and a button that opens the page in the system browser. WebScreen turns the URL into a
 * normalized https URL before anything loads, also checking it against CampaignPolicy in campaign
 * mode. MallWebView builds and configures the WebView, blocks disallowed navigations, reports
 * loading and main-frame errors through callbacks, and tears the view down on release. The live
 * WebView is kept in WebScreen state, so the back handler and the browser action work on the
 * current page.
 */
package com.synotec.luociyuan.mall.feature.web

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.viewinterop.AndroidView
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.engagement.CampaignPolicy
import java.net.URI

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebScreen(
    url: String,
    title: String,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    campaignOnly: Boolean = false,
) {
    val normalizedUrl = remember(url, campaignOnly) {
        if (campaignOnly && !CampaignPolicy.isAllowedUrl(url)) null else normalizedWebUrl(url)
    }
    // This state is not keyed, so it persists across retries. It is cleared only when the released
    // view is the same instance, so a newer view that was registered before the old one's release
    // is kept.
    var webView by remember { mutableStateOf<WebView?>(null) }
    // The spinner starts on only when there is a URL to load. This state and the two below reset
    // whenever normalizedUrl changes.
    var isLoading by remember(normalizedUrl) { mutableStateOf(normalizedUrl != null) }
    var loadFailed by remember(normalizedUrl) { mutableStateOf(false) }
    var reloadKey by remember(normalizedUrl) { mutableStateOf(0) }

    // Back first walks the WebView's own history and only leaves the screen once there is nothing
    // to go back to.
    BackHandler {
        if (webView?.canGoBack() == true) webView?.goBack() else onBack()
    }
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { WebScreenTitle(title = title) },
                navigationIcon = { WebScreenNavigationIcon(onBack) },
                actions = { WebScreenActions(webView) },
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.Center,
        ) {
            if (normalizedUrl == null) {
                Text(AppCopy.text("copy.web.text.003"))
            } else {
                // A new reloadKey recreates the WebView for a retry.
                key(normalizedUrl, reloadKey) {
                    // The callbacks feed the state above. onError also stops the spinner, because
                    // a failed main frame may not be followed by a finish that clears it.
                    MallWebView(
                        url = normalizedUrl,
                        campaignOnly = campaignOnly,
                        onCreated = { webView = it },
                        onDisposed = { if (webView === it) webView = null },
                        onLoading = { isLoading = it },
                        onError = {
                            isLoading = false
                            loadFailed = true
                        },
                    )
                }
                // The spinner is drawn centered over the WebView, not in place of it.
                if (isLoading) CircularProgressIndicator()
                if (loadFailed) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(AppCopy.text("copy.web.loadFailed"))
                        // Bumping reloadKey makes key() drop the old WebView, whose onRelease
                        // destroys it, and build a fresh one that loads the URL again.
                        TextButton(onClick = {
                            loadFailed = false
                            isLoading = true
                            reloadKey += 1
                        }) { TextButtonLabel() }
                    }
                }
            }
        }
    }
}

@Composable
private fun MallWebView(
    url: String,
    campaignOnly: Boolean,
    onCreated: (WebView) -> Unit,
    onDisposed: (WebView) -> Unit,
    onLoading: (Boolean) -> Unit,
    onError: () -> Unit,
) {
    // The WebViewClient is created once in factory, so it reads these holders to always call the
    // newest lambdas.
    val currentOnLoading by rememberUpdatedState(onLoading)
    val currentOnError by rememberUpdatedState(onError)
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            WebView(context).apply {
                // Campaign pages are limited to the campaign policy, others to plain https.
                fun allowed(rawUrl: String): Boolean =
                    if (campaignOnly) CampaignPolicy.isAllowedNavigationUrl(rawUrl) else isSafeWebUrl(rawUrl)

                // Pages get JavaScript and DOM storage, but cannot reach file or content URIs or
                // open extra windows.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.setSupportMultipleWindows(false)
                // Campaign pages are also denied third-party cookies, mixed http content and
                // script-opened windows.
                if (campaignOnly) {
                    CookieManager.getInstance().setAcceptThirdPartyCookies(this, false)
                    settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                    settings.javaScriptCanOpenWindowsAutomatically = false
                }
                // Returning true from shouldOverrideUrlLoading cancels the navigation, so a
                // disallowed link is simply blocked. A null URL becomes the empty string, which
                // isSafeWebUrl rejects.
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?,
                    ) = !allowed(request?.url?.toString().orEmpty())

                    // This is the older String overload, which gets the same check so that older
                    // WebView versions enforce it too.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?,
                    ) = !allowed(url.orEmpty())

                    override fun onPageStarted(
                        view: WebView?,
                        url: String?,
                        favicon: android.graphics.Bitmap?,
                    ) = currentOnLoading(true)

                    override fun onPageFinished(view: WebView?, url: String?) =
                        currentOnLoading(false)

                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?,
                    ) {
                        // Only a failure of the page itself shows the error panel. Failed images,
                        // scripts and other subresources are ignored.
                        if (request?.isForMainFrame == true) currentOnError()
                    }
                }
                // The view is handed out only after its client is set and the load has started.
                loadUrl(url)
                onCreated(this)
            }
        },
        onRelease = { view ->
            onDisposed(view)
            view.parent.let { it as? ViewGroup }?.removeView(view)
            view.stopLoading()
            view.webViewClient = WebViewClient()
            view.removeAllViews()
            view.destroy()
        },
    )
}

@Composable
private fun WebScreenTitle(title: String) {
    // A blank title falls back to the generic page title.
    Text(title.ifBlank { AppCopy.text("copy.web.text.002") }, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

@Composable
private fun WebScreenNavigationIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) {
        // Plays the same role as system back but always leaves the screen, without walking the
        // page history.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = AppCopy.text("copy.web.accessibility.001"))
    }
}

/** Opens the current page in the system browser; only safe https pages are handed on. */
@Composable
private fun WebScreenActions(webView: WebView?) {
    // If there is no WebView yet or its current URL fails the https check, the button does
    // nothing.
    val context = LocalContext.current
    TextButton(onClick = {
        val target = browserTarget(webView?.url) ?: return@TextButton
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)))
        } catch (e: ActivityNotFoundException) {
            // Shown when no installed app can handle the view intent.
            Toast.makeText(context, AppCopy.text("copy.web.action.002"), Toast.LENGTH_SHORT).show()
        }
    }) { Text(AppCopy.text("copy.web.action.001")) }
}

@Composable
private fun TextButtonLabel() {
    Text(AppCopy.text("copy.web.retry"))
}

fun isSafeWebUrl(rawUrl: String): Boolean =
    runCatching {
        val uri = URI(rawUrl.trim())
        uri.scheme.equals("https", ignoreCase = true) && !uri.host.isNullOrBlank()
    }.getOrDefault(false)

/**
 * Returns the trimmed URL, or null for null, blank or non-https input.
 */
fun browserTarget(url: String?): String? =
    url?.trim()?.takeIf { it.isNotEmpty() }?.takeIf(::isSafeWebUrl)

fun normalizedWebUrl(rawUrl: String): String? =
    runCatching {
        val uri = URI(rawUrl.trim())
        // The safety check trims on its own, and the returned value is the parsed URL in ASCII
        // form with non-ASCII characters percent-encoded.
        if (isSafeWebUrl(rawUrl)) uri.toASCIIString() else null
    }.getOrNull()
