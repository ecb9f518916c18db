/*
 * Holds string path codes and a few int type codes, plus helpers that classify a path by its first
 * three characters, recognize a topic-info URI by its path, and map an int type code to a
 * nine-character category path. Each nine-character constant is a three-character prefix followed
 * by six zeros, and getCategoryCode returns only those or "", so its result can be fed to the
 * prefix checks. Many six-character constants share one string value under different names, so a
 * value alone does not tell which constant produced it.
 */
package com.oblatia.app.common.util;

import android.net.Uri;

import com.oblatia.sdk.core.StringUtils;

/**
 * 路径编码：前三位为分类
 *
 */
public class PathUtil {
    /**
     * Three-character constants like this one equal the first three characters of their
     * nine-character counterparts, e.g. "002" is the prefix of PATH_CIRCLE_FULL "002000000", which
     * is what the prefix checks compare.
     */
    public static final String PATH_CIRCLE = "002";// Circle
    /**
     * Same value as PATH_CROWD_SELECT, so equals() on a path cannot tell the two apart.
     */
    public static final String PATH_CROWD = "006000";//人群

    public static final String PATH_CIRCLE_FULL = "002000000";// Circle
    public static final String PATH_LOVE_KNOWLEDGE = "007000";// 爱知识页
    /**
     * "001000" is shared by this constant and several below (zone, free order, start page
     * recommend, article and others), so an equality test against it matches all of them.
     */
    public static final String PATH_CIRCLE_001000 = "001000";
    public static final String PATH_CROWD_LIST_BY_CATEGORY = "008000";// 根据分类查询人群列表
    public static final String PATH_CIRCLE_002000 = "002000";
    public static final String PATH_CROWD_INFO = "009000";// 取单个人群信息
    public static final String PATH_CROWD_ALL_LIST = "003000";//人群全部列表
    public static final String PATH_POST = "010000";// Post
    public static final String PATH_CROWD_EDIT = "004000";//人群编辑
    /**
     * PATH_GIF holds the same "022", and PATH_DISCOVER_SUBCATEGORY equals PATH_AD_FULL
     * "003000000", so each pair is indistinguishable by value.
     */
    public static final String PATH_HUOSHAN_VIDEO = "022";//火山视频
    public static final String PATH_CROWD_SETTINGS = "005000";// 人群设置
    public static final String PATH_HUOSHAN_VIDEO_FULL = "022000000";//火山视频
    public static final String PATH_CROWD_SELECT = "006000";//人群选择
    public static final String PATH_ZONE_001000 = "001000";//专区
    public static final String PATH_CROWD_APPLY = "007000";//人群申请
    public static final String PATH_GIF = "022";//gif
    public static final String PATH_CROWD_MEMBERS = "008000";//人群成员
    public static final String PATH_ZONE_002000 = "002000";//专区
    public static final String PATH_CROWD_NOTICE = "009000";//人群通知
    public static final String PATH_ADVERT = "017";//广告
    public static final String PATH_CROWD_BLACKLIST = "010000";//人群黑名单
    public static final String PATH_ADVERT_FULL = "017000000";//广告
    public static final String PATH_CROWD_EVENTS = "011000";//人群事件动态
    public static final String PATH_TOPIC_POST = "002000";//帖子
    public static final String PATH_GOSSIP = "012000";//八卦
    public static final String PATH_ACADEMY = "003000";//学院
    public static final String PATH_GIFT_CENTER = "013000"; //礼物中心
    public static final String PATH_FREE_ORDER = "001000";//免单
    public static final String PATH_NOTICE_POST = "014000"; //公告帖
    public static final String PATH_DISCOVER_CATEGORY ="004000"; // 发现模块大类
    public static final String PATH_LOTTERY = "015000"; // 抽奖
    public static final String PATH_DISCOVER_SUBCATEGORY ="003000000"; // 发现模块小类
    public static final String PATH_POINTS_MALL = "016000"; //积分商城

    /**
     * The TYPE_ values match literal case labels in getCategoryCode and getShortCode, but those
     * methods compare against the literals, so changing a TYPE_ constant would not change their
     * results.
     */
    public static final int TYPE_20001 =20001;
    public static final String PATH_FEEDBACK = "017000"; //意见反馈
    public static final int TYPE_10007 =10007;

