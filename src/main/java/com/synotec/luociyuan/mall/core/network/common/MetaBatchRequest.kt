/*
 * Request body for metaBatch, holding the meta keys to fetch for one group.
 */
package com.synotec.luociyuan.mall.core.network.common

data class MetaBatchRequest(
    val groupId: String,
    val metaKeys: List<String>,
)
