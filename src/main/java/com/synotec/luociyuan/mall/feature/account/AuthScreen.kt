/*
 * Renders the login flow and the first-time password setup that can follow it, as a pure view of
 * the AuthViewModel's state. Every user action is forwarded to a view-model method, and each
 * recomposition redraws from the collected AuthUiState. A non-null pendingPasswordSession switches
 * the whole screen to InitialPasswordScreen until that state clears. A session that appears in
 * state is passed once to the caller. The two picture launchers feed avatar bytes through the
 * cropAvatarSquare overloads, which center-crop, shrink to at most SETUP_AVATAR_EDGE_PX and
 * JPEG-encode before uploadSetupAvatar sends them.
 */
package com.synotec.luociyuan.mall.feature.account

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddAPhoto
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.platform.account.AuthMethod
import com.synotec.luociyuan.mall.core.platform.account.AuthSession
import com.synotec.luociyuan.mall.core.platform.account.BackendCapabilityBlocked
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCard
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.SakuraMembershipEmblem
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.components.sakuraGradient
import com.synotec.luociyuan.mall.ui.components.sakuraPageGradient
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary
import java.io.ByteArrayOutputStream

/**
 * Login screen with password and SMS-code modes plus the consent block. It hands a finished
 * session to onAuthenticated and consent document types to onOpenDocument.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun AuthScreen(
    viewModel: AuthViewModel,
    onBack: () -> Unit,
    onAuthenticated: (AuthSession) -> Unit,
    onOpenDocument: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection stops while the lifecycle is below STARTED, so state changes that arrive in the
    // background are only drawn once the screen is visible again.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Keyed on the session itself, so recompositions with the same session do not call
    // onAuthenticated again; it runs again only when a different session object arrives, and a
    // null session does nothing.
    LaunchedEffect(state.authenticatedSession) {
        state.authenticatedSession?.let(onAuthenticated)
    }
    // Password setup takes over the whole screen: the login form, consent block and agreement
    // dialog below are not composed while a pending password session exists.
    if (state.pendingPasswordSession != null) {
        // System back during setup cancels the setup through the view model instead of running
        // onBack, matching the header's back arrow in InitialPasswordScreen.
        BackHandler(onBack = viewModel::cancelPasswordSetup)
        InitialPasswordScreen(state = state, viewModel = viewModel, modifier = modifier)
        // Returning here keeps the agreement dialog at the end of this function from being
        // composed over the setup screen.
        return
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(sakuraPageGradient)
            .imePadding(),
    ) {
        // The header's back arrow leaves the screen through the caller's onBack, unlike the setup
        // screen, whose arrow only cancels setup.
        SakuraHeader(title = AppCopy.text("copy.account.login.title.001"), onBack = onBack)
        // weight(1f) gives the scroll area whatever height is left under the header, and
        // imePadding on the parent shrinks it when the keyboard opens so the inputs can be
        // scrolled into view.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(32.rpx),
        ) {
            SakuraCard(Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(32.rpx),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Box(
                        modifier = Modifier
                            .size(136.rpx)
                            .clip(RoundedCornerShape(40.rpx))
                            .background(sakuraGradient),
                        contentAlignment = Alignment.Center,
                    ) {
                        SakuraMembershipEmblem(Modifier.size(116.rpx))
                    }
                    Text(
                        text = AppCopy.text("copy.account.login.text.023"),
                        fontSize = 34.rsp,
                        color = textPrimary,
                        modifier = Modifier.padding(top = 28.rpx),
                    )
                    // The subtitle follows the selected mode: the password key only for
                    // AuthMethod.Password, the SMS key for any other method.
                    Text(
                        text = AppCopy.text(
                            if (state.method == AuthMethod.Password) "copy.account.login.password.subtitle"
                            else "copy.account.login.text.007",
                        ),
                        fontSize = 22.rsp,
                        color = textTertiary,
                        modifier = Modifier.padding(top = 8.rpx),
                    )
                    // Loading wins over the count check, so the unready notice appears only after
                    // loading has finished with fewer than four consent documents.
                    if (state.consentLoading) {
                        Text(
                            text = AppCopy.text("copy.account.login.consent.loading"),
                            fontSize = 22.rsp,
                            color = textSecondary,
                        )
                    } else if (state.consentDocuments.size < 4) {
                        // Four is the same threshold consentReady uses below; with three documents
                        // this notice shows and the agreement checkbox ignores taps.
                        Text(
                            text = AppCopy.text("copy.account.login.consent.unready"),
                            fontSize = 22.rsp,
                            color = textSecondary,
                        )
                    }

                    // Segmented control: the selected tab gets a white background over the
                    // pageBackground track, the other stays transparent.
                    Row(
                        modifier = Modifier
                            .padding(top = 28.rpx)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(22.rpx))
                            .background(pageBackground)
                            .padding(6.rpx),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // Each pair holds the method a tab selects and the copy key of its label;
                        // the password label key is reused by the submit button in password mode.
                        listOf(
                            AuthMethod.Password to "copy.account.login.mode.password",
                            AuthMethod.SmsOtp to "copy.account.login.mode.sms",
                        ).forEach { (method, labelKey) ->
                            val selected = state.method == method
                            // Switching method is blocked while a login request or a code request
                            // is in flight, so the method cannot change under a running request.
                            val tabEnabled = !state.isSubmitting && !state.isSendingVerificationCode
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(76.rpx)
                                    .clip(RoundedCornerShape(18.rpx))
                                    .background(if (selected) Color.White else Color.Transparent)
                                    .clickable(enabled = tabEnabled) {
                                        // Tapping the already selected tab still calls setMethod
                                        // with the same method.
                                        viewModel.setMethod(method)
                                    },
                                contentAlignment = Alignment.Center,
                            ) {
                                Text(
                                    text = AppCopy.text(labelKey),
                                    fontSize = 28.rsp,
                                    color = if (selected) deepSakura else textSecondary,
                                )
                            }
                        }
                    }

                    // Shared lock for the mobile field, the code field and the submit button: all
                    // stay disabled while either a login or a code request is running.
                    val inputsEnabled = !state.isSubmitting &&
                        !state.isSendingVerificationCode
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 24.rpx)
                            .clip(RoundedCornerShape(24.rpx))
                            .background(pageBackground)
                            .padding(horizontal = 24.rpx),
                    ) {
                        AuthInputRow(
                            label = AppCopy.text("copy.account.login.text.017"),
                            value = state.mobile,
                            onValueChange = viewModel::setMobile,
                            placeholder = AppCopy.text("copy.account.login.placeholder.001"),
                            keyboardType = KeyboardType.Phone,
                            enabled = inputsEnabled,
                        )
                        HorizontalDivider(thickness = 1.rpx, color = outlinePink)
                        // Only one secret field is composed at a time, the password row in
                        // password mode or the verification code row otherwise.
                        if (state.method == AuthMethod.Password) {
                            // The password row is locked only by isSubmitting, not by
                            // isSendingVerificationCode as the other inputs are.
                            PasswordInputRow(
                                label = AppCopy.text("copy.account.login.password.label"),
                                value = state.password,
                                onValueChange = viewModel::setPassword,
                                hint = AppCopy.text("copy.account.login.password.placeholder"),
                                visible = state.passwordVisible,
                                onToggleVisibility = viewModel::togglePasswordVisibility,
                                enabled = !state.isSubmitting,
                            )
                        } else {
                            // Verification code row: label, numeric field and a send button laid
                            // out in one 104 rpx high line like the other input rows.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(104.rpx),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = AppCopy.text("copy.account.login.text.035"),
                                    fontSize = 26.rsp,
                                    color = textSecondary,
                                    modifier = Modifier.width(132.rpx),
                                )
                                // Unlike AuthInputRow, this decorationBox draws no placeholder, so
                                // an empty code field shows nothing but the cursor.
                                BasicTextField(
                                    value = state.verificationCode,
                                    onValueChange = viewModel::setVerificationCode,
                                    enabled = inputsEnabled,
                                    textStyle = TextStyle(fontSize = 26.rsp, color = textPrimary),
                                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                                    singleLine = true,
                                    modifier = Modifier.weight(1f),
                                    decorationBox = { inner ->
                                        Box(contentAlignment = Alignment.TopStart) {
                                            inner()
                                        }
                                    },
                                )
                                Spacer(Modifier.width(16.rpx))
                                // Label priority: a running countdown shows seconds, e.g. 42 gives
                                // "42s"; otherwise the sending label while the request is in
                                // flight, else the send label.
                                SakuraButton(
                                    text = if (state.verificationCountdown > 0) {
                                        "${state.verificationCountdown}s"
                                    } else if (state.isSendingVerificationCode) {
                                        AppCopy.text("copy.account.login.text.008")
                                    } else {
                                        AppCopy.text("copy.account.login.text.009")
                                    },
                                    onClick = viewModel::sendVerificationCode,
                                    modifier = Modifier
                                        .width(208.rpx)
                                        .height(64.rpx),
                                    enabled = state.verificationCountdown == 0 &&
                                        !state.isSubmitting &&
                                        !state.isSendingVerificationCode,
                                    false,
                                )
                            }
                        }
                    }

                    // The SMS shortcut is shown only in password mode and does the same as tapping
                    // the SMS tab, but it is locked only while submitting.
                    if (state.method == AuthMethod.Password) {
                        Text(
                            text = AppCopy.text("copy.account.login.password.useSms"),
                            fontSize = 22.rsp,
                            color = deepSakura,
                            modifier = Modifier
                                .padding(top = 20.rpx)
                                .clickable(enabled = !state.isSubmitting) {
                                    viewModel.setMethod(AuthMethod.SmsOtp)
                                },
                        )
                    }

                    // The label picks the in-progress key first, so while submitting it reads the
                    // same in both modes; otherwise the password mode reuses its tab label.
                    SakuraButton(
                        text = AppCopy.text(
                            when {
                                state.isSubmitting -> "copy.account.login.text.027"
                                state.method == AuthMethod.Password -> "copy.account.login.mode.password"
                                else -> "copy.account.login.text.018"
                            },
                        ),
                        onClick = viewModel::authenticate,
                        enabled = inputsEnabled,
                        modifier = Modifier
                            .padding(top = 32.rpx)
                            .fillMaxWidth()
                            .height(88.rpx),
                    )
                    // Ready means loading finished and at least four documents arrived; the count
                    // does not check that all four types below are among them.
                    val consentReady = !state.consentLoading &&
                        state.consentDocuments.size >= 4
                    Column(
                        modifier = Modifier
                            .padding(top = 28.rpx)
                            .fillMaxWidth(),
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Before consent is ready the tap is swallowed, so the checked state
                            // cannot change; once ready each tap asks the view model for the
                            // inverse of the current value.
                            SakuraCheck(
                                checked = state.purchaseAgreementAccepted,
                                onClick = {
                                    if (consentReady) {
                                        viewModel.setPurchaseAgreementAccepted(!state.purchaseAgreementAccepted)
                                    }
                                },
                                modifier = Modifier
                                    .size(40.rpx)
                                    .semantics {
                                        // The accessibility text names all four agreements, the
                                        // four copy labels joined by single spaces, whatever
                                        // documents were loaded.
                                        contentDescription = listOf(
                                            "user",
                                            "privacy",
                                            "purchase",
                                            "refund",
                                        ).joinToString(" ") {
                                            AppCopy.text("copy.account.login.consent.$it")
                                        }
                                    },
                            )
                            Spacer(Modifier.width(10.rpx))
                            Text(
                                text = AppCopy.text("copy.account.login.consent.summary"),
                                fontSize = 24.rsp,
                                color = textTertiary,
                            )
                        }
                        // FlowRow wraps the document links onto further lines when the four labels
                        // do not fit the card width.
                        FlowRow(
                            modifier = Modifier.padding(top = 10.rpx),
                            horizontalArrangement = Arrangement.spacedBy(12.rpx),
                        ) {
                            listOf(
                                "user",
                                "privacy",
                                "purchase",
                                "refund",
                            ).forEach { type ->
                                val document = state.consentDocuments.firstOrNull { it.documentType.substringBefore('_') == type }
                                // A type with no loaded document gets no link at all, so the row
                                // can show fewer than four links.
                                if (document != null) {
                                    Text(
                                        text = AppCopy.text("copy.account.login.consent.$type"),
                                        fontSize = 22.rsp,
                                        color = deepSakura,
                                        modifier = Modifier.clickable { onOpenDocument(document.documentType) },
                                    )
                                }
                            }
                        }
                    }
                    // Shown in both modes; the view model decides when the message is set and
                    // cleared.
                    state.errorMessage?.let {
                        Text(
                            text = it,
                            fontSize = 22.rsp,
                            color = crimson,
                            modifier = Modifier.padding(top = 18.rpx),
                        )
                    }
                    // The blocker panel appears below any error message when the backend reports a
                    // missing capability, showing its title, reason and required contract.
                    state.blockedCapability?.let { blocker: BackendCapabilityBlocked ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 24.rpx)
                                .background(softContainer, RoundedCornerShape(24.rpx))
                                .padding(24.rpx),
                        ) {
                            Text(
                                text = blocker.title,
                                fontSize = 24.rsp,
                                color = crimson,
                            )
                            Text(
                                text = blocker.reason,
                                fontSize = 22.rsp,
                                color = textSecondary,
                                modifier = Modifier.padding(top = 8.rpx),
                            )
                            // The required contract is inserted as text through its toString()
                            // under the "requirement" placeholder of the copy key.
                            Text(
                                text = AppCopy.text(
                                    "copy.account.login.text.033",
                                    "requirement" to
                                        blocker.requiredBackendContract.toString(),
                                ),
                                fontSize = 20.rsp,
                                color = textTertiary,
                                modifier = Modifier.padding(top = 8.rpx),
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(24.rpx))
        }
    }
    // Composed after the page column so the dialog sits on top of the form.
    if (state.showAgreementDialog) {
        // Confirm and dismiss both call dismissAgreementDialog; neither button changes
        // purchaseAgreementAccepted, so the checkbox stays as it was.
        SakuraConfirmDialog(
            title = AppCopy.text("copy.account.login.consent.title"),
            confirmText = AppCopy.text("copy.account.login.consent.confirm"),
            onConfirm = viewModel::dismissAgreementDialog,
            onDismiss = viewModel::dismissAgreementDialog,
            body = {
                Text(
                    text = AppCopy.text("copy.account.login.consent.summary"),
                    fontSize = 26.rsp,
                    color = textSecondary,
                )
            },
        )
    }
}

/**
 * Collects nickname, an optional avatar and a new password twice for the pending session, locking
 * inputs while the password is saved and the finish button while an avatar uploads;
 * completePasswordSetup receives no arguments, so it works from the values the setters put into
 * the view-model state.
 */
