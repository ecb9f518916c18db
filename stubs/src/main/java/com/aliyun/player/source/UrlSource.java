// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: a media given by its URL.
package com.aliyun.player.source;

public class UrlSource {
    private String mUri;
    private String mTitle;
    private String mCoverPath;

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public void setCoverPath(String coverPath) {
        mCoverPath = coverPath;
    }
}
