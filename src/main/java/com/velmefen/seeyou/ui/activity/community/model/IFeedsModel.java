/*
 * Feed items expose a topic id and type and accept a read flag.
 */
package com.velmefen.seeyou.ui.activity.community.model;

public interface IFeedsModel {

    public int getTopicId();

    public int getType();

    public void setHasRead(boolean hasRead);
}
