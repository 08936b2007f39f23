package com.synotec.luociyuan.mall.data.common

import com.synotec.luociyuan.mall.core.copy.AppCopy
import com.synotec.luociyuan.mall.core.model.common.AppMetadata
import com.synotec.luociyuan.mall.core.model.common.FooterItemDto
import com.synotec.luociyuan.mall.core.model.common.buildAreaTree
import com.synotec.luociyuan.mall.core.network.common.CommonApi
import com.synotec.luociyuan.mall.core.network.common.EmptyCommonRequest
import com.synotec.luociyuan.mall.core.network.common.MetaBatchRequest
import com.synotec.luociyuan.mall.core.network.common.ShareImageRequest
import com.synotec.luociyuan.mall.core.network.requireData
import com.synotec.luociyuan.mall.core.session.SessionStore
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Builds the app-wide AppMetadata from three CommonApi calls, taking the tenant id from the
 * session and passing sessionStore::clearAuthentication as the callback to every requireData call.
 */
class CommonRepository(
    private val api: CommonApi,
    private val sessionStore: SessionStore,
    moshi: Moshi
) {
    /**
     * Parses the footer metadata value, which holds a JSON array stored as a string, into a list
     * of FooterItemDto.
     */
    private val footerAdapter = moshi.adapter<List<FooterItemDto>>(
        Types.newParameterizedType(List::class.java, FooterItemDto::class.java)
    )

    /**
     * Starts the three requests concurrently inside coroutineScope, so if the meta or area request
     * throws, the scope cancels the other requests and rethrows.
     */
    suspend fun loadMetadata(): AppMetadata = coroutineScope {
        // A missing or non-numeric tenant id, such as "abc", fails here before any request is
        // sent.
        val tenantId = sessionStore.tenantId.toLongOrNull()
            ?: throw IllegalStateException(AppCopy.text("copy.common.data.feedback.001").toString())

        val metaDeferred = async {
            requireData(
                api.metaBatch(
                    MetaBatchRequest(
                        groupId = "27",
                        metaKeys = listOf(META_FOOTER, META_COPYRIGHT, META_PUBLIC_ORDER_ENTRY, META_CATALOG_DOMAIN_TABS)
                    )
                ),
                sessionStore::clearAuthentication
            )
        }
        // A failure of this request is turned into a null share image URL instead of failing the
        // whole load.
        val shareImageDeferred = async {
            runCatching {
                requireData(
                    api.shareImage(
                        ShareImageRequest(
                            currentGroupId = "27",
                            currentTenantId = tenantId,
                            currentAppid = "YOUR_WECHAT_APP_ID"
                        )
                    ),
                    sessionStore::clearAuthentication
                )
            }.getOrNull()
        }
        // This result goes through buildAreaTree once all the metadata fields have been read.
        val areasDeferred = async {
            requireData(
                api.areaList(EmptyCommonRequest()),
                sessionStore::clearAuthentication
            )
        }

        val metadata = metaDeferred.await()
        // Only the first entry with the footer key is used. A missing entry or unparsable JSON
        // gives an empty list, and the items are sorted ascending by sort.
        val footerItems = metadata.firstOrNull { item ->
            item.metaKey == META_FOOTER
        }?.metaValue
            ?.let { rawValue ->
                runCatching { footerAdapter.fromJson(rawValue) }
                    .getOrNull()
            }
            .orEmpty()
            .sortedBy(FooterItemDto::sort)
        // A missing entry or a null value becomes an empty string.
        val copyright = metadata.firstOrNull { item -> item.metaKey == META_COPYRIGHT }
            ?.metaValue
            .orEmpty()
        val shareImageUrl = shareImageDeferred.await()
        val areaTree = buildAreaTree(areasDeferred.await())
        // Anything other than "true" (case ignored) gives false, including a missing entry, so
        // "TRUE" enables the entry and "yes" does not.
        val publicOrderEntryEnabled = metadata
            .firstOrNull { item -> item.metaKey == META_PUBLIC_ORDER_ENTRY }
            ?.metaValue
            .equals("true", ignoreCase = true)
        // A missing entry yields null, which counts as enabled, as do values like "0" or "no".
        val catalogDomainTabsFlag = metadata
            .firstOrNull { item -> item.metaKey == META_CATALOG_DOMAIN_TABS }
            ?.metaValue
        // Tabs stay enabled unless the flag is explicitly "false".
        val catalogDomainTabsEnabled = !catalogDomainTabsFlag.equals("false", ignoreCase = true)

        AppMetadata(
            footerItems = footerItems,
            copyright = copyright,
            shareImageUrl = shareImageUrl,
            areaTree = areaTree,
            publicOrderEntryEnabled = publicOrderEntryEnabled,
            catalogDomainTabsEnabled = catalogDomainTabsEnabled
        )
    }

    /**
     * These keys are both the keys sent in the batch request and the keys matched by exact
     * equality against each returned metaKey.
     */
    private companion object {
        const val META_FOOTER = "_meta_mall_footer_bar"
        const val META_COPYRIGHT = "_meta_app_copyright"
        const val META_PUBLIC_ORDER_ENTRY = "_meta_public_order_entry_enabled"
        const val META_CATALOG_DOMAIN_TABS = "_meta_catalog_domain_tabs_enabled"
    }
}