@Composable
private fun InitialPasswordScreen(
    state: AuthUiState,
    viewModel: AuthViewModel,
    modifier: Modifier,
) {
    // The context is needed to open a content Uri from the gallery picker through its
    // ContentResolver.
    val context = LocalContext.current
    // Dialog visibility lives only in this composition, not in the view model.
    var showAvatarPicker by remember { mutableStateOf(false) }
    // The MIME type is fixed because both cropAvatarSquare overloads always encode JPEG.
    fun upload(bytes: ByteArray) = viewModel.uploadSetupAvatar(
        bytes = bytes,
        mimeType = "image/jpeg",
    )
    // The uri is null when the user backs out of the picker, so nothing happens then. Any
    // exception from reading, decoding or cropping is caught by runCatching and only a successful
    // result reaches upload.
    val pickImage = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri ->
        uri?.let { picked ->
            runCatching { cropAvatarSquare(context, picked) }
                .onSuccess(::upload)
        }
    }
    // TakePicturePreview delivers a small in-memory Bitmap or null on cancel; it is cropped the
    // same way as a gallery image before upload.
    val takePicture = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicturePreview(),
    ) { bitmap ->
        bitmap?.let { image ->
            runCatching { cropAvatarSquare(image) }.onSuccess(::upload)
        }
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(sakuraPageGradient)
            .imePadding(),
    ) {
        // Back from the header cancels setup just like the BackHandler in AuthScreen, which
        // returns to the login form.
        SakuraHeader(
            title = AppCopy.text("copy.account.login.password.title"),
            onBack = viewModel::cancelPasswordSetup,
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(32.rpx),
        ) {
            SakuraCard(Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(32.rpx),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Circular avatar button; tapping it opens the album-or-camera dialog, but not
                    // while an upload or the password save is running.
                    Box(
                        modifier = Modifier
                            .size(136.rpx)
                            .clip(RoundedCornerShape(68.rpx))
                            .background(softContainer)
                            .border(1.dp, outlinePink, RoundedCornerShape(68.rpx))
                            .clickable(
                                enabled = !state.isUploadingSetupAvatar &&
                                    !state.isSettingPassword,
                            ) { showAvatarPicker = true },
                        contentAlignment = Alignment.Center,
                    ) {
                        // Order matters: a running upload shows the spinner even if an older
                        // avatar URL is already set, and a blank URL falls back to the add-photo
                        // icon.
                        when {
                            state.isUploadingSetupAvatar ->
                                CircularProgressIndicator(color = deepSakura)
                            // Crop scaling fills the whole circle, and the clip on the Box trims
                            // the corners.
                            state.setupAvatarUrl.isNotBlank() -> AsyncImage(
                                model = state.setupAvatarUrl,
                                contentDescription = AppCopy.text("copy.account.center.text.005"),
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                            else -> Icon(
                                imageVector = Icons.Filled.AddAPhoto,
                                contentDescription = AppCopy.text("copy.account.login.password.avatarPick"),
                                tint = textTertiary,
                                modifier = Modifier.size(56.rpx),
                            )
                        }
                    }
                    Text(
                        text = AppCopy.text("copy.account.login.password.avatarHint"),
                        fontSize = 20.rsp,
                        color = textTertiary,
                        modifier = Modifier.padding(top = 12.rpx),
                    )
                    Row(
                        modifier = Modifier
                            .padding(top = 28.rpx)
                            .fillMaxWidth()
                            .height(104.rpx),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            text = AppCopy.text("copy.account.login.password.nickname"),
                            fontSize = 26.rsp,
                            color = textSecondary,
                            modifier = Modifier.width(132.rpx),
                        )
                        // The nickname stays editable during an avatar upload and locks only while
                        // the password is being saved.
                        BasicTextField(
                            value = state.setupNickname,
                            onValueChange = viewModel::setSetupNickname,
                            enabled = !state.isSettingPassword,
                            textStyle = TextStyle(fontSize = 26.rsp, color = textPrimary),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
                            singleLine = true,
                            modifier = Modifier.weight(1f),
                            decorationBox = { inner ->
                                Box(contentAlignment = Alignment.TopStart) {
                                    // The nickname label doubles as the placeholder text while the
                                    // field is empty.
                                    if (state.setupNickname.isEmpty()) {
                                        Text(
                                            text = AppCopy.text("copy.account.login.password.nickname"),
                                            fontSize = 26.rsp,
                                            color = textTertiary,
                                        )
                                    }
                                    inner()
                                }
                            },
                        )
                    }
                    HorizontalDivider(thickness = 1.rpx, color = outlinePink)
                    Text(
                        text = AppCopy.text("copy.account.login.password.rule"),
                        fontSize = 22.rsp,
                        color = textTertiary,
                        modifier = Modifier
                            .padding(top = 24.rpx)
                            .fillMaxWidth(),
                    )
                    // New password and confirmation share one rounded panel with a divider, drawn
                    // through PasswordInputRow with separate visibility flags.
                    Column(
                        modifier = Modifier
                            .padding(top = 16.rpx)
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(24.rpx))
                            .background(pageBackground)
                            .padding(horizontal = 24.rpx),
                    ) {
                        PasswordInputRow(
                            label = AppCopy.text("copy.account.login.password.new"),
                            value = state.newPassword,
                            onValueChange = viewModel::setNewPassword,
                            hint = AppCopy.text("copy.account.login.password.placeholder"),
                            visible = state.newPasswordVisible,
                            onToggleVisibility = viewModel::toggleNewPasswordVisibility,
                            enabled = !state.isSettingPassword,
                        )
                        HorizontalDivider(thickness = 1.rpx, color = outlinePink)
                        PasswordInputRow(
                            label = AppCopy.text("copy.account.login.password.confirm"),
                            value = state.confirmPassword,
                            onValueChange = viewModel::setConfirmPassword,
                            hint = AppCopy.text("copy.account.login.password.confirmPlaceholder"),
                            visible = state.confirmPasswordVisible,
                            onToggleVisibility = viewModel::toggleConfirmPasswordVisibility,
                            enabled = !state.isSettingPassword,
                        )
                    }
                    // Disabled during an avatar upload, so completing setup cannot start while the
                    // avatar is still being sent.
                    SakuraButton(
                        text = AppCopy.text(
                            if (state.isSettingPassword) "copy.account.login.password.submitting"
                            else "copy.account.login.password.complete",
                        ),
                        onClick = viewModel::completePasswordSetup,
                        enabled = !state.isSettingPassword &&
                            !state.isUploadingSetupAvatar,
                        modifier = Modifier
                            .padding(top = 32.rpx)
                            .fillMaxWidth()
                            .height(88.rpx),
                    )
                    state.errorMessage?.let {
                        Text(
                            text = it,
                            fontSize = 22.rsp,
                            color = crimson,
                            modifier = Modifier.padding(top = 18.rpx),
                        )
                    }
                }
            }
        }
    }
    // The dialog's two buttons map to the two sources: confirm opens the album, the dismiss button
    // opens the camera, and plain dismissal only closes the dialog.
    if (showAvatarPicker) {
        // Each action hides the dialog before launching, so it is gone when the picker or camera
        // returns.
        SakuraConfirmDialog(
            title = AppCopy.text("copy.account.login.password.avatarPick"),
            confirmText = AppCopy.text("copy.account.login.password.avatarAlbum"),
            onConfirm = {
                showAvatarPicker = false
                pickImage.launch("image/*")
            },
            onDismiss = { showAvatarPicker = false },
            dismissText = AppCopy.text("copy.account.login.password.avatarCamera"),
            onDismissAction = {
                showAvatarPicker = false
                takePicture.launch(null)
            },
            body = {
                Text(
                    text = AppCopy.text("copy.account.login.password.avatarHint"),
                    fontSize = 24.rsp,
                    color = textSecondary,
                )
            },
        )
    }
}

