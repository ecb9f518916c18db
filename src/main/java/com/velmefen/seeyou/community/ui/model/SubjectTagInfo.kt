/*
 * Three MatcherTagInfo lists (bodyTags, netTags, localTags), each fixed once the constructor sets
 * it.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import kotlin.jvm.JvmField

@Keep
class SubjectTagInfo(
    @JvmField val bodyTags: List<MatcherTagInfo>,
    @JvmField val netTags: List<MatcherTagInfo>,
    @JvmField val localTags: List<MatcherTagInfo>
)
