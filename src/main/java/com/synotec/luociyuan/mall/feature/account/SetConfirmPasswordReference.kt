/*
 * Exposes setConfirmPassword on one AuthViewModel as a function value that takes a String.
 */
package com.synotec.luociyuan.mall.feature.account

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SetConfirmPasswordReference(
    private val viewModel: AuthViewModel
) : (String) -> Any?, FunctionReferenceImpl(
    1,
    viewModel,
    AuthViewModel::class.java,
    "setConfirmPassword",
    "setConfirmPassword(Ljava/lang/String;)V",
    0
) {
    /**
     * Each value is passed unchanged to the bound view model.
     */
    override fun invoke(value: String) = viewModel.setConfirmPassword(value)
}