/**
 * Single-line secret field whose masking is driven from outside: visible chooses between plain
 * text and PasswordVisualTransformation, and the eye button only reports taps through
 * onToggleVisibility. The toggle stays tappable even when enabled is false.
 */
@Composable
private fun PasswordInputRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    visible: Boolean,
    onToggleVisibility: () -> Unit,
    enabled: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(104.rpx),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            fontSize = 26.rsp,
            color = textSecondary,
            modifier = Modifier.width(132.rpx),
        )
        // Password keyboard type with autocorrect off keeps the keyboard from suggesting or
        // learning the typed secret.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            textStyle = TextStyle(fontSize = 26.rsp, color = textPrimary),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Password,
                autoCorrectEnabled = false,
            ),
            visualTransformation = if (visible) {
                // Plain text while visible; the transformation only changes display, value always
                // holds the real characters.
                VisualTransformation.None
            } else {
                PasswordVisualTransformation()
            },
            singleLine = true,
            modifier = Modifier.weight(1f),
            decorationBox = { inner ->
                Box(contentAlignment = Alignment.TopStart) {
                    // The hint is drawn only while the value is empty, and inner() comes after it
                    // so the cursor and text are drawn on top.
                    if (value.isEmpty()) {
                        Text(
                            text = hint,
                            fontSize = 26.rsp,
                            color = textTertiary,
                        )
                    }
                    inner()
                }
            },
        )
        // The icon shows the action a tap performs: VisibilityOff while the text is shown,
        // Visibility while it is masked.
        IconButton(onClick = onToggleVisibility) {
            // The spoken description follows the same rule, reading the hide label when visible
            // and the show label when masked.
            Icon(
                imageVector = if (visible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                contentDescription = AppCopy.text(
                    if (visible) "copy.account.login.password.hide"
                    else "copy.account.login.password.show",
                ),
                tint = textTertiary,
            )
        }
    }
}

