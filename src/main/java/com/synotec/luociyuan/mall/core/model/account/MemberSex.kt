/*
 * Sex choices used by MemberProfile and ProfileDraft, including an Unspecified value.
 */
package com.synotec.luociyuan.mall.core.model.account

enum class MemberSex {
    Unspecified,
    Male,
    Female,
}
