package com.synotec.luociyuan.mall.data

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.TenantDto

fun selectTenant(
    tenants: List<TenantDto>,
    persistedTenantId: String,
): TenantDto {
    // Stray whitespace in the stored id would otherwise miss its tenant.
    val normalizedPersistedTenantId = persistedTenantId.trim()
    // No match falls back to the first tenant; an empty list throws.
    return tenants.firstOrNull { tenant -> tenant.id.toString() == normalizedPersistedTenantId }
        ?: tenants.firstOrNull()
        ?: error(AppCopy.text("copy.common.data.text.001"))
}
