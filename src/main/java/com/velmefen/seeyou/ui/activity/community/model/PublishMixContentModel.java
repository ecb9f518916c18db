/*
 * Represents one block of post content, either text or a photo, decided only by whether photoModel
 * is set.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * 发帖 内容数据结构
 *
 */
public class PublishMixContentModel implements Serializable{
    public boolean isTemplateTitle;
    public String text;
    public PhotoModel photoModel;
    public String templateTitleHint;//模板标题预设值

    /**
     * This method and isTextType are exact opposites, so a block that has both text and photoModel
     * counts only as a photo.
     */
    public boolean isPhotoType(){
        return photoModel!=null;
    }
    public boolean isTextType(){
        return photoModel==null;
    }

    public static class PhotoModel implements Serializable{
        public int photoType;// 图片类型，1本地图片， 2远程图片
        public String photoUri = "";
        public String desc = "";
        public String editPath = "";
    }
}
