package com.oblatia.ecomain.event

import android.support.annotation.Keep

/**
 * 详情页红点点击事件
 */
@Keep
class DetailRedPointClickEvent
