package com.synotec.luociyuan.mall.feature.exchange

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraPink
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getSp

@Composable
fun ExchangePublishScreen(viewModel: ExchangePublishViewModel, onBack: () -> Unit, onSelect: (Long) -> Unit = {}) {
    // Collection pauses while the lifecycle is below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // These flags use rememberSaveable, so open sheets and dialogs survive configuration changes.
    var showSheet by rememberSaveable { mutableStateOf(false) }
    var showPicker by rememberSaveable { mutableStateOf(false) }
    val clipboardManager = LocalClipboardManager.current
    var showConfirmation by rememberSaveable { mutableStateOf(false) }
    var showPrivateInfo by rememberSaveable { mutableStateOf(false) }
    var showMagicPrompt by rememberSaveable { mutableStateOf(false) }
    var passwordCopied by rememberSaveable { mutableStateOf(false) }

    // Public listings leave the screen once published; private ones stay to show the password.
    LaunchedEffect(state.published, state.privateListing) {
        if (state.published && !state.privateListing) onBack()
    }

    Scaffold(
        topBar = { ExchangeTopBar(AppCopy.text("copy.exchange.shared.text.009"), onBack) },
        bottomBar = {
            if (!state.loading) Box(Modifier.fillMaxWidth().background(Color.White).padding(getRpx(24))) {
                // Publishing needs at least one offer and one want. The button is disabled while a
                // publish is running, so repeated taps cannot send it twice.
                SakuraButton(if (state.publishing) AppCopy.text("copy.exchange.shared.text.007") else AppCopy.text("copy.exchange.shared.text.008"), viewModel::publish, Modifier.fillMaxWidth().height(getRpx(88)), state.selectedOfferIds.isNotEmpty() && state.wants.isNotEmpty() && !state.publishing, false)
            }
        },
    ) { padding -> Column(Modifier.padding(padding).fillMaxSize().verticalScroll(rememberScrollState())) { ExchangeChildNav(viewModel, onSelect)
        // Only the first selected offer is shown here. If no offer is selected, or its id is not
        // among the loaded offers, a placeholder card is built instead, so the add action stays
        // reachable.
        Row(Modifier.fillMaxWidth().padding(horizontal = getRpx(32), vertical = getRpx(18)), verticalAlignment = Alignment.CenterVertically) { Text(AppCopy.text("copy.exchange.shared.text.010"), Modifier.width(getRpx(100)), color = SakuraPink, fontSize = getSp(30)); Box(Modifier.weight(1f)) { ExchangeOfferCard(state.selectedOfferIds.firstOrNull()?.let { id -> state.offers.firstOrNull { it.id == id } } ?: com.synotec.luociyuan.mall.data.ExchangeOfferDto(0, 1, null, null, AppCopy.text("copy.exchange.shared.text.011"), null, null, null, null), onAdd = { showSheet = true }, Modifier.fillMaxWidth()) } }
        ExchangeWantPicker(state, viewModel::changeKeyword, viewModel::openSearch, viewModel::searchWant, viewModel::removeWant, { showPicker = true })
        // Turning private on must first pass the confirmation dialog. Turning it off applies at
        // once.
        ExchangeSettings(state, viewModel::setAllowMagicCard, { if (it) showConfirmation = true else viewModel.setPrivate(false) }, { showPrivateInfo = true }) { showMagicPrompt = true }
    } }
    // The sheet opens fully expanded, skipping the half-height state.
    if (showSheet) { val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true); ModalBottomSheet(onDismissRequest = { showSheet = false }, sheetState = sheetState, shape = RoundedCornerShape(topStart = getRpx(40), topEnd = getRpx(40)), containerColor = Color.White) { ExchangeOfferSheet(viewModel, { showSheet = false }, state) } }
    if (showPicker) { val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true); ModalBottomSheet(onDismissRequest = { showPicker = false }, sheetState = sheetState, shape = RoundedCornerShape(topStart = getRpx(40), topEnd = getRpx(40)), containerColor = Color.White) { ExchangeWantPicker(state, viewModel::changeKeyword, viewModel::openSearch, viewModel::searchWant, viewModel::removeWant, { showPicker = false }) } }
    if (showConfirmation) { ExchangePrivateConfirmation({ showConfirmation = false }, { viewModel.setPrivate(true); showConfirmation = false }) }
    if (showPrivateInfo) { ExchangePrivateInfo { showPrivateInfo = false } }
    // Magic cards are only enabled when this notice is confirmed. Dismissing it leaves the setting
    // unchanged.
    if (showMagicPrompt) { ExchangeMagicNotice({ showMagicPrompt = false }, { viewModel.setAllowMagicCard(true); showMagicPrompt = false }) }
    // Only private listings reach this result view, since public ones leave on publish. The copy
    // action ignores a null or blank password, and passwordCopied turns true only after the
    // clipboard has been written.
    if (state.published && state.privateListing) { val password = state.publishedPassword; ExchangePasswordResult(password, passwordCopied, onBack) { val nonBlank = state.publishedPassword?.takeIf { it.isNotBlank() }; if (nonBlank != null) { clipboardManager.setText(AnnotatedString(nonBlank)); passwordCopied = true } } }
}