/**
 * Plain labelled single-line input used for the mobile number; enabled defaults to true when the
 * caller does not pass it.
 */
@Composable
private fun AuthInputRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    keyboardType: KeyboardType,
    enabled: Boolean = true,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(104.rpx),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            fontSize = 26.rsp,
            color = textSecondary,
            modifier = Modifier.width(132.rpx),
        )
        // The keyboard type comes from the caller, Phone for the mobile field, and only affects
        // the soft keyboard, not what text is accepted.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            textStyle = TextStyle(fontSize = 26.rsp, color = textPrimary),
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            singleLine = true,
            modifier = Modifier.weight(1f),
            decorationBox = { inner ->
                Box(contentAlignment = Alignment.TopStart) {
                    if (value.isEmpty()) {
                        Text(
                            text = placeholder,
                            fontSize = 26.rsp,
                            color = textTertiary,
                        )
                    }
                    inner()
                }
            },
        )
    }
}

/**
 * Center-crops a bitmap to a square, shrinks it to at most SETUP_AVATAR_EDGE_PX per side and
 * returns JPEG bytes at quality 90.
 */
private fun cropAvatarSquare(source: Bitmap): ByteArray {
    // The shorter side sets the square, e.g. 1200x800 gives edge 800.
    val edge = minOf(source.width, source.height)
    // Offsets split the surplus evenly: for 1200x800 the crop starts at x 200, y 0; for 300x400 it
    // starts at x 0, y 50.
    val cropped = Bitmap.createBitmap(
        source,
        (source.width - edge) / 2,
        (source.height - edge) / 2,
        edge,
        edge,
    )
    // Only larger squares are scaled, e.g. 800 becomes 512 with filtering on; a 300 square keeps
    // its size and is never enlarged.
    val scaled = if (edge > SETUP_AVATAR_EDGE_PX) {
        Bitmap.createScaledBitmap(
            cropped,
            SETUP_AVATAR_EDGE_PX,
            SETUP_AVATAR_EDGE_PX,
            true,
        )
    } else {
        cropped
    }
    // The bytes are copied out with toByteArray before use closes the stream.
    return ByteArrayOutputStream().use { output ->
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, output)
        output.toByteArray()
    }
}

/**
 * Reads the picked content Uri and hands the decoded bitmap to the Bitmap overload. A null stream
 * or an undecodable image makes error throw an IllegalStateException with a copy message, which
 * the gallery launcher's runCatching catches.
 */
private fun cropAvatarSquare(context: Context, uri: Uri): ByteArray =
    context.contentResolver.openInputStream(uri)?.use { input ->
        BitmapFactory.decodeStream(input)
    }?.let(::cropAvatarSquare) ?: error(AppCopy.text("copy.account.center.text.032"))

/**
 * Largest side length in pixels of an uploaded setup avatar; squares at or below this size are
 * left unscaled.
 */
private const val SETUP_AVATAR_EDGE_PX = 512
