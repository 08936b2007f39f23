/*
 * Binds one activity to a callback, forming a no-argument action that reports that activity's id.
 */
package com.synotec.luociyuan.mall.feature.blindbox

private class BlindBoxActivitySelectAction(
    private val onActivity: (Long) -> Unit,
    private val activity: BlindBoxActivityDto,
) : () -> Unit {
    override fun invoke() {
        onActivity(activity.id)
    }
}
