/*
 * Describes one product shown on the coin home page, with its price, images, text and end time.
 */
package com.oblatia.ucoin.data;

import java.io.Serializable;

public class UCoinProductModel implements Serializable{
    /**
     * type : 1
     * attr_id : 1
     * name : 年糕贴
     * vip_price : 530
     * price : 850
     * attr_text : 【挚粉专享】宝宝有你真好，这首歌送给你，祝宝宝全年好饼
     * end_at : 2018-04-26 20:59:59
     * id : 1
     */

    public String type;
    public String attr_id;
    public String name;
    public String url;
    public int price;
    public String images;
    public String attr_text;
    public String end_at;
    /**
     * Starts at -1, so an entry built without an id keeps -1 rather than zero.
     */
    public int id = -1;
    public boolean isAD;
}
