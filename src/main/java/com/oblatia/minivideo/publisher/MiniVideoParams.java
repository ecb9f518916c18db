/*
 * Mutable bag of public fields carried through mini video publishing: cover frame position, size
 * and type, poster and video paths and links, description, background music id, share target,
 * topic and forum ids, and paging values. No method here checks or derives any field. clone and
 * toString each list fields by hand, so a new field has to be added to both separately.
 */
package com.oblatia.minivideo.publisher;

import com.velmefen.seeyou.community.ui.model.SubjectTagInfo;
import com.oblatia.framework.share.ShareType;

public class MiniVideoParams implements Cloneable {
    public long videoThumbPosMs;          //视频封面的毫秒位置
    public String localPosterPath;      //本地封面绝对路径
    public String videoDescription;     //视频描述
    public String videoBgmId;           //视频背景音乐id
    public ShareType shareType;         //要分享的平台
    public String localVideoFilePath;   //本地视频文件路径
    public String duration;
    public String videoTime;           // 预估时长
    public int screenType;              //屏幕比例记录
    public String posterUrl;            //图片链接
    public String videoUrl;             //视频链接
    public int status;
    public int videoThumbHeight;            //视频封面的高
    public int videoThumbWidth;             //视频封面的宽
    public int videoThumbType;             //视频封面是否为自定义
    public int themeId;
    public int age;
    public String content;
    public String videoPath; //压缩后的视频路径
    public boolean isPublic; //是否开放

    public int forumId;
    public int subjectId;
    public String subjectName;
    public String referer;
    public SubjectTagInfo subjectTagInfo; // 话题对象
    public int sourceType;
    public long recordTime;
    public int pageIndex;
    public int pageSize;

    /**
     * Builds a fresh object instead of calling super.clone(), so CloneNotSupportedException cannot
     * arise. The copy is shallow: shareType and subjectTagInfo point at the same objects as in the
     * original. All 29 fields are assigned, but not in declaration order, so check against the
     * field list when adding one.
     */
    @Override
    protected MiniVideoParams clone() {
        MiniVideoParams params = new MiniVideoParams();
        params.videoThumbPosMs = this.videoThumbPosMs;
        params.localPosterPath = this.localPosterPath;
        params.videoDescription = this.videoDescription;
        params.videoBgmId = this.videoBgmId;
        params.shareType = this.shareType;
        params.localVideoFilePath = this.localVideoFilePath;
        params.duration = this.duration;
        params.screenType = this.screenType;
        params.posterUrl = this.posterUrl;
        params.videoUrl = this.videoUrl;
        params.status = this.status;
        params.videoThumbHeight = this.videoThumbHeight;
        params.videoThumbWidth = this.videoThumbWidth;
        params.themeId = this.themeId;
        params.videoTime = this.videoTime;
        params.age = this.age;
        params.videoPath = this.videoPath;
        params.isPublic = this.isPublic;
        params.videoThumbType = this.videoThumbType;
        params.content = this.content;
        params.forumId = this.forumId;
        params.subjectId = this.subjectId;
        params.subjectName = this.subjectName;
        params.referer = this.referer;
        params.subjectTagInfo = this.subjectTagInfo;
        params.sourceType = this.sourceType;
        params.recordTime = this.recordTime;
        params.pageIndex = this.pageIndex;
        params.pageSize = this.pageSize;
        return params;
    }

    /**
     * Labels most fields in snake_case. videoPath, isPublic, sourceType, recordTime, pageIndex and
     * pageSize are not printed. String values from content onward appear without quotes.
     */
    @Override
    public String toString() {
        return "MiniVideoParams{" +
                "video_thumb_pos_ms=" + videoThumbPosMs +
                ", local_poster_path='" + localPosterPath + '\'' +
                ", video_description='" + videoDescription + '\'' +
                ", video_bgm_id='" + videoBgmId + '\'' +
                ", shareType=" + shareType +
                ", local_video_file_path='" + localVideoFilePath + '\'' +
                ", duration='" + duration + '\'' +
                ", video_time='" + videoTime + '\'' +
                ", screen_type=" + screenType +
                ", poster_url='" + posterUrl + '\'' +
                ", video_url='" + videoUrl + '\'' +
                ", status=" + status +
                ", video_thumb_height=" + videoThumbHeight +
                ", video_thumb_width=" + videoThumbWidth +
                ", theme_id=" + themeId +
                ", age=" + age +
                ", videoThumbType=" + videoThumbType +
                ", content=" + content +
                ", forum_id=" + forumId +
                ", subject_id=" + subjectId +
                ", subject_name=" + subjectName +
                ", referer=" + referer +
                ", subject_tag_info=" + subjectTagInfo +
                '}';
    }
}
