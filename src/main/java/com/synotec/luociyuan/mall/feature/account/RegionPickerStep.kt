package com.synotec.luociyuan.mall.feature.account

/**
 * Constants are declared from the broadest region to the narrowest.
 */
private enum class RegionPickerStep { Province, City, District }
