/*
 * Keeps the login token, member ID and tenant ID in private shared preferences, and calls
 * authenticationChanged after every write. saveAuthentication validates and writes the values
 * together, then notifies once. clearAuthentication removes the token and member ID but keeps the
 * tenant ID.
 */
package com.synotec.luociyuan.mall.core.session

import android.content.Context
import androidx.core.content.edit
import com.synotec.luociyuan.mall.core.copy.AppCopy

class SessionStore(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * Called directly inside each setter and inside save or clear, so a listener fires once per
     * write.
     */
    var authenticationChanged: (() -> Unit)? = null
    var token: String
        get() = preferences.getString(KEY_TOKEN, "") ?: ""
        set(value) {
            preferences.edit { putString(KEY_TOKEN, value) }
            authenticationChanged?.invoke()
        }
    /**
     * Zero or negative IDs are never kept: the getter turns a missing key, read as 0, into null,
     * and the setter removes the key.
     */
    var memberId: Long?
        get() = preferences.getLong(KEY_MEMBER_ID, 0L).takeIf { it > 0L }
        set(value) {
            preferences.edit { if (value != null && value > 0L) putLong(KEY_MEMBER_ID, value) else remove(KEY_MEMBER_ID) }
            authenticationChanged?.invoke()
        }
    var tenantId: String
        get() = preferences.getString(KEY_TENANT_ID, "") ?: ""
        set(value) {
            preferences.edit { putString(KEY_TENANT_ID, value) }
            authenticationChanged?.invoke()
        }

    /**
     * Needs both a non-blank token and a positive member ID; the tenant ID plays no part.
     */
    val isAuthenticated: Boolean
        get() = token.isNotBlank() && memberId != null

    fun saveAuthentication(token: String, memberId: Long, tenantId: String = "") {
        if (token.isBlank()) throw IllegalArgumentException(AppCopy.text("copy.account.login.text.028"))
        if (memberId <= 0L) throw IllegalArgumentException(AppCopy.text("copy.account.login.text.006"))
        preferences.edit {
            putString(KEY_TOKEN, token)
            putLong(KEY_MEMBER_ID, memberId)
            // A blank tenant ID leaves any earlier stored tenant in place instead of overwriting
            // it.
            if (tenantId.isNotBlank()) putString(KEY_TENANT_ID, tenantId)
        }
        authenticationChanged?.invoke()
    }

    fun clearAuthentication() {
        preferences.edit {
            remove(KEY_TOKEN)
            remove(KEY_MEMBER_ID)
        }
        authenticationChanged?.invoke()
    }

    private companion object {
        const val PREFERENCES_NAME = "luociyuan_app_context"
        const val KEY_TOKEN = "auth_token"
        const val KEY_MEMBER_ID = "member_id"
        const val KEY_TENANT_ID = "tenant_id"
    }
}
