/*
 * Holds the detail screen state for one product id in a single StateFlow and loads the product
 * from the repository on creation and on each refresh. Spec selection and quantity changes update
 * the state at once. Favorite and cart actions run through mutate, which uses the busy flag to let
 * only one such action run at a time. Messages and cart navigation stay in state until the screen
 * calls the matching consume method.
 */
package com.synotec.luociyuan.mall.feature.commerce

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.commerce.canBuy
import com.synotec.luociyuan.mall.data.commerce.CommerceRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ProductDetailViewModel(
    private val repository: CommerceRepository,
    private val productId: Long
) : ViewModel() {
    private val _state = MutableStateFlow(ProductDetailUiState())
    val state: StateFlow<ProductDetailUiState> = _state.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clears error and blocked before loading, while other fields such as quantity and
            // selection are kept until the load finishes.
            _state.value = _state.value.copy(loading = true, error = null, blocked = null)
            // On success the state is rebuilt, so every field not passed here takes its default
            // value, and each spec group key of the product starts with an empty value.
            runCatching { repository.productDetail(productId) }
                .onSuccess { product ->
                    _state.value = ProductDetailUiState(
                        loading = false,
                        product = product,
                        selectedSpecs = product.skuSpecsGroup.keys.associateWith { "" }
                    )
                }
                .onFailure { error -> _state.value = _state.value.failure(error) }
        }
    }

    fun selectSpec(group: String, value: String) {
        val current = _state.value
        // Map plus overwrites the key, so the new value replaces any earlier choice for the same
        // group.
        val specs = current.selectedSpecs + (group to value)
        // Quantity is normalized again against the stock of the SKU the new selection resolves to.
        // It falls back to 1 when no product is loaded or no SKU resolves.
        val sku = current.product?.let { resolveSelectedSku(it, specs) }
        _state.value = current.copy(
            selectedSpecs = specs,
            quantity = normalizedQuantity(current.quantity, sku?.stock ?: 1L),
            message = null
        )
    }

    fun setQuantity(quantity: Int) {
        val current = _state.value
        // Uses the SKU already held in state rather than resolving specs again, with the same
        // fallback of 1.
        _state.value = current.copy(
            quantity = normalizedQuantity(quantity, current.selectedSku?.stock ?: 1L),
            message = null
        )
    }

    fun toggleFavorite() = mutate {
        // The repository toggle runs first; if it throws, mutate records the failure and the local
        // flag and count stay unchanged.
        repository.toggleFavorite(productId)
        val current = _state.value
        current.product?.let { product ->
            val favorite = product.isFavorite != true
            _state.value = current.copy(
                product = product.copy(
                    isFavorite = favorite,
                    favoriteCount = (product.favoriteCount + if (favorite) 1 else -1).coerceAtLeast(0L)
                ),
                message = if (favorite) AppCopy.text("copy.account.favorites.text.002") else AppCopy.text("copy.account.favorites.text.001")
            )
        }
    }

    fun addToCart() = addSelectedToCart(buyNow = false)

    fun buyNow() = addSelectedToCart(buyNow = true)

    fun consumeCartNavigation() {
        _state.value = _state.value.copy(openCart = false)
    }

    private fun addSelectedToCart(buyNow: Boolean) = mutate {
        val current = _state.value
        // With no product loaded nothing happens. Checks then run in order: buyable product,
        // resolved SKU, positive stock; the first that fails sets its message and returns without
        // calling the repository.
        val product = current.product ?: return@mutate
        if (!product.canBuy) {
            _state.value = current.copy(message = AppCopy.text("copy.commerce.cart.feedback.003"))
            return@mutate
        }
        val sku = current.selectedSku
        if (sku == null) {
            _state.value = current.copy(message = AppCopy.text("copy.commerce.cart.feedback.004"))
            return@mutate
        }
        if (sku.stock <= 0) {
            _state.value = current.copy(message = AppCopy.text("copy.commerce.cart.feedback.002"))
            return@mutate
        }
        repository.addToCart(product.id, sku.id, current.quantity)
        // Reads the state again after the suspend call so changes made meanwhile are kept;
        // openCart is set only for buy now and stays set until consumeCartNavigation.
        _state.value = _state.value.copy(
            addedToCart = true,
            openCart = buyNow,
            message = AppCopy.text("copy.commerce.cart.feedback.001")
        )
    }

    fun consumeMessage() {
        // Clears addedToCart together with the message, so both signals reset in one update.
        _state.value = _state.value.copy(message = null, addedToCart = false)
    }

    /**
     * A call made while another mutation runs is dropped. Errors are stored through failure
     * instead of being thrown, and busy is cleared in finally after success, early return or
     * failure alike.
     */
    private fun mutate(block: suspend () -> Unit) {
        if (_state.value.busy) return
        viewModelScope.launch {
            _state.value = _state.value.copy(busy = true, error = null, blocked = null)
            try {
                block()
            } catch (error: Throwable) {
                _state.value = _state.value.failure(error)
            } finally {
                _state.value = _state.value.copy(busy = false)
            }
        }
    }
}
