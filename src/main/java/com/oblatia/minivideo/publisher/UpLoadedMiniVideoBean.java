/*
 * Data object for one uploaded mini video, persisted through BaseDO. It carries share texts,
 * images and links, redirect addresses, video id and url, score, forum id, and nested NoticeBean
 * and TopicUserModel objects. Every getter returns its field unchanged and every setter stores its
 * argument as given, with no checks or copies.
 */
package com.oblatia.minivideo.publisher;

import com.velmefen.seeyou.ui.activity.community.model.NoticeBean;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.oblatia.sdk.common.database.BaseDO;

public class UpLoadedMiniVideoBean extends BaseDO {

    /**
     * Fields are package-private and named in snake_case like their accessors, so same-package
     * code can read or write them directly without going through the setters.
     */
    String content;
    String share_content;
    int score;
    String share_src;
    String share_src_square;
    String share_url;
    String redirect_url;
    /**
     * video_id is a long, while b_forum_id and score are int and limited to Integer.MAX_VALUE.
     */
    long video_id;
    int image_type;
    String share_title;
    int b_forum_id;
    String title;
    String video_url;
    NoticeBean notice;
    TopicUserModel publisher;
    String topic_redirect_uri;

    /**
     * Package-private, so only code in this package or reflection can create instances; fields
     * start at Java defaults, null or 0.
     */
    UpLoadedMiniVideoBean() {
    }

    public int getB_forum_id() {
        return b_forum_id;
    }
    public String getContent() {
        return content;
    }
    public int getImage_type() {
        return image_type;
    }
    public NoticeBean getNotice() {
        return notice;
    }
    public TopicUserModel getPublisher() {
        return publisher;
    }
    public String getRedirect_url() {
        return redirect_url;
    }
    public int getScore() {
        return score;
    }
    public String getShare_content() {
        return share_content;
    }
    public String getShare_src() {
        return share_src;
    }
    public String getShare_src_square() {
        return share_src_square;
    }
    public String getShare_title() {
        return share_title;
    }
    public String getShare_url() {
        return share_url;
    }
    public String getTitle() {
        return title;
    }
    public String getTopic_redirect_uri() {
        return topic_redirect_uri;
    }
    public long getVideo_id() {
        return video_id;
    }
    public String getVideo_url() {
        return video_url;
    }
    public void setB_forum_id(int b_forum_id) {
        this.b_forum_id = b_forum_id;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setImage_type(int image_type) {
        this.image_type = image_type;
    }
    /**
     * Stores the given reference, so later changes to this NoticeBean, or to the TopicUserModel in
     * setPublisher, show through the getters.
     */
    public void setNotice(NoticeBean notice) {
        this.notice = notice;
    }
    public void setPublisher(TopicUserModel publisher) {
        this.publisher = publisher;
    }
    public void setRedirect_url(String redirect_url) {
        this.redirect_url = redirect_url;
    }
    public void setScore(int score) {
        this.score = score;
    }
    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }
    public void setShare_src(String share_src) {
        this.share_src = share_src;
    }
    public void setShare_src_square(String share_src_square) {
        this.share_src_square = share_src_square;
    }
    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }
    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setTopic_redirect_uri(String topic_redirect_uri) {
        this.topic_redirect_uri = topic_redirect_uri;
    }
    public void setVideo_id(long video_id) {
        this.video_id = video_id;
    }
    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }
}
