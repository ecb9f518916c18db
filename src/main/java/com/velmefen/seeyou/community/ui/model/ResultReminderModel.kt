/*
 * Pairs an optional result popup and result banner, both initially null.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

@Keep
class ResultReminderModel {
    var result_popup: ResultPopupModel? = null
    var result_banner: ResultBannerModel? = null //中奖公告banner
}
