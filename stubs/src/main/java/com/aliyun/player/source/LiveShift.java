// Stand-in for the Aliyun player SDK (com.aliyun.player), which decodes no media here: a live stream that can be shifted back in time along its timeline.
package com.aliyun.player.source;

public class LiveShift extends UrlSource {
    private String mUrl;
    private String mTimeLineUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
        setUri(url);
    }

    public String getTimeLineUrl() {
        return mTimeLineUrl;
    }

    public void setTimeLineUrl(String timeLineUrl) {
        mTimeLineUrl = timeLineUrl;
    }
}
