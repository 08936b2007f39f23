/*
 * Renders the member address list and the address editor as Compose screens, and keeps the state
 * of each screen in its own view model. Each screen collects that view model's state with
 * lifecycle awareness, sends user actions back as view model calls, and leaves navigation to the
 * callbacks it is given. The list works in two modes: picking an address when `selecting` is true,
 * and managing addresses when the bottom toggle turns actions on. The editor passes one area tree
 * to two parts: a free-text recognize card that fills the draft through `AddressSmartParser`, and
 * a three-level region picker that returns names and codes to `setRegion`.
 */
package com.synotec.luociyuan.mall.feature.account

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.account.AddressDraft
import com.synotec.luociyuan.mall.core.model.account.MemberAddress
import com.synotec.luociyuan.mall.core.model.common.AreaNode
import com.synotec.luociyuan.mall.ui.components.SakuraButton
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.SakuraConfirmDialog
import com.synotec.luociyuan.mall.ui.components.SakuraDialogActions
import com.synotec.luociyuan.mall.ui.components.SakuraDialogFrame
import com.synotec.luociyuan.mall.ui.components.SakuraHeader
import com.synotec.luociyuan.mall.ui.components.ErrorPane
import com.synotec.luociyuan.mall.ui.components.LoadingPane
import com.synotec.luociyuan.mall.ui.components.rpx
import com.synotec.luociyuan.mall.ui.components.rsp
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.outlinePink
import com.synotec.luociyuan.mall.ui.theme.pageBackground
import com.synotec.luociyuan.mall.ui.theme.softContainer
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary
import com.synotec.luociyuan.mall.ui.theme.textTertiary

/**
 * Shows the address list for both managing and picking addresses. Delete goes through a
 * confirmation dialog held in local state, and edit, add and select only call back to the caller.
 */
