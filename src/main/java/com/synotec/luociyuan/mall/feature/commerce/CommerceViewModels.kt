/*
 * Turns throwables into text for the user and folds failures into each commerce screen state.
 * userMessage keeps an API message as it is, picks copy text for unknown-host and timeout errors,
 * and otherwise uses a non-blank message or fallback copy. Each failure extension clears loading
 * and sets either blocked, from a capability exception, or error, from userMessage, leaving the
 * other fields unchanged.
 */
package com.synotec.luociyuan.mall.feature.commerce

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.network.ApiException
import com.synotec.luociyuan.mall.data.commerce.CommerceCapabilityException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * An ApiException message is returned even when it is null or blank; only the else branch falls
 * back to copy text.
 */
internal fun Throwable.userMessage(): String? = when (this) {
    is ApiException -> message
    is UnknownHostException -> AppCopy.text("copy.commerce.shared.text.002")
    is SocketTimeoutException -> AppCopy.text("copy.commerce.shared.text.003")
    else -> message?.takeIf(String::isNotBlank) ?: AppCopy.text("copy.commerce.shared.fallback.002")
}

/**
 * A capability exception sets blocked without clearing error, so an earlier error text stays in
 * the state.
 */
internal fun ProductDetailUiState.failure(error: Throwable): ProductDetailUiState =
    if (error is CommerceCapabilityException) copy(loading = false, blocked = error.blocked) else copy(loading = false, error = error.userMessage())

internal fun FavoritesUiState.failure(error: Throwable): FavoritesUiState =
    if (error is CommerceCapabilityException) copy(loading = false, blocked = error.blocked) else copy(loading = false, error = error.userMessage())

internal fun CartUiState.failure(error: Throwable): CartUiState =
    if (error is CommerceCapabilityException) copy(loading = false, blocked = error.blocked) else copy(loading = false, error = error.userMessage())

internal fun CheckoutUiState.failure(error: Throwable): CheckoutUiState =
    if (error is CommerceCapabilityException) copy(loading = false, blocked = error.blocked) else copy(loading = false, error = error.userMessage())

internal fun OrdersUiState.failure(error: Throwable): OrdersUiState =
    if (error is CommerceCapabilityException) copy(loading = false, blocked = error.blocked) else copy(loading = false, error = error.userMessage())

internal fun OrderDetailUiState.failure(error: Throwable): OrderDetailUiState =
    if (error is CommerceCapabilityException) copy(loading = false, blocked = error.blocked) else copy(loading = false, error = error.userMessage())
