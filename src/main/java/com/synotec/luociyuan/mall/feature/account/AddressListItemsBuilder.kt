/*
 * Function object that holds every argument addressListContent needs and, when it is given a
 * LazyListScope, emits the address rows into that scope. Its fields are the state and mutable
 * holders themselves, so changes to their values after construction are still seen each time it
 * runs.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import com.synotec.luociyuan.mall.core.model.account.MemberAddress

private class AddressListItemsBuilder(
    private val state: State<AddressListState>,
    private val selectionMode: Boolean,
    private val onSelected: (MemberAddress) -> Unit,
    private val managing: androidx.compose.runtime.MutableState<Boolean>,
    private val onEdit: (Long) -> Unit,
    private val model: AddressListViewModel,
    private val pendingDelete: androidx.compose.runtime.MutableState<MemberAddress?>
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    /**
     * Each run reads the current state value and rebuilds every row from it.
     */
    override fun invoke(scope: LazyListScope) = addressListContent(
        state = state,
        selectionMode = selectionMode,
        onSelected = onSelected,
        managing = managing,
        onEdit = onEdit,
        model = model,
        pendingDelete = pendingDelete,
        scope = scope
    )
}
