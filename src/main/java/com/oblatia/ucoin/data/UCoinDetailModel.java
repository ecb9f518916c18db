package com.oblatia.ucoin.data;

/**
 * 获得/消耗幼币详情的model
 */
public class UCoinDetailModel {
    // 类型 1：获得 2：消耗 3：增加 4：扣除 如认养宝宝获得 5：获得未定（幼币交换用）6：获得交易（阅读互动用）
    public int type;
    /**
     * Kept as text as the server sends it.
     */
    public String date;
    public String score;
    public int id;
    public String remark;

}
