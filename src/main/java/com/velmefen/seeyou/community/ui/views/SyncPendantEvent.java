/*
 * Mutable, serializable carrier of a user id, a pendant URL and a pendant id, filled in field by
 * field before posting.
 */
package com.velmefen.seeyou.community.ui.views;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SyncPendantEvent implements Serializable{
    public long user_id;
    public String pendant_url;
    public long pendant_id;

}
