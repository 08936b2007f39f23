/*
 * Records in private preferences whether the agreement was accepted; accepted reads the flag,
 * which stays false until accept() saves it.
 */
package com.synotec.luociyuan.mall.core.consent

import android.annotation.SuppressLint
import android.content.Context

class AgreementGate(context: Context) {
    private val preferences = context.getSharedPreferences("agreement_gate_v1", Context.MODE_PRIVATE)

    val accepted: Boolean
        get() = preferences.getBoolean(KEY_ACCEPTED, false)

    @SuppressLint("UseKtx")
    fun accept() {
        // commit() writes synchronously and returns false on failure, so check throws
        // IllegalStateException rather than letting the caller continue as if acceptance was
        // saved.
        check(preferences.edit().putBoolean(KEY_ACCEPTED, true).commit())
    }

    private companion object {
        const val KEY_ACCEPTED = "accepted"
    }
}
