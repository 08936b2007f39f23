/*
 * Copies the editable profile fields into a draft for the edit form.
 */
package com.synotec.luociyuan.mall.feature.account

import com.synotec.luociyuan.mall.core.model.account.MemberProfile
import com.synotec.luociyuan.mall.core.model.account.ProfileDraft

internal fun MemberProfile.toDraft(): ProfileDraft {
    return ProfileDraft(
        nickname = nickname,
        avatarUrl = avatarUrl,
        mobile = mobile,
        sex = sex,
    )
}
