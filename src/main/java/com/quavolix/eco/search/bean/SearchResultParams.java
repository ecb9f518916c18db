package com.quavolix.eco.search.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * What a search result page asks for and where it is: the word, the mall tab, the sort, the
 * page, the goods to scroll to, and what the page was entered from.
 */
public class SearchResultParams {
    public String keyword;
    public String displayKeyword;
    /** The mall tab (Taobao, Jingdong, Pinduoduo...) searched in. */
    public int mallType;
    public int mall;
    /** One of the result page's SORT_TYPE_ values. */
    public int sortType;
    public boolean isPriceDesc;
    public boolean isCoupon;
    public int page = 1;
    public boolean isLoadMore;
    public boolean isLastPage;
    public long requestTime;
    public boolean updateHotWord;
    /** The page was opened to show the goods a user stayed on. */
    public boolean isStay;
    public boolean isStayRecord;
    public long stayNumIid = -1;
    public int stayPosition = -1;
    public int positionSource = 1;
    public int searchSource;
    public String entryType;
    public String wordsType;
    public boolean subsidyShown;
    public boolean skipGaNoData;
    public boolean skipPageLoadReport;
    /** More request parameters the page was opened with. */
    public Map<String, Object> extraParams = new HashMap<>();
}