    public static final String PATH_ENCYCLOPEDIA = "018000"; //小百科
    public static final int TYPE_10008 =10008;

    public static final String PATH_GOODS = "019000";//商品
    public static final int TYPE_20002 =20002; 

    public static final String PATH_AD = "003";////AD 广告

    public static final int TYPE_20003 =20003;
    
    public static final String PATH_AD_FULL = "003000000";////AD 广告



    public static final String PATH_START_PAGE_RECOMMEND="001000";

    public static final String PATH_USER_ACTIVITY_MESSAGE="002000";

    public static final String PATH_ACTIVITY_SHARE="003000";
    


    public static final String PATH_001 = "001";
    public static final String PATH_MATERNITY_SUB = "006001";
    public static final String PATH_001000000 = "001000000";
    public static final String PATH_004 = "004";
    public static final String PATH_001001 = "001001";
    public static final String PATH_004000000 = "004000000";
    public static final String PATH_002000 = "002000";
    public static final String PATH_004_001000 = "001000";
    public static final String PATH_005000 = "005000";
    public static final String PATH_005 = "005";
    public static final String PATH_003001 = "003001";
    public static final String PATH_005000000 = "005000000";
    public static final String PATH_005002 = "005002";
    public static final String PATH_005_001000 = "001000";
    public static final String PATH_005001 = "005001";
    public static final String PATH_006 = "006";
    public static final String PATH_020001 = "020001";
    public static final String PATH_006000000 = "006000000";
    public static final String PATH_SECTION_004000 = "004000";
    public static final String PATH_006_001000 = "001000";
    public static final String PATH_SECTION_015000 = "015000";
    public static final String PATH_007000000 = "007000000";
    public static final String PATH_SECTION_005000 = "005000";
    public static final String PATH_008000000 = "008000000";
    public static final String PATH_SECTION_006000 = "006000";
    public static final String PATH_009000000 = "009000000";
    public static final String PATH_SECTION_007000 = "007000";
    public static final String PATH_010000000 = "010000000";
    public static final String PATH_MARKET_LIST = "001000";
    public static final String PATH_TREASURE_LIST = "011000000";
    /**
     * Same value as PATH_ADVERT_FULL; getCategoryCode returns this name for the advert codes.
     */
    public static final String PATH_017000000 = "017000000";//广告
    public static final String PATH_EXTERNAL_DATA = "012000000";//外部数据
    public static final String PATH_SESSION = "017001"; //session
    public static final String PATH_ACTIVITY_DIALOG = "013000000";//活动弹框
    public static final String PATH_START_PAGE_SUBJECT = "020";
    public static final String PATH_009 ="009";
    public static final String PATH_START_PAGE_ADVERTISEMENT = "001000";
    public static final String PATH_009_001000 ="001000";
    public static final String PATH_016 = "016";
    public static final String PATH_015 ="015";
    public static final String PATH_016_001000 = "001000";
    public static final String PATH_015000000 ="015000000";
    public static final String PATH_017 = "017";
    public static final String PATH_015_001000 ="001000";
    public static final String PATH_018 = "018";
    public static final String PATH_015_002000 ="002000";
    public static final String PATH_SHAKE_HELP = "019";
    public static final String PATH_015_003000 ="003000";
    public static final String PATH_WALL_HELP = "014";
    public static final String PATH_015_004000 ="004000";

    public static final String PATH_ARTICLE = "001000";

    public static final String PATH_TOPIC = "005001";

    /**
     * 判断路径前三位是否为 001~009 的分类
     * @param path
     */
    public static boolean isStandardPathPrefix(String path)
    {
        // Empty input returns false before the substring call, but any other path must be at least
        // three characters long, since substring(0, 3) throws StringIndexOutOfBoundsException on
        // something like "00".
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        String typeStr = path.substring(0, 3); // 前三维
        // Only the prefix is inspected, so "005abc" and "009000000" pass while "010000000" fails;
        // ignoring case has no effect on digits.
        if (typeStr.equalsIgnoreCase("001") || typeStr.equalsIgnoreCase("002") || typeStr.equalsIgnoreCase("003")
                || typeStr.equalsIgnoreCase("004")|| typeStr.equalsIgnoreCase("005")|| typeStr.equalsIgnoreCase("006")|| typeStr.equalsIgnoreCase("007")|| typeStr.equalsIgnoreCase("008")|| typeStr.equalsIgnoreCase("009")) {
            return true;
        }
        else
            return false;
    }