@Composable
fun AddressListScreen(
    viewModel: AddressListViewModel,
    selecting: Boolean,
    onBack: () -> Unit,
    onAdd: () -> Unit,
    onEdit: (Long) -> Unit,
    onSelected: (MemberAddress) -> Unit,
    onAuthenticationRequired: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Holds the address waiting for delete confirmation; the dialog at the end of this function is
    // shown only while this is non-null.
    var pendingDelete by remember { mutableStateOf<MemberAddress?>(null) }
    // Manage mode toggle. It uses plain remember, so it goes back to off when the composable is
    // recreated, for example after a configuration change.
    var expanded by remember { mutableStateOf(false) }
    // The list is fetched again on each later resume, so an address added or edited in the editor
    // shows on return; the first load is the view model's own, and a second one could land after a
    // change and show the list from before it.
    var resumedBefore by rememberSaveable { mutableStateOf(false) }
    LifecycleResumeEffect(viewModel) {
        if (resumedBefore) viewModel.refresh() else resumedBefore = true
        // LifecycleResumeEffect requires this block; nothing is set up on resume, so there is
        // nothing to undo.
        onPauseOrDispose { }
    }

    // Keyed on the flag, so the callback fires when the flag changes to true, not on every
    // recomposition while it stays true.
    LaunchedEffect(state.authenticationRequired) {
        if (state.authenticationRequired) onAuthenticationRequired()
    }

    Column(modifier = modifier.fillMaxSize().background(pageBackground)) {
        SakuraHeader(
            title = if (selecting) AppCopy.text("copy.account.address.text.038") else AppCopy.text("copy.account.address.text.012"),
            onBack = onBack,
        )
        // The branches are checked in order, so a spinner replaces the page only when nothing is
        // loaded yet. A refresh over an existing list keeps the rows on screen. An error with no
        // rows gets a full pane with retry, and an error with rows becomes the inline line at the
        // top of the list.
        when {
            state.isLoading && state.addresses.isEmpty() -> LoadingPane(Modifier.weight(1f))
            state.addresses.isEmpty() && state.errorMessage != null -> ErrorPane(state.errorMessage.orEmpty(), { viewModel.refresh() }, Modifier.weight(1f))
            state.addresses.isEmpty() -> Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(top = 150.rpx),
                contentAlignment = Alignment.TopCenter,
            ) {
                Text(AppCopy.text("copy.account.address.text.018"), color = textTertiary, fontSize = 28.rsp)
            }
            else -> LazyColumn(
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(32.rpx),
                verticalArrangement = Arrangement.spacedBy(32.rpx),
            ) {
                // Non-fatal errors, such as a failed delete or set-default, appear here above rows
                // that are already loaded.
                state.errorMessage?.let { item { Text(it, color = crimson, fontSize = 24.rsp) } }
                // The key joins id, default flag and full address, so a row gets a new identity
                // when its default flag or text changes. Two entries that match on all three would
                // give the same key, which LazyColumn rejects.
                items(state.addresses, key = { "${it.id}:${it.isDefault}:${it.fullAddress}" }) { address ->
                    val actionsVisible = expanded || state.mutatingAddressId == address.id
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(8.rpx))
                            .background(Color.White)
                            .clickable { if (selecting) onSelected(address) }
                            .padding(32.rpx),
                        horizontalArrangement = Arrangement.spacedBy(20.rpx),
                        verticalAlignment = Alignment.Top,
                    ) {
                        Box(
                            modifier = Modifier
                                .weight(1f)
                                .padding(end = if (actionsVisible) 130.rpx else 0.dp),
                        ) {
                            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.rpx)) {
                                Text(buildString {
                                    append(address.name)
                                    append("   ")
                                    append(address.mobile)
                                }, fontSize = 28.rsp, color = textPrimary)
                                Text(address.fullAddress, fontSize = 26.rsp, color = textSecondary, maxLines = 3)
                                // In manage mode a row can be made the default address.
                                if (actionsVisible) {
                                    // The row and its check both call setDefault, and both are
                                    // blocked on the current default, so the list can move the
                                    // default flag but never clear it.
                                    Row(
                                        modifier = Modifier.clickable(enabled = !address.isDefault) { viewModel.setDefault(address.id) },
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        SakuraCheck(checked = address.isDefault, onClick = { if (!address.isDefault) viewModel.setDefault(address.id) })
                                        Text(AppCopy.text("copy.account.address.text.041"), modifier = Modifier.padding(start = 12.rpx), color = textSecondary, fontSize = 24.rsp)
                                    }
                                }
                            }
                            if (address.isDefault) {
                                Text(
                                    AppCopy.text("copy.account.address.status.default"),
                                    modifier = Modifier
                                        .padding(end = 20.rpx)
                                        .background(softContainer, RoundedCornerShape(topStart = 5.dp, bottomEnd = 5.dp, bottomStart = 5.dp))
                                        .padding(horizontal = 20.rpx, vertical = 4.rpx),
                                    color = deepSakura,
                                    fontSize = 24.rsp,
                                )
                            }
                        }
                        if (actionsVisible) {
                            // Delete only stages the address in pendingDelete. The real remove
                            // call happens when the dialog is confirmed.
                            OutlinedButton(
                                enabled = state.mutatingAddressId != address.id,
                                onClick = { pendingDelete = address },
                                modifier = Modifier.width(140.rpx),
                                shape = RoundedCornerShape(44.rpx),
                                colors = ButtonDefaults.outlinedButtonColors(contentColor = crimson),
                                border = BorderStroke(1.rpx, crimson),
                            ) { Text(AppCopy.text("copy.account.address.text.004"), fontSize = 26.rsp) }
                            // Both buttons are disabled while this address's own change is
                            // running, and other rows stay usable.
                            Button(
                                enabled = state.mutatingAddressId != address.id,
                                onClick = { onEdit(address.id) },
                                modifier = Modifier.width(140.rpx),
                                shape = RoundedCornerShape(44.rpx),
                                colors = ButtonDefaults.buttonColors(containerColor = deepSakura, contentColor = Color.White),
                            ) { Text(AppCopy.text("copy.account.address.text.023"), fontSize = 26.rsp) }
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 32.rpx, vertical = 24.rpx),
            horizontalArrangement = Arrangement.spacedBy(32.rpx),
            verticalAlignment = Alignment.Top,
        ) {
            // Switches manage mode for every row at once; the label shows which state a tap will
            // go to.
            Box(
                modifier = Modifier
                    .width(150.rpx)
                    .height(80.rpx)
                    .background(softContainer, RoundedCornerShape(44.rpx))
                    .clickable { expanded = !expanded },
                contentAlignment = Alignment.Center,
            ) {
                Text(if (expanded) AppCopy.text("copy.account.address.text.010") else AppCopy.text("copy.account.address.text.022"), color = deepSakura, fontSize = 28.rsp)
            }
            SakuraButton(text = AppCopy.text("copy.account.address.button.001"), onClick = onAdd, modifier = Modifier.weight(1f).height(80.rpx))
        }
    }
    // The dialog keeps the captured address. pendingDelete is cleared before remove, so the dialog
    // closes at once, and progress then shows through mutatingAddressId on the row.
    pendingDelete?.let { address ->
        SakuraConfirmDialog(
            title = AppCopy.text("copy.account.address.text.016"),
            confirmText = AppCopy.text("copy.account.address.text.004"),
            onConfirm = {
                pendingDelete = null
                viewModel.remove(address.id)
            },
            onDismiss = { pendingDelete = null },
            dismissText = AppCopy.text("copy.account.address.text.006"),
        ) { Text(address.fullAddress) }
    }
}

