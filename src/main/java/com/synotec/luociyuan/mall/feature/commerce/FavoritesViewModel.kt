/*
 * Keeps the favourites screen state in a StateFlow and updates it from CommerceRepository inside
 * viewModelScope coroutines. refresh runs once on creation and again on demand; it shows a loading
 * state, then the fetched list or a failure state. remove asks the server for the current
 * favourites, toggles the product only if it is still listed, and then drops it from the local
 * list. If any of that fails, the list stays as it is and the state is passed through failure.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class FavoritesViewModel(
    private val repository: CommerceRepository
) : ViewModel() {
    private val _state = MutableStateFlow(FavoritesUiState())
    val state: StateFlow<FavoritesUiState> =
        _state.asStateFlow()

    /**
     * Holds the product ids whose removal is still running; a second remove for the same id
     * returns at once until the first one finishes.
     */
    private val removing = mutableSetOf<Long>()

    init { refresh() }

    /**
     * 整表重新拉取收藏列表。
     * 创建时会立刻拉一次。
     */
    fun refresh() {
        viewModelScope.launch {
            _state.value = FavoritesUiState(loading = true)
            runCatching {
                repository.favorites()
            }.fold(
                onSuccess = { _state.value = FavoritesUiState(loading = false, items = it) },
                onFailure = { _state.value = FavoritesUiState(loading = false).failure(it) }
            )
        }
    }

    /**
     * 取消收藏：先切换该商品的收藏状态。
     * 成功后，同步从页面列表里移除该商品。
     */
    fun remove(productId: Long) {
        if (!removing.add(productId)) return
        viewModelScope.launch {
            // Items leave the list only after the toggle succeeds or the server no longer lists
            // them as favourites; on failure they stay and the current state is handed on.
            runCatching {
                // A product that is already missing from the server list is not toggled, but it is
                // still removed from the local list.
                if (repository.favorites().any { it.id == productId }) {
                    repository.toggleFavorite(productId)
                }
            }
                .onSuccess {
                    _state.value = _state.value.copy(
                        items = _state.value.items.filterNot { it.id == productId }
                    )
                }
                .onFailure { _state.value = _state.value.failure(it) }
            // Runs after both success and failure, so the same product can be removed again later.
            removing.remove(productId)
        }
    }
}