    // 判断路径是否属于 005 分类
    public static boolean isType005Path(String path ){
        if(StringUtils.isEmpty(path))
            return false;
        // Same three-character precondition as isStandardPathPrefix; "005001" returns true.
        String  typeStr=path.substring(0, 3);
        if(typeStr.equalsIgnoreCase("005"))
            return true;
        else
            return false;
    }

    /**
     * 判断路径是否属于 001 分类
     */
    public static boolean isType001Path(String path ){
        if(StringUtils.isEmpty(path))
            return false;
        String  typeStr=path.substring(0, 3);
        if(typeStr.equalsIgnoreCase("001"))
            return true;
        else
            return false;
    }


    /**
     * 判断路径是否属于 001 分类
     */
    public static boolean isType001PathCheck(String path ){
        if(StringUtils.isEmpty(path))
            return false;
        // Identical test to isType001Path, so the two always give the same answer for the same
        // input.
        String  typeStr=path.substring(0, 3);
        if(typeStr.equalsIgnoreCase("001"))
            return true;
        else
            return false;
    }

    public static boolean isTopicInfoUri(String url){
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if(StringUtils.isEmpty(path)){
            return false;
        }
        if(path.equals("/topic_info")||path.equals("/api/topic_info")){
            return true;
        }
        return false;
    }

    /**
     * 根据分类code返回对应的大path(format:9位)
     * @param typeCode
     * @return
     */
     public static String getCategoryCode(int typeCode){
         // Several codes share a result, e.g. 62, 3028, 71, 72 and 20005 all give "002000000"; a
         // code with no case, such as 0, falls out of the switch to the empty string, so "" means
         // the code is not mapped.
         switch(typeCode){
             case 62:
             case 3028:
                 return PathUtil.PATH_CIRCLE_FULL;
             case 64:
             case 67:
             case 3017:
                 return PathUtil.PATH_017000000;
             case 10008:
             case 3030:
             case 77:
             case 65:
                 return PathUtil.PATH_007000000;
             case 74:
             case 3031:
                 return PathUtil.PATH_004000000;
             case 75:
             case 3032:
                 return PathUtil.PATH_005000000;
             case 10017:
                 return PathUtil.PATH_017000000;
             case 71:
             case 72:
                 return PathUtil.PATH_CIRCLE_FULL;
             case 4:
             case 10018:
             case 10019:
             case 3003:
             case 3004:
                 return PathUtil.PATH_EXTERNAL_DATA;
             case 10002:
             case 10003:
                 return PathUtil.PATH_015000000;
             case 10001:
             case 10007:
             case 63:
             case 3029:
             case 73:
                 return PathUtil.PATH_AD_FULL;
             case 3033:
             case 78:
                 return PathUtil.PATH_ACTIVITY_DIALOG;
             case 20001:
                 return PathUtil.PATH_004000000;
             case 20002:
                 return PathUtil.PATH_005000000;
             case 20003:
                 return PathUtil.PATH_ACTIVITY_DIALOG;
             case 20005:
                 return PathUtil.PATH_CIRCLE_FULL;
             // 20006 is the only code mapped to the video path, and its prefix "022" lies outside
             // the 001 to 009 range that isStandardPathPrefix accepts.
             case 20006:
                 return PathUtil.PATH_HUOSHAN_VIDEO_FULL;
         }
         return "";
    }

    /**
     * Unlike the other helpers this is an instance method, so callers need a PathUtil object; it
     * handles five type codes, all matching TYPE_ constants, and returns "" for any other, e.g.
     * 62.
     */
    public String getShortCode(int typeCode)
    {
        if (typeCode == 20002) {  // 天天帖子
            return "ca";
        } else if (typeCode == 20001 ) { // 天天帖子
            return "a";
        } else if ( typeCode == 10007) // 其他人的主页 横屏软件
            return "bA";
        else if (typeCode == 10008) // 其他人的经期页 猜你喜欢
            return "iD";
        else if (typeCode == 20003) // 热门问答
            return "su";
        else  return "";

    }

}
