/*
 * Class with no properties, used as a body for POST calls that need no input.
 */
package com.synotec.luociyuan.mall.core.network.commerce

class EmptyBody