/**
 * Edits one address draft from the view model. The area tree comes from the caller and drives both
 * the recognize card and the region picker. An empty tree disables both, and the region row then
 * shows a different hint.
 */
@Composable
fun AddressEditorScreen(
    viewModel: AddressEditorViewModel,
    areaTree: List<AreaNode>,
    onBack: () -> Unit,
    onSaved: () -> Unit,
    onAuthenticationRequired: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Controls whether the region picker dialog exists. Because the dialog is only composed while
    // this is true, its internal selection starts over on each opening.
    var showRegionPicker by remember { mutableStateOf(false) }
    // Runs once each time the saved flag changes. consumeSaved is called before onSaved so the
    // view model can reset the flag, and a later save is then a new change that fires again.
    LaunchedEffect(state.saved) {
        if (state.saved) {
            viewModel.consumeSaved()
            onSaved()
        }
    }
    LaunchedEffect(state.authenticationRequired) {
        if (state.authenticationRequired) onAuthenticationRequired()
    }
    Column(modifier = modifier.fillMaxSize().background(pageBackground).imePadding()) {
        // A draft with no id is treated as a new address, and one with an id as an edit; only the
        // title depends on this.
        SakuraHeader(title = if (state.draft.id == null) AppCopy.text("copy.account.address.text.015") else AppCopy.text("copy.account.address.text.024"), onBack = onBack)
        if (state.isLoading) {
            LoadingPane(Modifier.weight(1f))
        } else {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(32.rpx),
            ) {
                AddressRecognizeCard(areaTree = areaTree, viewModel = viewModel)
                Spacer(Modifier.height(32.rpx))
                Surface(shape = RoundedCornerShape(32.rpx), color = Color.White) {
                    Column(modifier = Modifier.padding(horizontal = 32.rpx)) {
                        AddressInputRow(
                            label = AppCopy.text("copy.account.address.text.009"),
                            value = state.draft.name,
                            onValueChange = { viewModel.setName(it.take(20)) },
                            hint = AppCopy.text("copy.account.address.text.027"),
                        )
                        HorizontalDivider(color = outlinePink, thickness = 1.rpx)
                        // The row opens the picker only when there are areas to pick from. With an
                        // empty tree it stays inert and shows its own hint.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .heightIn(min = 104.rpx)
                                .clickable(enabled = areaTree.isNotEmpty()) { showRegionPicker = true },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(AppCopy.text("copy.account.address.text.019"), modifier = Modifier.width(150.rpx), color = textSecondary, fontSize = 28.rsp)
                            // Blank levels are dropped before joining, so province "P", city ""
                            // and district "D" read "P / D", and all blank gives "" and a hint.
                            val regionSummary = listOf(state.draft.province, state.draft.city, state.draft.district)
                                .filter { it.isNotBlank() }
                                .joinToString(" / ")
                            Text(
                                text = regionSummary.ifBlank {
                                    if (areaTree.isEmpty()) AppCopy.text("copy.account.address.text.007") else AppCopy.text("copy.account.address.text.031")
                                },
                                color = if (regionSummary.isBlank()) textTertiary else textPrimary,
                                fontSize = 28.rsp,
                            )
                        }
                        HorizontalDivider(color = outlinePink, thickness = 1.rpx)
                        AddressInputRow(
                            label = AppCopy.text("copy.account.address.text.025"),
                            value = state.draft.detail,
                            onValueChange = { viewModel.setDetail(it.take(100)) },
                            hint = AppCopy.text("copy.account.address.text.029"),
                        )
                        HorizontalDivider(color = outlinePink, thickness = 1.rpx)
                        AddressInputRow(
                            label = AppCopy.text("copy.account.address.text.013"),
                            value = state.draft.mobile,
                            onValueChange = { viewModel.setMobile(it.take(11)) },
                            hint = AppCopy.text("copy.account.address.text.026"),
                            keyboardType = KeyboardType.Phone,
                        )
                        HorizontalDivider(color = outlinePink, thickness = 1.rpx)
                        // Default flag of the address being edited.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(104.rpx)
                                .clickable { viewModel.setDefault(!state.draft.isDefault) },
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(AppCopy.text("copy.account.address.text.041"), modifier = Modifier.weight(1f), color = textSecondary, fontSize = 28.rsp)
                            SakuraCheck(checked = state.draft.isDefault, onClick = { viewModel.setDefault(!state.draft.isDefault) })
                        }
                    }
                }
                state.errorMessage?.let { Text(it, modifier = Modifier.padding(top = 24.rpx), color = crimson, fontSize = 24.rsp) }
            }
        }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(horizontal = 32.rpx, vertical = 24.rpx),
        ) {
            // Disabled while saving or loading, which blocks a second save during a request; the
            // label also changes during the save.
            SakuraButton(
                text = if (state.isSaving) AppCopy.text("copy.account.address.text.003") else AppCopy.text("copy.account.address.text.002"),
                onClick = { viewModel.save() },
                enabled = !state.isSaving && !state.isLoading,
                modifier = Modifier.fillMaxWidth().height(88.rpx),
            )
        }
    }
    if (showRegionPicker) {
        RegionPickerDialog(
            areaTree = areaTree,
            draft = state.draft,
            onDismiss = { showRegionPicker = false },
            onSelected = { selection ->
                viewModel.setRegion(
                    province = selection.province.area.name,
                    provinceCode = selection.province.addressCode,
                    city = selection.city.area.name,
                    cityCode = selection.city.addressCode,
                    district = selection.district.area.name,
                    districtCode = selection.district.addressCode,
                )
                showRegionPicker = false
            },
        )
    }
}


