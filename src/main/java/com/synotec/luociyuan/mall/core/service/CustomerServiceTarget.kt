/*
 * The three ways to open customer-service chat, in resolveTarget's order of preference.
 */
package com.synotec.luociyuan.mall.core.service

enum class CustomerServiceTarget {
    SDK,
    URL,
    QR
}
