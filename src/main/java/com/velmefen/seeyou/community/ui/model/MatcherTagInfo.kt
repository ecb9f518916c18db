/*
 * Describes one tag matched inside a text. It records the tag's lengths with and without the
 * surrounding '#' marks, its start and end in the raw text, and where it ends once rendered as a
 * span. It can also hold a linked HotSubjectModel and a render name.
 */
package com.velmefen.seeyou.community.ui.model

import android.support.annotation.Keep

import com.velmefen.seeyou.ui.activity.community.model.HotSubjectModel
import kotlin.jvm.JvmField

/**
 * @Description 动态关键字
 */
@Keep
class MatcherTagInfo {
    @JvmField
    var name: String = ""

    // # + xxxx + #完整长度，占位显示使用
    @JvmField
    var tagTotalCharLength: Int = 0

    // 去掉两个#后字符串长度，实际显示使用
    @JvmField
    var tagReallyCharLength: Int = 0

    // 标签在所属原文占位起始位置 i.e : Hello #tag#, 0
    @JvmField
    var posStart: Int = 0

    // 标签在所属原文占位结束位置 i.e : Hello #tag#, 10
    @JvmField
    var posEnd: Int = 0

    // 转化为Span后显示的结束位置 i.e : Hello 1(小图标)tag, 5
    @JvmField
    var tagRenderPosEnd: Int = 0

    /**
     * Nullable, so a tag can exist with no subject attached.
     */
    @JvmField
    var hashTagInfo: HotSubjectModel? = null

    @JvmField
    var tagRenderName: String = ""

    /**
     * Prints name, positions and hashTagInfo only, e.g.
     * "tag=a,posStart=6,posEnd=9,renderPosEnd=7,hashTagInfo=null"; the lengths and tagRenderName
     * are left out.
     */
    override fun toString(): String {
        return (("tag=" + name
                + ",posStart=" + posStart
                + ",posEnd=" + posEnd
                + ",renderPosEnd=" + tagRenderPosEnd)
                + ",hashTagInfo=" + hashTagInfo)
    }
}
