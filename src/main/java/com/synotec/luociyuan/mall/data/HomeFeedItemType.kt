/*
 * Feed entry kinds, named like the three CatalogDomain values.
 */
package com.synotec.luociyuan.mall.data

enum class HomeFeedItemType {
    PRODUCT,
    BLIND_BOX,
    GROUP_BUY,
}
