package com.synotec.luociyuan.mall.feature.account

import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.DeepSakura
import com.synotec.luociyuan.mall.ui.theme.TextPrimary
import com.synotec.luociyuan.mall.ui.theme.TextSecondary

@Composable
private fun AssetLine(label: String, vararg replacements: Pair<String, String>) {
    Text(
        text = AppCopy.text(label, *replacements),
        color = TextSecondary,
        fontSize = 24.rsp,
        modifier = Modifier.padding(top = 8.rpx)
    )
}

@Composable
private fun ColumnScope.CancelPendingView(
    state: AccountCancelUiState,
    onRevoke: () -> Unit,
    onContactService: () -> Unit,
    onRevokedRefresh: () -> Unit
) {
    // weight(1f) needs the ColumnScope receiver and gives this column the space left in the
    // parent. Scrolling keeps long text reachable.
    Column(
        Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(32.rpx)
    ) {
        SakuraCard(Modifier.fillMaxWidth()) {
            Column(
                Modifier.fillMaxWidth().padding(32.rpx),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                if (state.revoked) {
                    Text(securityLabel("copy.account.security.cancel.revokeDone"), color = DeepSakura, fontSize = 30.rsp)
                    // LaunchedEffect(Unit) runs once each time the revoked branch enters
                    // composition, not on every recomposition. It runs again only if revoked turns
                    // false and then true again.
                    LaunchedEffect(Unit) { onRevokedRefresh() }
                } else {
                    Text(securityLabel("copy.account.security.cancel.pendingTitle"), color = TextPrimary, fontSize = 30.rsp)
                    Text(
                        AppCopy.text("copy.account.security.cancel.pendingDesc", "date" to state.effectiveAt),
                        color = TextSecondary,
                        fontSize = 24.rsp,
                        modifier = Modifier.padding(top = 16.rpx)
                    )
                    SakuraButton(
                        text = securityLabel("copy.account.security.cancel.revoke"),
                        onClick = onRevoke,
                        modifier = Modifier.padding(top = 32.rpx).fillMaxWidth().height(88.rpx),
                        enabled = !state.isSubmitting
                    )
                }
                // The error is shown under both the revoked and the pending content.
                ErrorText(state.error)
            }
        }
        SakuraButton(
            text = securityLabel("copy.account.security.cancel.contactService"),
            onClick = onContactService,
            modifier = Modifier.padding(top = 24.rpx).fillMaxWidth().height(88.rpx),
            true,
            false
        )
    }
}

private class AccountDeletionAgreementWebViewClient(
    private val onHeightChanged: State<(Int) -> Unit>,
    private val onLoadFinished: State<() -> Unit>
) : WebViewClient() {
    /**
     * The callback is read from State when the page finishes, so the latest lambda runs even
     * though this client outlives recompositions.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        onLoadFinished.value.invoke()
    }
}

/** 注销协议 WebView factory body：创建并加载 WebView。 */
private fun createAgreementWebView(
    url: String,
    contentHeightChanged: State<(Int) -> Unit>,
    loadFinished: State<() -> Unit>,
    context: Context
): WebView =
    WebView(context).apply {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        // The client is set before loadUrl so that onPageFinished also fires for this first load.
        webViewClient = AccountDeletionAgreementWebViewClient(contentHeightChanged, loadFinished)
        loadUrl(url)
    }

/**
 * Reads the state at call time, so the caller sees the current value.
 */
private fun changePasswordStateValue(state: State<ChangePasswordUiState>): ChangePasswordUiState = state.value

private fun changePhoneStateValue(state: State<ChangePhoneUiState>): ChangePhoneUiState = state.value

private fun accountCancelStateValue(state: State<AccountCancelUiState>): AccountCancelUiState = state.value

private fun setContentHeightValue(state: MutableIntState, height: Int) {
    state.intValue = height
}

/** 读取 onContentHeightChanged 的当前值。 */
private fun contentHeightChangedValue(state: State<(Int) -> Unit>): (Int) -> Unit = state.value

/** 读取 onLoadFinished 的当前值。 */
private fun loadFinishedValue(state: State<() -> Unit>): () -> Unit = state.value
