/*
 * Shows an editable member profile (avatar, nickname, sex) driven by ProfileViewModel's state flow
 * and reports outcomes through callbacks. Every state change recomposes the screen, which picks a
 * loading pane, a full error pane or the form. Edits go straight to the view model through
 * setNickname and setSex, a picked image is read into bytes and passed to uploadAvatar, and the
 * button calls save. Two effects watch the saved and authenticationRequired flags and turn them
 * into onSaved and onAuthenticationRequired.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.account.MemberSex
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

@Composable
fun ProfileScreen(
    viewModel: ProfileViewModel,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    onAuthenticationRequired: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED, so updates emitted in the background
    // arrive as the latest value on return.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // GetContent hands back a null uri when the user cancels the picker, and the callback then
    // does nothing.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            val resolver = context.contentResolver
            // The whole file is read into memory. runCatching swallows any exception from opening
            // or reading, and openInputStream may itself return null, so either failure leaves
            // bytes null and the upload is silently skipped.
            val bytes = runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
            if (bytes != null) {
                // If the resolver reports no MIME type, "image/jpeg" is sent. If the uri has no
                // last path segment, the name "avatar.jpg" is used.
                viewModel.uploadAvatar(
                    bytes,
                    resolver.getType(uri) ?: "image/jpeg",
                    uri.lastPathSegment ?: "avatar.jpg",
                )
            }
        }
    }

    // Keyed on the flag, so the block reruns only when saved changes. consumeSaved is reported
    // before onSaved, so the view model is told before any navigation the callback triggers.
    LaunchedEffect(state.saved) {
        if (state.saved) {
            viewModel.consumeSaved()
            onSaved()
        }
    }
    // This flag is never consumed here, so the callback fires again whenever the effect relaunches
    // while it is still true, for example on re-entering composition.
    LaunchedEffect(state.authenticationRequired) {
        if (state.authenticationRequired) onAuthenticationRequired()
    }

    when {
        // Loading outranks everything. The full-screen error appears only when no profile is
        // loaded yet. Once a profile exists, errors are shown inline under the form and the form
        // stays editable.
        state.isLoading -> LoadingPane(modifier)
        state.profile == null && state.error != null ->
            ErrorPane(state.error.orEmpty(), viewModel::refresh, modifier)
        else -> Column(
            modifier = modifier.fillMaxSize().background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Header
            AccountPageHeader(AppCopy.text("copy.account.profile.text.001"), onBack)

            // Avatar (centered) — taps open the system image picker.
            Box(
                modifier = Modifier
                    .padding(vertical = 50.rpx)
                    .size(200.rpx)
                    .clip(CircleShape)
                    .background(Color(0xFFF3F2F2))
                    .clickable(enabled = !state.isUploadingAvatar) { imagePicker.launch("image/*") },
                contentAlignment = Alignment.Center,
            ) {
                // The upload spinner replaces the picture while uploading. A blank URL, whether
                // empty or only whitespace, shows the placeholder icon instead of attempting a
                // load.
                when {
                    state.isUploadingAvatar -> CircularProgressIndicator()
                    state.draft.avatarUrl.isBlank() -> Icon(
                        Icons.Outlined.Person,
                        contentDescription = AppCopy.text("copy.account.profile.text.012"),
                        modifier = Modifier.size(110.rpx),
                        tint = textTertiary,
                    )
                    else -> AsyncImage(
                        model = state.draft.avatarUrl,
                        contentDescription = AppCopy.text("copy.account.profile.text.012"),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }

            // Form fields
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 32.rpx),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Nick name row
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 30.rpx),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The fixed 100.rpx label width matches the sex label, so both inputs start at
                    // the same horizontal offset.
                    Text(AppCopy.text("copy.account.profile.text.005"), color = textPrimary, fontSize = 28.rsp, modifier = Modifier.width(100.rpx))
                    // The field shows state.draft.nickname and sends each keystroke to
                    // setNickname, so typed text appears only after the view model updates the
                    // draft. The decorationBox draws the bare field with no hint or border.
                    BasicTextField(
                        value = state.draft.nickname,
                        onValueChange = viewModel::setNickname,
                        modifier = Modifier.weight(1f),
                        textStyle = TextStyle(color = textPrimary, fontSize = 28.rsp),
                        singleLine = true,
                        decorationBox = { innerTextField -> innerTextField() },
                    )
                }

                HorizontalDivider(color = Color(0xFFF5F5F5))

                // Sex radios
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.rpx),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    Text(AppCopy.text("copy.account.profile.text.004"), color = textPrimary, fontSize = 28.rsp, modifier = Modifier.width(100.rpx))
                    // Only two choices are offered. If draft.sex holds any other MemberSex value,
                    // no radio appears selected.
                    listOf(MemberSex.Male to AppCopy.text("copy.account.profile.text.008"), MemberSex.Female to AppCopy.text("copy.account.profile.text.003")).forEach { (sex, label) ->
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                            modifier = Modifier.clickable { viewModel.setSex(sex) },
                        ) {
                            // The row's clickable and the radio's onClick both call setSex, so
                            // tapping the label text selects the option too.
                            RadioButton(
                                selected = state.draft.sex == sex,
                                onClick = { viewModel.setSex(sex) },
                            )
                            Text(label, color = textPrimary, fontSize = 28.rsp)
                        }
                    }
                }

                HorizontalDivider(color = Color(0xFFF5F5F5))

                // When a profile is loaded, errors land here, for example a failed save, while the
                // fields keep the draft.
                state.error?.let {
                    Text(text = it, color = crimson, modifier = Modifier.padding(top = 20.rpx))
                }
            }

            // The button is disabled while saving or while an avatar upload is in progress, so a
            // save cannot start before the new avatar URL is in the draft. Its label switches
            // between two texts depending on isSaving.
            SakuraButton(
                if (state.isSaving) {
                    AppCopy.text("copy.account.profile.text.002")
                } else {
                    AppCopy.text("copy.account.profile.text.009")
                },
                viewModel::save,
                Modifier
                    .padding(horizontal = 32.rpx, vertical = 50.rpx)
                    .fillMaxWidth()
                    .height(88.rpx),
                !state.isSaving && !state.isUploadingAvatar,
                false,
            )
        }
    }
}
