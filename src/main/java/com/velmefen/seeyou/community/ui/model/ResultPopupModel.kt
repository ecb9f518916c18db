package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

/**
 * The result pop-up the server may attach to a reply (result_popup); carried as it comes, read by
 * nothing yet.
 */
@Keep
class ResultPopupModel
