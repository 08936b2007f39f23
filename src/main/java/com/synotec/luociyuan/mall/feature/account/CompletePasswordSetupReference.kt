/*
 * Exposes completePasswordSetup on one AuthViewModel as a no-argument function value bound to that
 * instance.
 */
package com.synotec.luociyuan.mall.feature.account

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 0 and the descriptor ()V passed to the base describe completePasswordSetup.
 */
internal class CompletePasswordSetupReference(
    private val viewModel: AuthViewModel
) : () -> Any?, FunctionReferenceImpl(
    0,
    viewModel,
    AuthViewModel::class.java,
    "completePasswordSetup",
    "completePasswordSetup()V",
    0,
) {
    override fun invoke() = viewModel.completePasswordSetup()
}
