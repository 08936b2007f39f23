/*
 * The three row kinds an OrderHubItem can carry in its kind field.
 */
package com.synotec.luociyuan.mall.feature.orders

enum class OrderHubItemKind { STANDARD, BLIND, PACKAGE }
