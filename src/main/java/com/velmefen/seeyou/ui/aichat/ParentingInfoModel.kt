/*
 * Mutable holder for a baby's birthday text, its date parts and a phase value.
 */
package com.velmefen.seeyou.ui.aichat

import android.support.annotation.Keep

@Keep
class ParentingInfoModel {
    var baby_birthday = ""
    var baby_day = 0
    var baby_month = 0
    var baby_year = 0
    var phase_info = 0
}
