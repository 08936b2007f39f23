package com.synotec.luociyuan.mall.core.consent

import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.theme.pageBackground

/**
 * Full-screen in-app reader of one agreement page. It is a dialog of its own, so when it opens
 * after the agreement gate it is shown above it; back steps through the page history first.
 */
@Composable
fun AgreementWebReader(url: String, title: String, onClose: () -> Unit) {
    var webView by remember { mutableStateOf<WebView?>(null) }
    var loading by remember(url) { mutableStateOf(true) }
    var failed by remember(url) { mutableStateOf(false) }
    var reloadKey by remember(url) { mutableStateOf(0) }
    AgreementReaderFrame(title = title, onClose = onClose) {
        BackHandler {
            if (webView?.canGoBack() == true) webView?.goBack() else onClose()
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            // A new reloadKey recreates the WebView for a retry.
            key(url, reloadKey) {
                AgreementWebView(
                    url = url,
                    onCreated = { webView = it },
                    onDisposed = { if (webView === it) webView = null },
                    onLoading = { loading = it },
                    onError = {
                        loading = false
                        failed = true
                    },
                )
            }
            if (loading) CircularProgressIndicator()
            if (failed) {
                Column(
                    Modifier.fillMaxSize().background(pageBackground),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(AppCopy.text("copy.web.loadFailed"))
                    TextButton(
                        onClick = {
                            failed = false
                            loading = true
                            reloadKey += 1
                        },
                        content = AgreementWebReaderLabels.retryLabel,
                    )
                }
            }
        }
    }
}

/**
 * Full-screen dialog with a header whose back arrow closes it; shared by the agreement and the
 * login consent readers.
 */
@Composable
internal fun AgreementReaderFrame(title: String, onClose: () -> Unit, content: @Composable () -> Unit) {
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        Column(Modifier.fillMaxSize().background(pageBackground)) {
            SakuraHeader(title = title, onBack = onClose)
            Box(Modifier.fillMaxWidth().weight(1f)) { content() }
        }
    }
}

@Composable
private fun AgreementWebView(
    url: String,
    onCreated: (WebView) -> Unit,
    onDisposed: (WebView) -> Unit,
    onLoading: (Boolean) -> Unit,
    onError: () -> Unit,
) {
    // The factory runs once per WebView, so the client reads the callbacks through updated state.
    val currentOnLoading by rememberUpdatedState(onLoading)
    val currentOnError by rememberUpdatedState(onError)
    AndroidView(
        modifier = Modifier.fillMaxSize(),
        factory = { context ->
            WebView(context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.allowFileAccess = false
                settings.allowContentAccess = false
                settings.setSupportMultipleWindows(false)
                webViewClient = object : WebViewClient() {
                    // Only https pages with a host may load in the reader.
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) =
                        request?.url?.let { it.scheme.equals("https", true) && !it.host.isNullOrBlank() } != true

                    override fun onPageStarted(view: WebView?, url: String?, favicon: android.graphics.Bitmap?) =
                        currentOnLoading(true)

                    override fun onPageFinished(view: WebView?, url: String?) = currentOnLoading(false)

                    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                        // Only a failed main page shows the retry panel.
                        if (request?.isForMainFrame == true) currentOnError()
                    }
                }
                loadUrl(url)
                onCreated(this)
            }
        },
        onRelease = { view ->
            onDisposed(view)
            (view.parent as? ViewGroup)?.removeView(view)
            view.stopLoading()
            view.webViewClient = WebViewClient()
            view.destroy()
        },
    )
}
