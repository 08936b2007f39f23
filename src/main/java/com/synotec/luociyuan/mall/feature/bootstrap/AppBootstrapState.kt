/*
 * Immutable snapshot of startup loading: progress and tenant flags, fetched metadata and an
 * optional warning, with getters that read through the nullable metadata.
 */
package com.synotec.luociyuan.mall.feature.bootstrap

import com.synotec.luociyuan.mall.core.model.common.AppMetadata
import com.synotec.luociyuan.mall.core.model.common.AreaNode
import com.synotec.luociyuan.mall.core.model.common.FooterItemDto

data class AppBootstrapState(
    val isLoading: Boolean = true,
    val tenantReady: Boolean = false,
    val metadata: AppMetadata? = null,
    val warning: String? = null,
) {
    // 元数据缺失时返回安全的默认值。
    val footerItems: List<FooterItemDto>
        get() = metadata?.footerItems.orEmpty()

    val copyright: String
        get() = metadata?.copyright.orEmpty()

    val defaultShareImageUrl: String?
        get() = metadata?.shareImageUrl

    val areaTree: List<AreaNode>
        get() = metadata?.areaTree.orEmpty()

    /**
     * Off unless metadata exists and the flag is true.
     */
    val publicOrderEntryEnabled: Boolean
        get() = metadata?.publicOrderEntryEnabled == true

    /**
     * On unless metadata explicitly sets it false, so missing metadata keeps it on.
     */
    val catalogDomainTabsEnabled: Boolean
        get() = metadata?.catalogDomainTabsEnabled != false

    /**
     * Depends only on warning, so a degraded state can still hold metadata.
     */
    val isDegraded: Boolean
        get() = warning != null
}
