/*
 * Form state for editing an address: loading and saving flags, the draft being edited, errors,
 * save result, and whether login is required.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.AddressDraft

data class AddressEditorState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val draft: AddressDraft = AddressDraft(),
    val errorMessage: String? = null,
    val saved: Boolean = false,
    val authenticationRequired: Boolean = false,
)
