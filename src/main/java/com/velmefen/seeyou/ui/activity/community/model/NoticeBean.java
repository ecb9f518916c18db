/*
 * Holds notice text along with the id, name, icon and redirect uri of its forum.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class NoticeBean implements Serializable {

    public String content;
    public int forum_id;
    public String forum_name;
    public String forum_icon;
    public String forum_redirect_uri;
}
