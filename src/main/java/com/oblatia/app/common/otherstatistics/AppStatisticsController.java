/*
 * Keeps one shared stack of statistics models, each a source id plus an action page code and
 * params, and turns it into click-statistics request URLs. Screens push models and set actions
 * through the inherited StatisticsController methods, add link parameters here, then call
 * doStatistic or a sendStatistics variant. createUrl joins the stack into a pipe-separated path,
 * and sendStatistic fires the request on a background task through StatisticsManager. init must
 * run first: it sets the base URL, creates the manager and loads the path-to-link-type table used
 * by getLinkTypeByUri. The pop helpers trim entry models when the user navigates back.
 */
package com.oblatia.app.common.otherstatistics;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.app.common.util.PathUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatisticsController extends StatisticsController {

    public static final String PARAM_PATH = "path";
    public static final String PARAM_CLICK_ID = "click_id";
    public static final String PARAM_ACTIVITY_ID = "activity_id";
    public static final String PARAM_BRAND_AREA_ID = "brand_area_id";
    public static final String PARAM_CATEGORY_ID_ = "category_id";
    public static final String PARAM_SUBJECT_ID = "subject_id";
    public static final String PARAM_ITEM_ID = "item_id";
    /**
     * Separator between path segments in the path query parameter; createUrl escapes it with a
     * backslash when splitting because split takes a regular expression.
     */
    public static final String PARAM_PATH_DIVIDER = "|";

    public static final int PAGE_CODE_LENGTH = 6;
    /**
     * sendStatistics treats a path code of exactly this many characters as a ready path segment
     * rather than as a link type.
     */
    public static final int PATH_CODE_LENGTH = 9;

    /**
     * Created by init; until then sendStatistic sends nothing because it checks this for null.
     */
    private static StatisticsManager ecoStatistics;
    private static AppStatisticsController instance = null;
    private static final String TAG = "AppStatisticsController";
    /**
     * Number of special models currently counted on the stack; addSpecialModel increments it and
     * removeSpecialModel decrements it, never below zero.
     */
    public static int specialCount = 0;
    private Context context;
    // statisticsUrl
    private String mStatisticsUrl = "";
    /**
     * Maps a URI path to a link type number; filled by init from the path-code.conf asset and read
     * by getLinkTypeByUri.
     */
    protected Map<String, Integer> nextCodeMap = new HashMap<String, Integer>();

    private AppStatisticsController() {
    }

    /**
     * Lazily creates the single shared controller; synchronized so concurrent first calls still
     * create only one instance.
     */
    public static synchronized AppStatisticsController getInstance() {
        if (null == instance) {
            instance = new AppStatisticsController();
        }
        return instance;
    }

    public static String getWebUrl(Uri uri) throws JSONException {
        Map<String, String> mParams = WebViewUrlUitl.getParamMap(uri);
        String params = mParams.get("params");
        String url = "";
        if (!StringUtils.isEmpty(params)) {
            JSONObject jsonp = new JSONObject(params);
            url = jsonp.optString("url");
        }
        if (!StringUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * 向modelList中添加modle,如果modelList中有specialModel则先移除再添加
     *
     * @param model
     * @return true添加成功，false失败
     */
    public boolean addSpecialModel(StatisticsModel model) {
        // With no special model counted, pushes the model and counts it. Otherwise pops the top
        // model, lowers the count and recurses, so the recursive call pushes the model; the return
        // value is true only when no special model was counted at entry.
        if (specialCount <= 0) {
            addModel(model);
            ++specialCount;
            return true;
        } else {
            removeSpecialModel();
            addSpecialModel(model);
            return false;
        }
    }

    /**
     * Each iteration pops the current top model, whichever it is, so this removes as many top
     * entries as specialCount held at entry.
     */
    public void clearSpecialModel() {
        // removeSpecialModel decrements specialCount, so iterate over the initial count
        int count = specialCount;
        for (int i = 1; i <= count; i++) {
            removeSpecialModel();
        }
    }

    @Override
    protected String createUrl(String path) {
        StringBuilder stringPath = new StringBuilder("");
        StringBuilder stringUrl = new StringBuilder(mStatisticsUrl);
        stringUrl.append("?");
        stringUrl.append("action=eventClick");
        try {
            HashMap<String, String> param = new HashMap<String, String>();

            // Index of the last model whose source id is 016 or 020; the path starts there and
            // drops older models, and it stays 0 when none match.
            int findId = 0;

            for (int i = 0; i < modelList.size(); i++) {
                StatisticsModel model = modelList.get(i);
                if (model.sourceId.equals("016") || model.sourceId.equals("020")) {
                    findId = i;
                }
            }

            // Worked example: stack 001/001002, 016/001003, 002/001001 with path 000000003 gives
            // findId 1 and path 016001003|002001001|000000003. Params from every included model
            // merge into one map, a later model overwriting an earlier one's value for the same
            // key.
            for (int i = findId; i < modelList.size(); i++) {
                StatisticsModel model = modelList.get(i);
                String pathCode = model.sourceId + model.action.pageCode;
                if (i == findId) {
                    stringPath.append(pathCode);
                } else {
                    stringPath.append(PARAM_PATH_DIVIDER + pathCode);
                }
                Set<Map.Entry<String, String>> pairs = model.action.params.entrySet();
                for (Map.Entry<String, String> entry : pairs) {
                    if (model.action != null) {
                        //当params有null值则被过滤
                        if (entry.getKey() !=null && entry.getValue() !=null)
                            param.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }
            }
            // The caller's segment is appended last; the divider is skipped only when the path
            // already ends with one.
            if (!StringUtils.isEmpty(path)) {
                if (!stringPath.toString().endsWith(PARAM_PATH_DIVIDER)) {
                    stringPath.append(PARAM_PATH_DIVIDER + path);
                } else {
                    stringPath.append(path);
                }
            }
            // EcoUtil.mCurrentPath joins the first and last segments; in the example above it
            // becomes 016001003000000003. With a single segment, nine zeros stand in for the last
            // part.
            String ids[] = stringPath.toString().split("\\" + PARAM_PATH_DIVIDER);
            if (ids.length >= 2) {
                EcoUtil.mCurrentPath = ids[0] + ids[ids.length - 1];
            } else if (ids.length == 1) {
                EcoUtil.mCurrentPath = ids[0] + "000000000";
            } else {
                EcoUtil.mCurrentPath = "000000000000000000";
            }
            stringUrl.append("&");
            stringUrl.append(PARAM_PATH + "=" + URLEncoder.encode(stringPath.toString()));

            for (Map.Entry<String, String> en : param.entrySet()) {
                stringUrl.append("&");
                stringUrl.append(en.getKey());
                stringUrl.append("=");
                stringUrl.append(en.getValue());
            }
            LogUtils.i(TAG, "eco staticstic final url：" + stringUrl.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringUrl.toString();
    }

    /**
     * Returns the link type for a URI from nextCodeMap, or -1. The URI is URL-decoded and its path
     * looked up; when its params carry a web URL matching the listed host fragments, the lookup
     * uses /tae/web instead.
     */
    public int getLinkTypeByUri(String uri) {
        try {
            uri = URLDecoder.decode(uri, "utf-8");
            Uri mUri = Uri.parse(uri);
            String path = mUri.getPath();
            int retval = -1;
            if (StringUtil.isEmptyString(path)) return retval;
            String webUrl = getWebUrl(mUri);
            if (!StringUtil.isEmptyString(webUrl)) {
                if (webUrl.contains(".taobao.") || webUrl.contains(".tmall.")) {
                    path = "/tae/web";
                }
                if (webUrl.contains(".appvendor.example") && webUrl.contains("item_detail")) {
                    path = "/tae/web";
                }
            }
            Integer type = nextCodeMap.get(path);
            return type != null ? type : retval;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback after any failure above, such as invalid JSON in the params query parameter:
        // looks up the plain path of uri, already decoded if decoding itself succeeded, without
        // the web URL mapping.
        try {
            Uri mUri = Uri.parse(uri);
            String path = mUri.getPath();
            if (StringUtils.isEmpty(path)) return -1;
            Integer type = nextCodeMap.get(path);
            return type != null ? type : -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Must run before statistics are sent. Throws when url is empty; otherwise clears the model
     * stack, saves the context used by sendStatistics(StatisticsParam), creates the request
     * manager and reloads nextCodeMap.
     */
    public void init(Context context, String url) {
        mStatisticsUrl = url;
        if (StringUtils.isEmpty(mStatisticsUrl)) {
            throw new RuntimeException("statistics url is null!");
        }
        try {
            if (modelList != null) {
                modelList.clear();
            }
            this.context = context;
            ecoStatistics = new StatisticsManager(context);

            // The map is replaced before loading, so a missing or unreadable asset leaves it empty
            // rather than stale; such failures are only logged.
            nextCodeMap = new HashMap<String, Integer>();
            InputStream pathCode = context.getAssets().open("path-code.conf");
            Properties prop = new Properties();
            try {
                prop.load(pathCode);
            } finally {
                pathCode.close();
            }
            Enumeration<Object> enum1 = prop.keys();
            while (enum1.hasMoreElements()) {
                String key = (String) enum1.nextElement();
                String values = prop.getProperty(key);
                // Entries whose value is not all digits are skipped, so Integer.valueOf only
                // receives digit strings.
                if (StringUtil.isDigitsOnly(values)) {
                    nextCodeMap.put(key, Integer.valueOf(values));
                }
            }
        } catch (Exception e) {
            LogUtils.logError(e.getLocalizedMessage());
        }
    }

    /**
     * 判断modelList最后一个sourceId是不是当前
     *
     * @param sourceId
     * @return
     */
    public boolean isAheadBySourceId(String sourceId) {
        // True when the top of the stack has the given source id; false on an empty stack.
        if (modelList.size() != 0 && modelList.get(modelList.size() - 1).sourceId.equals(sourceId)) {
            return true;
        }
        return false;
    }

    /**
     * 判断modelList中最后一个是不是论坛的源(长按圈子的消息详情 或 长按圈子的消息评论详情)
     */
    public boolean isFromCircleAd() {
        // This and the three checks below look only at the top model: its source id must match and
        // the PathUtil check must accept its page code; an empty stack or a missing action gives
        // false.
        if (modelList.size() != 0) {
            StatisticsModel model = modelList.get(modelList.size() - 1);
            if (model.sourceId.equals("015") && model.action != null && PathUtil.isStandardPathPrefix(model.action.pageCode)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断modelList中最后一个是不是小小搜索的源 (长按的hashtag)
     */
    public boolean isFromHomeAd() {
        if (modelList.size() != 0) {
            StatisticsModel model = modelList.get(modelList.size() - 1);
            if (model.sourceId.equals("001") && model.action != null && PathUtil.isType005Path(model.action.pageCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断modelList中最后一个是不是home点击滚动头部logo的源(长按的home logo)
     */
    public boolean isFromLogoAd() {
        if (modelList.size() != 0) {
            StatisticsModel model = modelList.get(modelList.size() - 1);
            if (model.sourceId.equals("014") && model.action != null && PathUtil.isType001Path(model.action.pageCode)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 判断modelList中最后一个是不是游码的源 (长按的游码)
     */
    public boolean isFromYouMaAd() {
        if (modelList.size() != 0) {
            StatisticsModel model = modelList.get(modelList.size() - 1);
            if (model.sourceId.equals("016") && model.action != null && PathUtil.isType001PathCheck(model.action.pageCode)) {
                return true;
            }
        }
        return false;
    }

    /*
     * 删除model_list最后一个 modle 如果它的sourceId和传的sourceId相同
     *
     * @param sourceId
     */
    public void popModelBySourceId(String sourceId) {
        // Pops only when the top model matches, so an id that is not on top changes nothing.
        if (modelList.size() != 0 && modelList.get(modelList.size() - 1).sourceId.equals(sourceId)) {
            popModelForce();
        }
    }

    /**
     * 根据入口类型，删除入口类型
     */
    public void popModelForEBWithoutTab(boolean isFromYMTab) {

        // Order matters because each call tests the new top after the previous pop: a stack ending
        // 002,016 loses only 016, while one ending 016,002 loses both.
        popModelBySourceId("002");
        if (isFromYMTab) {
            popModelBySourceId("015");
        }
        popModelBySourceId("014");
        popModelBySourceId("020");
        popModelBySourceId("016");
        popModelBySourceId("017");
        popModelBySourceId("018");
        popModelBySourceId("019");
    }

    /**
     * 当用户返回切换tab时调用的方法，清除入口相关model及001的model
     */
    public void popModelTabSwitch() {
        // Runs the entry pops including 015, then removes a 001 model if it is now on top.
        popModelForEBWithoutTab(true);
        popModelBySourceId("001");
    }

    /**
     * 根据跳转类型和值添加参数
     *
     * @param type   跳转类型
     * @param typeID 跳转类型值
     */
    public void putActionParamByLinkTypeAndLinkValue(int type, String typeID) {
        // Writes typeID into the top model's params under the key for its link type group; a type
        // outside these cases adds nothing.
        switch (type) {
            case 63:
            case 73:
            case 3029:
            case 10007:
                putParams(PARAM_BRAND_AREA_ID, typeID);
                break;
            case 74:
            case 3031:
            case 20001:
                putParams(PARAM_ACTIVITY_ID, typeID);
                break;
            case 65:
            case 77:
            case 3030:
            case 10008:
                putParams(PARAM_ITEM_ID, typeID);
                break;
            case 75:
            case 3032:
            case 20002:
                putParams(PARAM_CATEGORY_ID_, typeID);
                break;
            case 78:
            case 3033:
            case 20003:
                putParams(PARAM_SUBJECT_ID, typeID);
                break;
        }
    }

    public StatisticsModel removeSpecialModel() {
        // Lowers the counter with a floor of zero, then pops the top model even if it is not
        // removable.
        specialCount = specialCount - 1 < 0 ? 0 : (specialCount - 1);
        return popModelForce();
    }

    @Override
    protected void sendStatistic(final Context context, final String url) {
        // An empty URL is ignored. The request runs on a ThreadUtil background task and only goes
        // out when the network is online and init has created ecoStatistics; any error is only
        // printed.
        if (TextUtils.isEmpty(url)) return;
        LogUtils.i(TAG, "statistic url = " + url);
        ThreadUtil.addTaskForTodaySaleIoMsg(context, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                try {
                    if (NetWorkStatusUtils.isNetworkOnline(context) && ecoStatistics != null) {
                        /**
                         * 此方法的内部请求是不需要加密的
                         */
                        ecoStatistics.sendRequest(new HttpHelper(), context, url, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onFinish(Object obj) {
            }
        });
    }

    /**
     * Builds a URL from page and path alone, bypassing the model stack; an empty path defaults to
     * 001001, so page 005000 with no path sends path 005000001001.
     */
    public void sendStatistics(Context mContext, String page, String path) {
        try {
            StringBuilder stringUrl = new StringBuilder(mStatisticsUrl);
            String mPath = page + (StringUtils.isEmpty(path) ? "001001" : path);

            stringUrl.append("?");
            stringUrl.append("action=eventClick");
            stringUrl.append("&");
            stringUrl.append(PARAM_PATH + "=" + URLEncoder.encode(mPath));
            sendStatistic(mContext, stringUrl.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendStatisticsToServer(Context context, int page, String sourceId, int local, String clickID, String pagCode, String value) {
        // Replaces the top model's action with a page code derived from sourceId and local, adds
        // the click id and link parameter, records current ids in EcoUtil, with a value that is
        // not all digits stored as 0, and sends. A topic-info pagCode uses the category code of
        // link type 20003 instead of the one for page.
        getInstance().setAction(sourceId, local);
        getInstance().putParams(PARAM_CLICK_ID, clickID);
        getInstance().putActionParamByLinkTypeAndLinkValue(page, value + "");

        getInstance().setEcoCurrentInfo(page, StringUtil.isDigitsOnly(value) ? value : "0", clickID);

        if (!StringUtils.isEmpty(pagCode) && PathUtil.isTopicInfoUri(pagCode)) {
            getInstance().doStatistic(context, PathUtil.getCategoryCode(20003));
        } else {
            getInstance().doStatistic(context, PathUtil.getCategoryCode(page));
        }
    }

    /**
     * Copies the id for the given link type into EcoUtil; product types store productId, which
     * callers pass as the click id, not value. Other types leave EcoUtil unchanged.
     */
    public void setEcoCurrentInfo(int type, String value, String productId) {
        switch (type) {
            case 63:
            case 73:
            case 10007:
                EcoUtil.mCurrentBrandAreaId = value;
                break;
            case 74:
            case 20001:
                EcoUtil.mCurrentActivityId = value;
                break;
            case 65:
            case 77:
            case 10008:
                EcoUtil.mProductId = productId;
                break;
            default:
                break;
        }
    }

    /**
     * 页面统一跳转统计
     *
     * @param params
     */
    public void sendStatistics(StatisticsParam params) {
        // Unlike the overloads with a context argument, this sends with the context saved by init.
        // Each link param entry is added and mirrored into EcoUtil before the path code decides
        // the final segment.
        Set<Map.Entry<Integer, String>> pairs = null;
        try {
            getInstance().setAction(params.getSourceId(), params.getLocal());
            if (!StringUtils.isEmpty(params.getClickId()))
                getInstance().putParams(PARAM_CLICK_ID, params.getClickId());
            pairs = params.getLinkParams().entrySet();
            for (Map.Entry<Integer, String> entry : pairs) {
                int type = entry.getKey();
                String value = entry.getValue();

                getInstance().putActionParamByLinkTypeAndLinkValue(type, value);
                getInstance().setEcoCurrentInfo(type, StringUtil.isDigitsOnly(value) ? value : "0", params.getClickId());
            }

            if (!StringUtils.isEmpty(params.getDispatchPath()) && PathUtil.isTopicInfoUri(params.getDispatchPath())) {
                getInstance().doStatistic(context, PathUtil.getCategoryCode(20003));
            } else {
                if (StringUtils.isEmpty(params.getPathCode())) {
                    /**形参为空时,不追加path码*/
                    getInstance().doStatistic(context);
                    return;
                } else if (params.getPathCode().length() == PATH_CODE_LENGTH) {
                    /**形参为9位,直接当path码*/
                    getInstance().doStatistic(context, params.getPathCode());
                } else {
                    /**其他情况,当成linkType处理*/
                    getInstance().doStatistic(context, PathUtil.getCategoryCode(Integer.valueOf(params.getPathCode()).intValue()));
                }
            }

        } catch (Exception e) {
            // A path code of another length that is not numeric makes Integer.valueOf throw; the
            // changes already made to the top model remain and nothing is sent.
            e.printStackTrace();
        }
    }

    /**
     * @param type      广告跳转的类型，定义统计文档参照跳转 非广告跳转传"0"
     * @param sourceId  点击的dispatch path
     * @param localCode 页面local
     * @param clickId   版位Id
     * @param activity  点击时候的统计path值
     * @param productId 广告跳转的产品ID或者品牌ID 非广告跳转传"0"
     */
    public void sendStatisticsToServer(Context context, int type, String sourceId, int localCode, int clickId, String activity, int productId) {
        // Converts the numeric click id and product id to strings and delegates.
        sendStatisticsToServer(context, type, sourceId, localCode, clickId + "", activity, productId + "");
    }

    public void sendStatisticsToServer(String sourceId) {
        // The argument is resolved as a URI; with no known link type nothing is sent. Otherwise
        // the type becomes the path code, turned into a category code unless it has nine
        // characters, and source id 005000 with local 0 becomes page code 005001 through
        // createPageCode.
        int type = getLinkTypeByUri(sourceId);
        if (type < 0) {
            return;
        }
        getInstance().sendStatistics(StatisticsParam
                .newBuilder()
                .setClickId("0")
                .setSourceId("005000")
                .setPathCode(type + "")
                .setLocal(0)
                .build());
    }

    @Override
    protected int getPageCodeLength() {
        // Used by createPageCode calls in the base class to pad page codes to six digits.
        return PAGE_CODE_LENGTH;
    }
}
