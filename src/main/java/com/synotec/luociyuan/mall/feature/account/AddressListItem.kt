/*
 * Builds the rows of the address list. addressListContent registers one item per address, and each
 * AddressListItem wraps addressListCard in a white rounded surface. The state, the managing flag
 * and the pending-delete holder are passed down as holders rather than values, so every row reads
 * and writes the same objects. A tap on a row selects it only in selection mode outside managing.
 * Card actions go to the view model's setDefault, to the onEdit callback, or into pendingDelete,
 * which the card only writes.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.account.MemberAddress
import com.synotec.luociyuan.mall.ui.components.SakuraCheck
import com.synotec.luociyuan.mall.ui.components.getRpx
import com.synotec.luociyuan.mall.ui.components.getRsp
import com.synotec.luociyuan.mall.ui.theme.crimson
import com.synotec.luociyuan.mall.ui.theme.deepSakura
import com.synotec.luociyuan.mall.ui.theme.textPrimary
import com.synotec.luociyuan.mall.ui.theme.textSecondary

@Composable
private fun LazyItemScope.AddressListItem(
    index: Int,
    items: List<MemberAddress>,
    selectionMode: Boolean,
    onSelected: (MemberAddress) -> Unit,
    managing: androidx.compose.runtime.MutableState<Boolean>,
    onEdit: (Long) -> Unit,
    state: State<AddressListState>,
    viewModel: AddressListViewModel,
    pendingDelete: androidx.compose.runtime.MutableState<MemberAddress?>
) {
    // items is the list captured in addressListContent, the same one whose size set the item
    // count, so index falls within it.
    val address = items[index]
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = selectionMode && !managing.value) { onSelected(address) },
        shape = RoundedCornerShape(getRpx(32)),
        color = Color.White
    ) {
        // The card gets the holders, not their values, so it reads managing and state itself
        // during its own composition.
        addressListCard(
            address = address,
            onEdit = onEdit,
            state = state,
            managing = managing,
            viewModel = viewModel,
            pendingDelete = pendingDelete
        )
    }
}

/**
 * Emits one AddressListItem per address in state, keyed by id. The list is read when the scope
 * is built, so every item indexes the same list.
 */
internal fun addressListContent(
    state: State<AddressListState>,
    selectionMode: Boolean,
    onSelected: (MemberAddress) -> Unit,
    managing: androidx.compose.runtime.MutableState<Boolean>,
    onEdit: (Long) -> Unit,
    model: AddressListViewModel,
    pendingDelete: androidx.compose.runtime.MutableState<MemberAddress?>,
    scope: LazyListScope,
) {
    // One list instance is captured by both the key lambda and every item, so the key and the
    // content for a given index always describe the same address.
    val addresses = state.value.addresses
    // Keys are address ids, so a row keeps its remembered state when other addresses are inserted
    // or removed; ids must be unique, because the lazy list rejects duplicate keys.
    scope.items(addresses.size, key = { addresses[it].id }) { index ->
        AddressListItem(index, addresses, selectionMode, onSelected, managing, onEdit, state, model, pendingDelete)
    }
}

/**
 * Name, mobile and full address; while managing, the default switch and the edit and delete
 * actions. Every action is ignored while another address is being changed.
 */
@Composable
private fun addressListCard(
    address: MemberAddress,
    onEdit: (Long) -> Unit,
    state: State<AddressListState>,
    managing: androidx.compose.runtime.MutableState<Boolean>,
    viewModel: AddressListViewModel,
    pendingDelete: androidx.compose.runtime.MutableState<MemberAddress?>,
) {
    // With mutatingAddressId = 7, the card for address 3 is busy as well, so no action is offered
    // on any card until that change ends.
    val busy = state.value.mutatingAddressId != null
    Column(Modifier.fillMaxWidth().padding(getRpx(32)), verticalArrangement = Arrangement.spacedBy(getRpx(12))) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Name and mobile are separated by three spaces; weight(1f) gives this text the
            // remaining width, which keeps the default tag at the right edge.
            Text("${address.name}   ${address.mobile}", color = textPrimary, fontSize = getRsp(28), modifier = Modifier.weight(1f))
            if (address.isDefault) {
                Text(AppCopy.text("copy.account.address.text.040"), color = deepSakura, fontSize = getRsp(22))
            }
        }
        // Long addresses are cut off after three lines.
        Text(address.fullAddress, color = textSecondary, fontSize = getRsp(26), maxLines = 3)
        // Reading the shared managing flag here recomposes the card when it flips, which shows or
        // hides the management row.
        if (managing.value) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Row(
                    Modifier
                        .weight(1f)
                        .clickable(enabled = !busy && !address.isDefault) { viewModel.setDefault(address.id) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The check mark repeats the row's guard because its own onClick is handled
                    // separately and would otherwise bypass the row's enabled flag.
                    SakuraCheck(checked = address.isDefault, onClick = { if (!busy && !address.isDefault) viewModel.setDefault(address.id) })
                    Text(AppCopy.text("copy.account.address.text.041"), Modifier.padding(start = getRpx(12)), color = textSecondary, fontSize = getRsp(24))
                }
                Text(
                    AppCopy.text("copy.account.address.text.023"),
                    Modifier.clickable(enabled = !busy) { onEdit(address.id) }.padding(getRpx(12)),
                    color = deepSakura,
                    fontSize = getRsp(24)
                )
                Text(
                    AppCopy.text("copy.account.address.text.004"),
                    Modifier.clickable(enabled = !busy) { pendingDelete.value = address }.padding(getRpx(12)),
                    color = crimson,
                    fontSize = getRsp(24)
                )
            }
        }
    }
}
