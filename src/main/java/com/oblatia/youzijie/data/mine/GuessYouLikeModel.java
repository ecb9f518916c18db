/*
 * Holds a picture, a style code and a list of brand items for one recommendation block.
 */
package com.oblatia.youzijie.data.mine;

import com.oblatia.ecobase.model.ChannelBrandItemDo;

import java.io.Serializable;
import java.util.List;

public class GuessYouLikeModel implements Serializable {
    public String picture;
    public int b_style;
    public List<ChannelBrandItemDo> list;
}
