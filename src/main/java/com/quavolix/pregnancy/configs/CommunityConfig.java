package com.quavolix.pregnancy.configs;

import java.io.Serializable;

/**
 * The community topic behind a preview image: its id and page, whether comment and praise show
 * under the image, and their counts (hasPraise: 1 praised, 0 not).
 */
public class CommunityConfig implements Serializable {
    public int id;
    public String url;
    public boolean isShowCommentAndPraise;
    public int hasPraise;
    public int praiseNum;
    public int commentNum;
}
