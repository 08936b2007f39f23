/*
 * Holds an address being created or edited as a flow of AddressEditorState wrapping an
 * AddressDraft. Every field setter goes through update, which swaps in a changed draft and clears
 * errorMessage. A positive addressId starts load from init, which replaces the draft with the
 * repository's copy. save sends the draft to the repository and raises saved, which the screen
 * resets with consumeSaved. A failure in load or save sets errorMessage and
 * authenticationRequired.
 */
package com.synotec.luociyuan.mall.feature.account

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.model.account.AddressDraft
import com.synotec.luociyuan.mall.data.account.AccountRepository
import com.synotec.luociyuan.mall.data.account.toDraft
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AddressEditorViewModel(
    private val repository: AccountRepository,
    private val memberId: Long,
    addressId: Long? = null,
) : ViewModel() {
    /**
     * isLoading is true only for a positive addressId and is set back to false once the load
     * finishes, whether it succeeds or fails.
     */
    private val _state = MutableStateFlow(AddressEditorState(isLoading = addressId != null && addressId > 0))
    val state: StateFlow<AddressEditorState> = _state.asStateFlow()

    init {
        // A null, zero or negative id skips loading, so the editor keeps its initial draft.
        addressId?.takeIf { it > 0 }?.let(::load)
    }

    fun setName(value: String) = update { copy(name = value) }
    /**
     * Keeps only digits and at most 11 of them, e.g. "+86 138 0013 8000" becomes "86138001380".
     */
    fun setMobile(value: String) = update { copy(mobile = value.filter(Char::isDigit).take(11)) }
    fun setProvince(value: String) = update { copy(province = value) }
    fun setCity(value: String) = update { copy(city = value) }
    fun setDistrict(value: String) = update { copy(district = value) }
    fun setDetail(value: String) = update { copy(detail = value) }
    fun setAlias(value: String) = update { copy(alias = value) }
    fun setDefault(value: Boolean) = update { copy(isDefault = value) }

    fun setRegion(
        province: String,
        provinceCode: String,
        city: String,
        cityCode: String,
        district: String,
        districtCode: String,
    ) {
        // All six names and codes change in one update, so the state never mixes parts of two
        // regions.
        update {
            copy(
                province = province,
                provinceCode = provinceCode,
                city = city,
                cityCode = cityCode,
                district = district,
                districtCode = districtCode,
            )
        }
    }

    fun save() {
        // Returns early while a save is in progress.
        if (_state.value.isSaving) return
        // The draft is read before the coroutine starts, so edits made during the save are not
        // sent.
        val draft = _state.value.draft
        viewModelScope.launch {
            // Clears the error and saved flag left by any earlier attempt.
            _state.value = _state.value.copy(isSaving = true, errorMessage = null, saved = false)
            try {
                repository.saveAddress(memberId, draft)
                _state.value = _state.value.copy(isSaving = false, saved = true)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling viewModelScope is not reported as an error.
                throw e
            } catch (e: Throwable) {
                _state.value = _state.value.copy(
                    isSaving = false,
                    errorMessage = e.toAccountMessage(),
                    authenticationRequired = e.isAuthenticationRequired(),
                )
            }
        }
    }

    fun consumeSaved() {
        // The screen calls this after acting on saved, so it does not react to the same save
        // again.
        _state.value = _state.value.copy(saved = false)
    }

    private fun load(id: Long) {
        viewModelScope.launch {
            try {
                val address = repository.loadAddress(id)
                // Replaces the whole draft, so edits made before the load finishes are lost.
                _state.value = _state.value.copy(isLoading = false, draft = address.toDraft())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                _state.value = _state.value.copy(
                    isLoading = false,
                    errorMessage = e.toAccountMessage(),
                    authenticationRequired = e.isAuthenticationRequired(),
                )
            }
        }
    }

    private fun update(transform: AddressDraft.() -> AddressDraft) {
        _state.value = _state.value.copy(draft = _state.value.draft.transform(), errorMessage = null)
    }
}
