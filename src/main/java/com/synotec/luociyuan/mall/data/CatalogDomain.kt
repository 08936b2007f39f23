/*
 * Catalog domains; for non-MALL domains loadCatalog sends kind as the feed request's kind filter.
 */
package com.synotec.luociyuan.mall.data

enum class CatalogDomain(val kind: Int) {
    MALL(1),
    BLIND_BOX(3),
    GROUP_BUY(4),
}
