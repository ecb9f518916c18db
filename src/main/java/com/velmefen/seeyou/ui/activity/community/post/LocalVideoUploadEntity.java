/*
 * Holds everything a video post carries through the publisher, from group and topic ids to file
 * paths, cover size, music and share platform. Three of the paths are exposed through the base
 * upload entity's getters, so queue code such as UploadPostManager can read them without knowing
 * the subclass.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import com.oblatia.framework.share.ShareType;

/**
 * 视频的上传实体类
 */
public class LocalVideoUploadEntity extends BaseLocalUploadEntity {
    public boolean isFromH5;// 是否从H5过来
    public String communityPageFrom;
    public int status; //topic的状态
    public int visible; //是否可见
    public int forum_id;// 小组的id
    public int age; // 年龄段
    public int theme_id;// 话题id
    public String subject_name;//话题名称
    public int subject_id;// 话题id
    public String video_path; //视频路径
    public String video_url; //视频URL
    public String picture_path; //封面路径
    public String poster_url;  //封面URL
    public String video_time; //视频时间
    /**
     * Starts at 1 unless the publisher sets another cover type.
     */
    public int videoThumbType = 1;//视频封面类型
    public int video_thumb_width; //视频宽度
    public int video_thumb_height; //视频高度
    public String video_description; //视频描述
    public String music_id; //视频选中的背景音乐
    public int screen_type; //视频状态
    public long duration;//视频长度
    public String videoCompressPath;//视频压缩后的文件地址
    public ShareType shareType;//分享的平台

    /**
     * Returns the local file in video_path, not video_url, which is a separate field.
     */
    @Override
    public String getVideoOriginPath() {
        return video_path;
    }

    @Override
    public String getVideoCoverPath() {
        return picture_path;
    }

    /**
     * Stays null until something sets videoCompressPath; UploadPostManager checks it with
     * isNotEmpty before it deletes the file.
     */
    @Override
    public String getVideoCompressPath() {
        // 视频的压缩文件地址
        return videoCompressPath;
    }

    @Override
    public int getUploadType() {
        return 3; //上传类型是视频
    }
}
