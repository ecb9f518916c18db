package com.oblatia.ucoin.data;

import java.io.Serializable;
import java.util.List;

/**
 * Home data for the page where coins are spent; layout_data blocks use UCoinLayoutModel.
 */
public class UseUCoinHomeModel implements Serializable{
    /**
     *     "page": 1,
     "user_currency": 0,
     "layout_data": [
     //格式布局与宝宝夹号一致
     ],
     "products": [
     {
     "mark_extra": "1918.09.27",
     "mark": 18588,
     "id": 156781,
     "is_show": 1,
     "type": 1
     }
     ]
     */
    public int page;
    /**
     * The coin balance for this page, sent with the page data.
     */
    public int user_currency;// 当前幼币数量
    public List<UCoinLayoutModel> layout_data;
    public List<UCoinProductModel> products;
}
