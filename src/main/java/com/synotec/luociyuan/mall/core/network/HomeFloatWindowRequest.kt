/*
 * Fieldless body type for the float-window call; that call's default argument creates it.
 */
package com.synotec.luociyuan.mall.core.network

class HomeFloatWindowRequest
