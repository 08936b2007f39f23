package com.synotec.luociyuan.mall.core.consent

import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.textPrimary

/**
 * Shows one login consent document as the server sent it: "text/html" in a WebView with scripts
 * and links off, anything else as plain scrolling text.
 */
@Composable
fun ConsentReader(document: ConsentDocument, onDismiss: () -> Unit) {
    AgreementReaderFrame(title = document.title, onClose = onDismiss) {
        if (document.contentType == "text/html") {
            AndroidView(
                modifier = Modifier.fillMaxSize(),
                factory = { context ->
                    WebView(context).apply {
                        settings.javaScriptEnabled = false
                        settings.allowFileAccess = false
                        settings.allowContentAccess = false
                        // Returning true keeps every link from navigating away from the document.
                        webViewClient = object : WebViewClient() {
                            override fun shouldOverrideUrlLoading(view: WebView?, request: android.webkit.WebResourceRequest?) = true
                        }
                        loadDataWithBaseURL(null, document.content, "text/html", "utf-8", null)
                    }
                },
                onRelease = { view ->
                    (view.parent as? ViewGroup)?.removeView(view)
                    view.destroy()
                },
            )
        } else {
            Text(
                text = document.content,
                modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(32.rpx),
                color = textPrimary,
                fontSize = 26.rsp,
                lineHeight = 42.rsp,
            )
        }
    }
}
