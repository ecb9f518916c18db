/*
 * Event reporting whether the message box is visible, with an optional HomeMessageModel.
 */
package com.oblatia.message

import android.support.annotation.Keep

import com.velmefen.seeyou.ui.activity.period.model.HomeMessageModel

@Keep
class MessageBoxVisibleEvent(val visible: Boolean, val model: HomeMessageModel?)
