/*
 * Maps a link string to a numeric link-type code string used in statistics. toLinkType first
 * checks the scheme prefix, then tests substrings in a fixed order, so the first matching path
 * decides the code. For ebweb links, the text after "=" is base64url-decoded and the decoded text
 * is classified by toTaobaoLinkType, which also classifies plain http links directly.
 * resolveLinkType chooses which of two inputs to classify, falling back to the position.
 */
package com.quavolix.eco.statistics;

import android.text.TextUtils;

import com.oblatia.framework.uriprotocol.UriInterpreter;

public class UrlToLinkType{
    public static final String SCHEME_APP = "oblatia";
    public static final String SCHEME_HTTP = "http";
    public static final String PATH_SALE_ACTIVITY = "/sale/activity";
    public static final String PATH_SALE_HOME = "/sale/hom";
    public static final String PATH_SALE_SIGN = "/sale/sign";
    public static final String PATH_SALE_SESSION = "/sale/session";
    public static final String PATH_YOUBI = "/youbi";
    public static final String PATH_YOUBI_SESSION = "/youbi/session";
    public static final String PATH_YOUBI_DETAIL = "/youbi/detail";
    public static final String PATH_YOUBI_DETAIL_TASK = "/youbi/detail/task";
    public static final String PATH_WEBVIEW = "/webview";
    public static final String PATH_OPEN = "/open";
    public static final String PATH_EBWEB = "/ebweb";
    public static final String PATH_TAE_ITEM_DETAIL = "/tae/item/detail";
    public static final String PATH_TAE_TAOKE_DETAIL = "/tae/taoke/detail";
    public static final String PATH_TAE_WEB = "/tae/web";
    public static final String KEYWORD_DETAIL = "detail";

    /**
     * Priority is linkType, then extraString if it starts with "oblatia" or "http", else the
     * position as text, e.g. position 3 gives "3".
     */
    public static String resolveLinkType(String linkType, String extraString,int position) {
        if (!TextUtils.isEmpty(linkType)) {
            return toLinkType(linkType);
        } else if (!TextUtils.isEmpty(extraString) && (extraString.startsWith(SCHEME_APP) || extraString.startsWith(SCHEME_HTTP))) {
            return toLinkType(extraString);
        }
        return String.valueOf(position);
    }

    public static String toLinkType(String extraPath) {
        String resultLinkTyp = "10018";
        if(TextUtils.isEmpty(extraPath)){
            resultLinkTyp = "";
            return resultLinkTyp;
        }
        // startsWith("http") also matches "https" links.
        if(extraPath.startsWith(SCHEME_APP)||extraPath.startsWith(SCHEME_HTTP)){
            if(extraPath.startsWith(SCHEME_APP)){
                if(extraPath.contains(PATH_SALE_ACTIVITY)){
                    resultLinkTyp = "20001";//美柚街活动webview链接点击量"
                }else if(extraPath.contains(PATH_SALE_HOME)){
                    resultLinkTyp = "71";//更多性感：美柚街首页tab
                }else if(extraPath.contains(PATH_SALE_SIGN)){
                    resultLinkTyp = "72";//更多性感：美柚街签到
                }else if(extraPath.contains(PATH_SALE_SESSION)||extraPath.contains(PATH_YOUBI_SESSION)){
                    resultLinkTyp = "10007";
                }else if(extraPath.contains(PATH_YOUBI)){//有币链接
                    resultLinkTyp = "10017";
                }else if(extraPath.contains(PATH_EBWEB)){//独家ebweb
                    // Takes the text between the first and second "=". For "a=b=c", ebwebs[1] is
                    // "b". With no "=" the length is 1 and the default applies.
                    String[] ebwebs = extraPath.split("=");
                    if(ebwebs!=null&&ebwebs.length>1){
                        String ebData = ebwebs[1];
                        // An empty decode result falls back to "10018"; otherwise the decoded text
                        // is classified by keyword.
                        String json = UriInterpreter.base64UrlDecode(ebData);
                        if(!TextUtils.isEmpty(json)){
                            resultLinkTyp = toTaobaoLinkType(json);
                        }else{
                            resultLinkTyp = "10018";//[人工]独家推荐默认链
                        }
                    }else{
                        resultLinkTyp = "10018";//[人工]独家推荐默认链
                    }
                }else if(extraPath.contains(PATH_WEBVIEW)||extraPath.contains(PATH_OPEN)){
                    // "/webview" or "/open" wins over the later tae paths when a link contains
                    // both.
                    resultLinkTyp = "10019";
                }else if(extraPath.contains(PATH_TAE_ITEM_DETAIL)||extraPath.contains(PATH_TAE_TAOKE_DETAIL)||extraPath.contains(PATH_TAE_WEB)){
                    resultLinkTyp = "10008";
                }else{//其他链接
                    // Matched without a leading slash, so any occurrence of the substring counts.
                    if(extraPath.contains("circles/group")){
                        resultLinkTyp = "10002";//[圈子-小组更多
                    }else {
                        resultLinkTyp = "10018";//[人工]独家推荐默认链接
                    }
                }
            }else if(extraPath.startsWith(SCHEME_HTTP)){
                // http links skip the app-path checks. Since toTaobaoLinkType returns a non-empty
                // code for any non-empty text, an http link never gets "10018".
                resultLinkTyp = toTaobaoLinkType(extraPath);
            }
        }
        return resultLinkTyp;
    }

    public static String toTaobaoLinkType(String json) {
        String resultLinkTyp = "";
        if(TextUtils.isEmpty(json)){
            return resultLinkTyp;
        }
        if((json.contains(".taobao.com")||json.contains(".tmail.com"))&&json.contains(KEYWORD_DETAIL)){//淘宝宝贝详情
            resultLinkTyp = "10008";//10008 [淘宝]宝贝详情那种链接或私有协议
        }else if(json.contains(KEYWORD_DETAIL)){//淘宝宝贝详情
            resultLinkTyp = "10008";
        }else if(json.contains("activity_list")){//淘宝活动列表
            resultLinkTyp = "20001";//美柚街活动webview链接点击量
        }else if(json.contains("category_item_list")){//淘宝分类item列表
            resultLinkTyp = "20002";//美柚街首页targs链接点击量
        }else if(json.contains("topic_info")){//淘宝独家推荐
            resultLinkTyp = "20003";//美柚街首页独家推荐点击量
        }else {//其他情况
            resultLinkTyp = "10019";//淘宝其他链接
        }
        return resultLinkTyp;
    }

}
