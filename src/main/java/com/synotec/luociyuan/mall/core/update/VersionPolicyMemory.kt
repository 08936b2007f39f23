/*
 * Holds the last policy that offers an update over the installed build; accept() validates first,
 * so invalid input throws and the old policy stays.
 */
package com.synotec.luociyuan.mall.core.update

class VersionPolicyMemory(
    private val installed: Long,
    initial: VersionPolicy? = null,
) {
    var policy: VersionPolicy? = initial?.takeIf { it.offersUpdate(installed) }
        private set

    fun accept(value: VersionPolicy) {
        policy = value.validate().takeIf { it.offersUpdate(installed) }
    }

    val mandatory: Boolean
        get() = policy?.mandatory(installed) == true
}
