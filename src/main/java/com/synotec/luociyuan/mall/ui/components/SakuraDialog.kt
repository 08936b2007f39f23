/*
 * Builds pink rounded dialogs on top of Compose's Dialog. SakuraDialogFrame supplies the window
 * and a fixed-width, height-capped card. SakuraDialogActions lays out a back/next button pair
 * inside any Column. SakuraConfirmDialog puts a centred title, an optional body and either that
 * pair or a single confirm button inside the frame.
 */
package com.synotec.luociyuan.mall.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary

@Composable
fun SakuraDialogFrame(
    onDismiss: () -> Unit,
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = false,
    content: @Composable ColumnScope.() -> Unit
) {
    // Turning off usePlatformDefaultWidth lets the card's own fixed width apply. With the
    // defaults, back press calls onDismiss, but a tap outside the card does nothing.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = false
        )
    ) {
        // Clipping before the background makes the fill follow the rounded corners. The Column
        // does not scroll, so once content reaches the max height, children only fit if they are
        // weighted.
        Column(
            modifier = Modifier
                .width(getRpx(630))
                .heightIn(max = getRpx(1100))
                .clip(RoundedCornerShape(getRpx(28)))
                .background(Color(0xFFFFFAFC))
                .border(getRpx(1), outlinePink, RoundedCornerShape(getRpx(28)))
                .padding(getRpx(32)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Content runs in ColumnScope, so callers can use weight on their children.
            content()
        }
    }
}

/**
 * Declared on ColumnScope, so this can only be called from inside a Column, such as the frame's
 * content lambda.
 */
@Composable
fun ColumnScope.SakuraDialogActions(
    back: String,
    next: String,
    onBack: () -> Unit,
    onNext: () -> Unit,
    enabled: Boolean = true
) {
    // The back box and SakuraButton share the width left after the 14 spacing in a 1 : 1.3 ratio,
    // so back gets 1/2.3, about 43%, and next about 57%.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = getRpx(26)),
        horizontalArrangement = Arrangement.spacedBy(getRpx(14)),
        verticalAlignment = Alignment.Top
    ) {
        // The back box stays clickable whatever `enabled` is, because only the next button
        // receives that flag.
        Box(
            modifier = Modifier
                .weight(1f)
                .height(getRpx(76))
                .background(softContainer, RoundedCornerShape(getRpx(22)))
                .border(getRpx(1), outlinePink, RoundedCornerShape(getRpx(22)))
                .clickable(onClick = onBack),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = back,
                color = deepSakura,
                fontSize = getRsp(25)
            )
        }
        SakuraButton(
            text = next,
            onClick = onNext,
            modifier = Modifier
                .weight(1.3f)
                .height(getRpx(76)),
            enabled = enabled,
            false
        )
    }
}

@Composable
fun SakuraConfirmDialog(
    title: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    dismissText: String? = null,
    onDismissAction: (() -> Unit)? = null,
    confirmEnabled: Boolean = true,
    body: (@Composable ColumnScope.() -> Unit)? = null
) {
    // The frame keeps its defaults here: back press dismisses, and an outside tap does not.
    SakuraDialogFrame(onDismiss = onDismiss) {
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(),
            color = textPrimary,
            fontSize = getRsp(30),
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
        if (body != null) {
            // weight(1f, fill = false) lets a tall body shrink when the card hits its max height,
            // which keeps the buttons visible. A short body is not stretched.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f, fill = false)
                    .padding(top = getRpx(22)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = body
            )
        }
        // When onDismissAction is null, the back button falls back to onDismiss, so it behaves the
        // same as system back.
        if (dismissText != null) {
            SakuraDialogActions(
                back = dismissText,
                next = confirmText,
                onBack = onDismissAction ?: onDismiss,
                onNext = onConfirm,
                enabled = confirmEnabled
            )
        } else {
            // With no dismissText there is only the confirm button, so the dialog can be closed
            // only by back press or by onConfirm itself.
            SakuraButton(
                text = confirmText,
                onClick = onConfirm,
                modifier = Modifier
                    .padding(top = getRpx(26))
                    .fillMaxWidth()
                    .height(getRpx(76)),
                enabled = confirmEnabled,
                false
            )
        }
    }
}
