/*
 * Holds the address-book screen state in one StateFlow and changes it only by copying the latest
 * value. Construction starts a load; refresh replaces the list from the repository, while
 * setDefault and remove send one change to the repository and then patch the local list instead of
 * reloading it. Both changes pass through mutate, which records the busy address id and drops new
 * requests while one is recorded. Failures become an error message plus an authentication flag,
 * and coroutine cancellation is rethrown rather than shown as an error.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.data.account.AccountRepository
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 收货地址列表的数据源。
 */
class AddressListViewModel(
    private val repository: AccountRepository,
    private val memberId: Long
) : ViewModel() {
    /**
     * Starts as loading so the first collected value already shows a spinner before the refresh
     * launched in init has run.
     */
    private val _state = MutableStateFlow(AddressListState(isLoading = true))
    val state: StateFlow<AddressListState> = _state.asStateFlow()

    /**
     * Each new instance loads the address book once, right away.
     */
    init {
        refresh()
    }

    /**
     * 从服务端重新拉取地址簿。
     *
     * 刷新过程中保留旧地址列表。
     */
    fun refresh() {
        viewModelScope.launch {
            // Clears the old error but keeps the current addresses, so the list stays visible
            // while reloading.
            _state.value = _state.value.copy(isLoading = true, errorMessage = null)
            try {
                val addresses = repository.loadAddresses(memberId)
                // A successful load also resets authenticationRequired, hiding a login prompt left
                // by an earlier failure.
                _state.value = _state.value.copy(
                    isLoading = false,
                    addresses = addresses,
                    authenticationRequired = false
                )
            } catch (error: CancellationException) {
                // Cancellation, for example when the ViewModel is cleared, must escape rather than
                // be turned into an error message.
                throw error
            } catch (error: Throwable) {
                // The previous addresses are kept; only the message and the authentication flag
                // come from the error.
                _state.value = _state.value.copy(
                    isLoading = false,
                    errorMessage = error.toAccountMessage(),
                    authenticationRequired = error.isAuthenticationRequired()
                )
            }
        }
    }

    /**
     * 将目标地址设为默认，成功后更新本地列表中的默认项。
     */
    fun setDefault(addressId: Long) {
        mutate(addressId) {
            // If this call throws, the local update below never runs, so the list changes only
            // after the server accepts.
            repository.setDefaultAddress(addressId)
            _state.value = _state.value.copy(
                addresses = _state.value.addresses.withDefault(addressId)
            )
        }
    }

    /**
     * 删除地址，成功后从当前列表中移除该项。
     */
    fun remove(addressId: Long) {
        mutate(addressId) {
            // Same order as setDefault: the item leaves the list only after the repository call
            // returns.
            repository.removeAddress(addressId)
            _state.value = _state.value.copy(
                addresses = _state.value.addresses.withoutAddress(addressId)
            )
        }
    }

    /**
     * 同一时刻只允许一个地址变更操作；已有变更进行中时直接忽略新的请求。
     */
    private fun mutate(addressId: Long, block: suspend () -> Unit) {
        // Any recorded id blocks every address, not just this one, and the dropped request gives
        // no feedback.
        if (_state.value.mutatingAddressId != null) return
        viewModelScope.launch {
            // Recording the id lets the screen mark the row being changed, and it also clears the
            // previous error.
            _state.value = _state.value.copy(
                mutatingAddressId = addressId,
                errorMessage = null
            )
            try {
                block()
                // block has already patched the list, so only the busy marker is cleared here.
                _state.value = _state.value.copy(mutatingAddressId = null)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                // Clearing the marker here lets later changes through again after a failure.
                _state.value = _state.value.copy(
                    mutatingAddressId = null,
                    errorMessage = error.toAccountMessage(),
                    authenticationRequired = error.isAuthenticationRequired()
                )
            }
        }
    }
}
