/*
 * Exposes toggleNewPasswordVisibility on one AuthViewModel as a no-argument function value.
 */
package com.synotec.luociyuan.mall.feature.account

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The base gets the bound instance, owner class, method name and JVM descriptor of the target.
 */
internal class ToggleNewPasswordVisibilityReference(
    private val viewModel: AuthViewModel
) : () -> Any?, FunctionReferenceImpl(
    0,
    viewModel,
    AuthViewModel::class.java,
    "toggleNewPasswordVisibility",
    "toggleNewPasswordVisibility()V",
    0,
) {
    override fun invoke() = viewModel.toggleNewPasswordVisibility()
}
