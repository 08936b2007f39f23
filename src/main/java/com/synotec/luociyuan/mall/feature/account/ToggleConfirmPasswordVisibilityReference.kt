/*
 * Exposes toggleConfirmPasswordVisibility on one AuthViewModel as a no-argument function value
 * that also carries metadata naming that method.
 */
package com.synotec.luociyuan.mall.feature.account

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ToggleConfirmPasswordVisibilityReference(
    private val viewModel: AuthViewModel
) : () -> Any?, FunctionReferenceImpl(
    0,
    viewModel,
    AuthViewModel::class.java,
    "toggleConfirmPasswordVisibility",
    "toggleConfirmPasswordVisibility()V",
    0,
) {
    /**
     * Each call delegates to the bound view model.
     */
    override fun invoke() = viewModel.toggleConfirmPasswordVisibility()
}
