/*
 * A placeholder request type with no properties or state.
 */
package com.synotec.luociyuan.mall.core.network.account

class EmptyAccountRequest