/**
 * Turns pasted free text into draft fields. AddressSmartParser splits the text, and each
 * recognized part is pushed to the view model. A summary line then shows what was filled.
 */
@Composable
private fun AddressRecognizeCard(
    areaTree: List<AreaNode>,
    viewModel: AddressEditorViewModel,
) {
    val context = LocalContext.current
    // Both the raw text and the summary use plain remember, so they are lost when the card leaves
    // composition or is recreated, while the draft in the view model stays.
    var rawInput by remember { mutableStateOf("") }
    var summary by remember { mutableStateOf<String?>(null) }
    Surface(
        shape = RoundedCornerShape(32.rpx),
        color = Color.White,
    ) {
        Column(modifier = Modifier.padding(32.rpx)) {
            BasicTextField(
                value = rawInput,
                onValueChange = { rawInput = it },
                textStyle = TextStyle(color = textPrimary, fontSize = 26.rsp, lineHeight = 37.rsp),
                decorationBox = { inner -> inner() },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 150.rpx),
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.rpx),
                horizontalArrangement = Arrangement.End,
            ) {
                // The button is disabled with an empty area tree, since region matching needs the
                // tree.
                SakuraButton(
                    text = AppCopy.text("copy.account.address.button.002"),
                    enabled = areaTree.isNotEmpty(),
                    modifier = Modifier.height(72.rpx),
                    onClick = {
                        val parsed = AddressSmartParser.parse(rawInput, areaTree)
                        if (!parsed.recognized) {
                            // When nothing is recognized, a toast is shown and no field of the
                            // draft is touched.
                            Toast.makeText(context, AppCopy.text("copy.account.address.text.044"), Toast.LENGTH_SHORT).show()
                            return@SakuraButton
                        }
                        parsed.receiver?.let(viewModel::setName)
                        parsed.mobile?.let(viewModel::setMobile)
                        if (parsed.hasRegion) {
                            // The region is applied only when findParsedRegion finds a match in
                            // the tree; otherwise the draft keeps its current region while name,
                            // mobile and detail still update. A match with no district writes
                            // empty district name and code.
                            findParsedRegion(
                                areaTree = areaTree,
                                provinceName = parsed.province.orEmpty(),
                                cityName = parsed.city.orEmpty(),
                                districtName = parsed.district,
                            )?.let { region ->
                                viewModel.setRegion(
                                    province = region.province.area.name,
                                    provinceCode = region.province.addressCode,
                                    city = region.city.area.name,
                                    cityCode = region.city.addressCode,
                                    district = region.district?.area?.name.orEmpty(),
                                    districtCode = region.district?.addressCode.orEmpty(),
                                )
                            }
                        }
                        if (parsed.detail.isNotEmpty()) viewModel.setDetail(parsed.detail)
                        summary = AppCopy.text("copy.account.address.text.043", "fields" to buildList {
                            // The summary lists only the parts the parser returned, using parsed
                            // values rather than the tree's names. The parts are joined with the
                            // ideographic space U+3000, and the list is passed to AppCopy as the
                            // "fields" argument.
                            parsed.receiver?.let { add("${AppCopy.text("copy.account.address.text.009")} $it") }
                            parsed.mobile?.let { add("${AppCopy.text("copy.account.address.text.013")} $it") }
                            if (parsed.hasRegion) add("${AppCopy.text("copy.account.address.text.019")} ${listOfNotNull(parsed.province, parsed.city, parsed.district).joinToString(" / ")}")
                            if (parsed.detail.isNotEmpty()) add("${AppCopy.text("copy.account.address.text.025")} ${parsed.detail}")
                        }.joinToString("\u3000"))
                    },
                )
            }
            summary?.let { Text(text = it, modifier = Modifier.padding(top = 20.rpx), color = deepSakura, fontSize = 24.rsp, lineHeight = 34.rsp) }
        }
    }
}
/**
 * A fixed-height, single-line labeled field. It has no state of its own: the caller owns the
 * value, and every change goes out through onValueChange.
 */
