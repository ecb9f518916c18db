/*
 * Holds a keyword with its link, plus where it was placed in processed H5 content and whether it
 * has been shown.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class HighlightWordsModel implements Serializable {

    public String word;
    public String link_url;

    /** 是否已经显示，默认false */
    public boolean isShowed;

    /** H5经过处理过的内容以及位置坐标 */
    public String showContentAndPosStr;
    /** 经过处理过后，该关键词在H5中该对象开始位置 */
    public int spanStart;
    /** 经过处理过后，该关键词在H5中该对象结束位置  */
    public int spanEnd;

    /**
     * Lists every field, spans included, so a logged instance shows where the word was placed.
     */
    @Override
    public String toString() {
        return "HighlightWordsModel{" +
                "word='" + word + '\'' +
                ", link_url='" + link_url + '\'' +
                ", isShowed=" + isShowed +
        ", showContentAndPosStr='" + showContentAndPosStr + '\'' +
                ", spanStart=" + spanStart +
                ", spanEnd=" + spanEnd +
                '}';
    }
}
