/*
 * Shows two dialogs that both follow the controller's state flow: a consent dialog with privacy
 * links and a status line, and a notification guide. Each button sends its choice back to the
 * controller and does not change UI state itself. When the user enables the feature, consent is
 * set first and the notification permission is requested afterwards. Whatever the user answers,
 * the permission result reaches the controller through notificationPermissionChanged.
 */
package com.synotec.luociyuan.mall.core.engagement

import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraDialogActions
import com.synotec.luociyuan.mall.ui.components.SakuraDialogFrame
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.textPrimary

@Composable
fun EngagementConsentDialog(controller: EngagementController) {
    // Collection is lifecycle-aware, so state updates are only picked up while the host lifecycle
    // is active, and each new value recomposes both dialogs.
    val state by controller.state.collectAsStateWithLifecycle()
    val uriHandler = LocalUriHandler.current
    // The callback ignores the granted flag, so the controller has to check the permission again
    // itself.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        controller.notificationPermissionChanged()
    }
    // Dismissing the frame calls dismissPrivacy instead of setConsent(false), so closing the
    // dialog is handled apart from refusing.
    if (state.showConsent) SakuraDialogFrame(onDismiss = controller::dismissPrivacy) {
        Text(AppCopy.text("copy.engagement.title"), modifier = Modifier.fillMaxWidth(), color = textPrimary, fontSize = getRsp(30), fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
        // Scrollable body that shrinks to fit between the title and the actions
        Column(
            modifier = Modifier.fillMaxWidth().weight(1f, fill = false).verticalScroll(rememberScrollState()).padding(top = getRpx(22)),
        ) {
            Text(AppCopy.text("copy.engagement.privacy.body.android"))
            TextButton(onClick = { uriHandler.openUri("https://www.getui.com/privacy") }) { Text(AppCopy.text("copy.engagement.privacy.link")) }
            TextButton(onClick = { uriHandler.openUri("https://docs.getui.com/privacy/") }) { Text(AppCopy.text("copy.engagement.sdk.link")) }
            // Shows the status text supplied by the controller below the two privacy links.
            Text(state.status)
        }
        // Consent is nullable and only true switches the labels to disable and keep enabled, so
        // null (not yet answered) and false both show later and enable.
        SakuraDialogActions(
            if (state.consent == true) AppCopy.text("copy.engagement.disable") else AppCopy.text("copy.engagement.later"),
            if (state.consent == true) AppCopy.text("copy.engagement.keepEnabled") else AppCopy.text("copy.engagement.enable"),
            onBack = { controller.setConsent(false) },
            onNext = {
                controller.setConsent(true)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
                }
            },
        )
    }
    // The guide is checked separately from the consent dialog, so both can be on screen in the
    // same composition if both flags are true.
    if (state.showNotifGuide) SakuraConfirmDialog(
        AppCopy.text("copy.engagement.guide.title"),
        AppCopy.text("copy.engagement.guide.go"),
        { controller.dismissNotificationGuide(go = true) },
        { controller.dismissNotificationGuide(go = false) },
        AppCopy.text("copy.engagement.guide.later"),
    ) {
        Text(AppCopy.text("copy.engagement.guide.body"))
    }
}