@Composable
private fun AddressInputRow(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    hint: String,
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(104.rpx),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.width(150.rpx), color = textSecondary, fontSize = 28.rsp)
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
            textStyle = TextStyle(color = textPrimary, fontSize = 28.rsp),
            decorationBox = { inner ->
                Box {
                    // The hint sits in the same Box beneath the real text field and shows only
                    // while the value is empty, so it disappears on the first typed character.
                    if (value.isEmpty()) Text(hint, color = textTertiary, fontSize = 28.rsp)
                    inner()
                }
            },
            modifier = Modifier.weight(1f),
        )
    }
}

/**
 * A three-step province, city and district picker over the area tree. It starts from the region
 * found for the draft, and it only reports a selection in which all three levels carry an address
 * code.
 */
@Composable
private fun RegionPickerDialog(
    areaTree: List<AreaNode>,
    draft: AddressDraft,
    onDismiss: () -> Unit,
    onSelected: (AddressRegionSelection) -> Unit,
) {
    // The lookup result is the starting point only. The three selection holders below use remember
    // without keys, so they do not follow later changes to initial while the dialog stays open.
    val initial = remember(areaTree, draft) { findAddressRegion(areaTree, draft) }
    // The picker always opens on the province step, even when the draft already has a full region.
    var step by remember { mutableStateOf(RegionPickerStep.Province) }
    var province by remember { mutableStateOf(initial?.province) }
    var city by remember { mutableStateOf(initial?.city) }
    var district by remember { mutableStateOf(initial?.district) }
    // Each step lists the children of the level above. With no province or city chosen the list is
    // empty, and the empty-state text below is shown.
    val options = when (step) {
        RegionPickerStep.Province -> areaTree
        RegionPickerStep.City -> province?.children.orEmpty()
        RegionPickerStep.District -> city?.children.orEmpty()
    }
    // The !! below only runs when complete is true, so none of the three values is null there. Any
    // blank code, such as a district without one, keeps confirm disabled.
    val complete = province != null && city != null && district != null
    // Confirm only once every level of the selection carries an address code.
    val confirmEnabled = complete && listOf(
        province!!.addressCode,
        city!!.addressCode,
        district!!.addressCode,
    ).all(String::isNotBlank)
    // The path of the names chosen so far, shown under the title; for example, province "P" with
    // no city yet reads "P".
    val selectedPath = listOfNotNull(province?.area?.name, city?.area?.name, district?.area?.name)
        .filter(String::isNotBlank)
        .joinToString(" / ")
    SakuraDialogFrame(onDismiss = onDismiss) {
        Text(
            text = when (step) {
                RegionPickerStep.Province -> AppCopy.text("copy.account.address.text.039")
                RegionPickerStep.City -> AppCopy.text("copy.account.address.text.037")
                RegionPickerStep.District -> AppCopy.text("copy.account.address.text.036")
            },
            modifier = Modifier.fillMaxWidth(),
            color = textPrimary,
            fontSize = 30.rsp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Text(
            text = selectedPath.ifBlank { AppCopy.text("copy.account.address.text.030") },
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.rpx),
            color = textTertiary,
            fontSize = 22.rsp,
            textAlign = TextAlign.Center,
        )
        Column(modifier = Modifier
            .fillMaxWidth()
            .weight(1f, fill = false)
            .padding(top = 22.rpx)) {
            if (options.isEmpty()) {
                Text(AppCopy.text("copy.account.address.text.011"))
            } else {
                LazyColumn(modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 420.dp)) {
                    // Area ids are the keys, so ids must be unique within each level of the tree.
                    items(options, key = { it.area.id }) { option ->
                        val selected = when (step) {
                            RegionPickerStep.Province -> province?.area?.id == option.area.id
                            RegionPickerStep.City -> city?.area?.id == option.area.id
                            RegionPickerStep.District -> district?.area?.id == option.area.id
                        }
                        Text(
                            text = option.area.name,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Picking a province clears city and district, and picking a
                                    // city clears district, so a stale lower level can never stay
                                    // under a new parent. Re-tapping the current province still
                                    // clears the two lower levels. Picking a district stays on
                                    // that step until confirm.
                                    when (step) {
                                        RegionPickerStep.Province -> {
                                            province = option
                                            city = null
                                            district = null
                                            step = RegionPickerStep.City
                                        }
                                        RegionPickerStep.City -> {
                                            city = option
                                            district = null
                                            step = RegionPickerStep.District
                                        }
                                        RegionPickerStep.District -> district = option
                                    }
                                }
                                .background(if (selected) softContainer else Color.White)
                                .padding(horizontal = 8.rpx, vertical = 24.rpx),
                            color = if (selected) deepSakura else textPrimary,
                            fontSize = 26.rsp,
                        )
                        HorizontalDivider(color = outlinePink, thickness = 1.rpx)
                    }
                }
            }
        }
        // The back link is hidden on the first step, so the Province branch below exists only to
        // make the when complete.
        if (step != RegionPickerStep.Province) {
            Text(
                text = AppCopy.text("copy.account.address.text.001"),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                        step = when (step) {
                            RegionPickerStep.Province -> RegionPickerStep.Province
                            RegionPickerStep.City -> RegionPickerStep.Province
                            RegionPickerStep.District -> RegionPickerStep.City
                        }
                    }
                    .padding(top = 16.rpx),
                color = deepSakura,
                fontSize = 24.rsp,
                textAlign = TextAlign.Center,
            )
        }
        // Cancel dismisses the picker without a selection. The null returns in onNext only repeat
        // the checks already in confirmEnabled, since the button is disabled until all three
        // levels are set and have codes.
        SakuraDialogActions(
            back = AppCopy.text("copy.account.address.text.006"),
            onBack = onDismiss,
            onNext = {
                onSelected(AddressRegionSelection(province ?: return@SakuraDialogActions, city ?: return@SakuraDialogActions, district ?: return@SakuraDialogActions))
            },
            enabled = confirmEnabled,
            next = AppCopy.text("copy.account.address.text.021"),
        )
    }
}
