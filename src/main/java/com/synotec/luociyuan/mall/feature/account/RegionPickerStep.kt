/*
 * Stages of a province, then city, then district region selection.
 */
package com.synotec.luociyuan.mall.feature.account

internal enum class RegionPickerStep { Province, City, District }
