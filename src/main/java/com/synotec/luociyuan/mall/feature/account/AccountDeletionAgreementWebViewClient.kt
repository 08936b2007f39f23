/*
 * Reports a WebView's page-load progress and main-frame failures to Compose through two State-held
 * callbacks. Each event reads the state's current value when it fires, so a recomposition that
 * swaps a callback takes effect without building a new client.
 */
package com.synotec.luociyuan.mall.feature.account

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.compose.runtime.State

internal class AccountDeletionAgreementWebViewClient(
    private val loadingChanged: State<(Boolean) -> Unit>,
    private val failure: State<() -> Unit>
) : WebViewClient() {
    /**
     * Raises the loading flag at the start of each page load; onPageFinished clears it again.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        loadingChanged.value(true)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        loadingChanged.value(false)
    }

    // Only main-frame failures are reported; sub-resource errors are ignored.
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        if (request?.isForMainFrame == true) failure.value()
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        // HTTP error statuses on the main frame take the same failure path as network errors.
        if (request?.isForMainFrame == true) failure.value()
    }
}
