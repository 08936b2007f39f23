/*
 * Exposes setNewPassword on one AuthViewModel as a function value that takes a String.
 */
package com.synotec.luociyuan.mall.feature.account

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1 matches the single String parameter in the descriptor given to the base.
 */
internal class SetNewPasswordReference(
    private val viewModel: AuthViewModel
) : (String) -> Any?, FunctionReferenceImpl(
    1,
    viewModel,
    AuthViewModel::class.java,
    "setNewPassword",
    "setNewPassword(Ljava/lang/String;)V",
    0
) {
    override fun invoke(value: String) = viewModel.setNewPassword(value)
}
