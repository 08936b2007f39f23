package com.synotec.luociyuan.mall.feature.account

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.viewinterop.AndroidView
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.PageBackground
import com.synotec.luociyuan.mall.ui.theme.SakuraPink
import com.synotec.luociyuan.mall.ui.theme.TextSecondary
import com.synotec.luociyuan.mall.ui.theme.TextTertiary

@Composable
private fun AccountDeletionAgreementBlock(
    modifier: Modifier = Modifier,
    onBodyFailed: (Boolean) -> Unit = {},
) {
    val url = ""
    // A blank agreement URL shows the placeholder text instead of the web view.
    if (url.isBlank()) {
        Text(
            text = securityLabel("copy.account.security.cancel.agreementPlaceholder"),
            fontSize = 24.rsp,
            color = TextTertiary,
            modifier = modifier.padding(vertical = 24.rpx),
        )
        return
    }

    // Starts true so the spinner shows before the client reports onPageStarted.
    var webLoading by remember { mutableStateOf(true) }
    var webError by remember { mutableStateOf(false) }
    var retryCount by remember { mutableIntStateOf(0) }
    // Keyed on webError, so the parent hears every change, including the initial false on first
    // composition.
    LaunchedEffect(webError) {
        onBodyFailed(webError)
    }

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(24.rpx))
            .background(PageBackground)
            .heightIn(min = 240.rpx),
        contentAlignment = Alignment.Center,
    ) {
        // A new retry count recreates the web view.
        key(retryCount) {
            AccountDeletionAgreementWebView(
                url = url,
                onLoadingChange = {
                    webLoading = it
                },
                onError = {
                    webLoading = false
                    webError = true
                },
            )
        }
        if (webLoading) {
            CircularProgressIndicator(color = SakuraPink)
        }
        // Drawn after the web view and spinner, so it sits on top of them in the Box.
        if (webError) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = AppCopy.text("copy.web.loadFailed"),
                    fontSize = 24.rsp,
                    color = TextSecondary,
                )
                // Error and loading are reset before the key changes, so the new view opens with
                // the spinner and no error panel.
                TextButton(
                    onClick = {
                        webError = false
                        webLoading = true
                        retryCount += 1
                    },
                ) {
                }
            }
        }
    }
}

@SuppressLint("SetJavaScriptEnabled")
@Composable
private fun AccountDeletionAgreementWebView(
    url: String,
    onLoadingChange: (Boolean) -> Unit,
    onError: () -> Unit,
) {
    // The client is created once inside the factory; these holders let its callbacks reach the
    // latest lambdas without rebuilding the web view.
    val currentLoadingChange = rememberUpdatedState(onLoadingChange)
    val currentOnError = rememberUpdatedState(onError)
    AndroidView(
        modifier = Modifier
            .fillMaxWidth()
            .height(560.rpx),
        factory = remember(url, currentLoadingChange, currentOnError) {
            { context: Context ->
                WebView(context).apply {
                    // Overview mode with a wide viewport scales the page to the view width.
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    isVerticalScrollBarEnabled = true
                    isHorizontalScrollBarEnabled = false
                    webViewClient = object : WebViewClient() {
                        override fun onPageStarted(view: WebView?, loadedUrl: String?, favicon: Bitmap?) {
                            currentLoadingChange.value(true)
                        }

                        override fun onPageFinished(view: WebView?, loadedUrl: String?) {
                            // This can also follow a failed load, so loading clears whether or not
                            // an error was reported.
                            currentLoadingChange.value(false)
                        }

                        // This overload reports failures of the main page only, so a broken
                        // subresource does not raise the error panel.
                        @Deprecated("Deprecated in Java")
                        override fun onReceivedError(
                            view: WebView?,
                            errorCode: Int,
                            description: String?,
                            failingUrl: String?,
                        ) {
                            currentOnError.value()
                        }
                    }
                    // The load runs only when the factory builds a view, so a retry works by the
                    // key above creating a new one.
                    loadUrl(url)
                }
            }
        },
    )
}
