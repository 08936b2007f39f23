/*
 * Loads the account overview for the current member and publishes it as screen state. With no
 * valid member id the state is Guest. Otherwise refresh emits Loading, then either Ready with the
 * repository's overview or Failed with a message and a login-required flag. bindMember switches
 * members and reloads.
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

class AccountViewModel(
    private val repository: AccountRepository,
    memberId: Long?,
) : ViewModel() {
    /**
     * Zero or negative ids are treated the same as no member.
     */
    private var activeMemberId: Long? = memberId?.takeIf { it > 0 }
    private val _state = MutableStateFlow<AccountScreenState>(
        if (activeMemberId == null) AccountScreenState.Guest else AccountScreenState.Loading,
    )

    val state: StateFlow<AccountScreenState> = _state.asStateFlow()

    init {
        if (activeMemberId != null) refresh()
    }

    fun bindMember(memberId: Long?) {
        activeMemberId = memberId?.takeIf { it > 0 }
        if (activeMemberId == null) {
            _state.value = AccountScreenState.Guest
        } else {
            refresh()
        }
    }

    fun refresh() {
        val memberId = activeMemberId ?: run {
            _state.value = AccountScreenState.Guest
            return
        }
        viewModelScope.launch {
            _state.value = AccountScreenState.Loading
            _state.value = try {
                AccountScreenState.Ready(repository.loadOverview(memberId))
            } catch (cause: CancellationException) {
                throw cause
            } catch (cause: Throwable) {
                // The login flag lets the screen tell a 403 apart from other errors.
                AccountScreenState.Failed(cause.toAccountMessage(), cause.isAuthenticationRequired())
            }
        }
    }
}
