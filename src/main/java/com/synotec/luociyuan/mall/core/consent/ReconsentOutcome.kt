/*
 * Declares three named outcomes, with no data or behaviour attached.
 */
package com.synotec.luociyuan.mall.core.consent

enum class ReconsentOutcome { MustRelogin, NotNeeded, Skipped }
