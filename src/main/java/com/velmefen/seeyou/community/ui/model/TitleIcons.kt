package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import java.io.Serializable

/** A tag icon shown beside a card's title (title_icons of a special topic or top card). */
@Keep
open class TitleIcons : Serializable
