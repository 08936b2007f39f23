package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.synotec.luociyuan.mall.core.model.account.MemberAddress
import com.synotec.luociyuan.mall.ui.components.getRpx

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
    // Throws if index is outside items. The caller must pass the same list the count came from.
    val address = items[index]
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = selectionMode && !managing.value) { onSelected(address) },
        shape = RoundedCornerShape(getRpx(32)),
        color = Color.White
    ) {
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
