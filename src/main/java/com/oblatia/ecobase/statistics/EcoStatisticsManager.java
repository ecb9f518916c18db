/*
 * Keeps a chain of statistics models, held by the shared AppStatisticsController, in step with
 * page navigation, and sends records from it. Callers enter a module code, which first drops a
 * stale top model, then set the top model's action page code and params, and finally ask the
 * controller to record with a link type resolved from a URL, a digit code or a category number. A
 * static depth counter tracks home ("003") models added through addDepthModel and stays between 0
 * and 2. Many public methods are thin aliases of the enter, exit, set-action and send core, all
 * reached through one holder-created singleton.
 */
package com.oblatia.ecobase.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.otherstatistics.StatisticsModel;
import com.oblatia.app.common.otherstatistics.StatisticsParam;
import com.oblatia.app.common.util.PathUtil;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 数据统计管理类
 */
public class EcoStatisticsManager {
    private static final String TAG = "EcoStatisticsManager";
    /**
     * Becomes true in the first constructor run, so any later construction throws and
     * Header.instance stays the only instance.
     */
    private static boolean sInstanceCreated = false;
    /**
     * Count of home-level models added by addDepthModel. It is raised only there, lowered only by
     * popDepthModel, and stays in the range 0 to 2.
     */
    private static int sDepth;
    /**
     * Name of the controller method that invokeCreateUrl looks up by reflection.
     */
    private String methodName = "createUrl";

    private EcoStatisticsManager() {
        synchronized (this) {
            if (sInstanceCreated) {
                throw new RuntimeException("EcoStatisticsManager Can't be repeated to create");
            }
            sInstanceCreated = !sInstanceCreated;
        }
    }

    /**
     * Holder class: the JVM builds the instance when Header.instance is first read, which
     * getInstance does.
     */
    private static class Header {
        public static EcoStatisticsManager instance = new EcoStatisticsManager();
    }

    public static EcoStatisticsManager getInstance() {
        return Header.instance;
    }

    public static AppStatisticsController getController() {
        return AppStatisticsController.getInstance();
    }

    /**
     * 添加一个带层级计数的分类,层级超过时先回退一层再添加
     */
    private boolean addDepthModel(StatisticsModel model) {
        // With sDepth at 2, popDepthModel lowers it to 1 and force-pops the top if "003" is ahead.
        // The recursive call then adds the model and raises the count back to 2, and this call
        // returns false. True means the model was added without unwinding.
        if (sDepth <= 1) {
            getController().addModel(model);
            sDepth++;
            return true;
        }
        popDepthModel();
        addDepthModel(model);
        return false;
    }

    /**
     * Rewrites the current top model's action: its page code and all its params. An empty pageId
     * sends the empty record instead, and nothing happens when no model exists.
     */
    private void setLastAction(String pageId, int index, Map params) {
        if (TextUtils.isEmpty(pageId)) {
            sendEmptyStatistics();
            return;
        }
        StatisticsModel lastModel = getController().getLastModel();
        if (lastModel == null) {
            return;
        }
        if (lastModel.action == null) {
            lastModel.action = new StatisticsModel.ActionModel();
        }
        lastModel.action.pageCode = getController().createPageCode(pageId, index, 6);
        // Cleared before copying, so params left by putLastActionParams or setExtraParams do not
        // survive a new action.
        lastModel.action.params.clear();
        if (params != null) {
            try {
                if (params.size() > 0) {
                    // Each key and value is cast to String. A non-String entry throws
                    // ClassCastException, which is logged below, and entries copied before it stay
                    // in place.
                    for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                        lastModel.action.params.put((String) entry.getKey(), (String) entry.getValue());
                    }
                }
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
            }
        }
    }

    /**
     * Adds a new model only when the code is not already ahead, so repeated entries do not stack
     * duplicates. An empty code adds nothing, and the controller is still returned for chaining.
     */
    private AppStatisticsController addModelIfAbsent(String statisticsModelCode) {
        if (TextUtils.isEmpty(statisticsModelCode)) {
            return getController();
        }
        if (!getController().isAheadBySourceId(statisticsModelCode)) {
            getController().addModel(new StatisticsModel(statisticsModelCode));
        }
        return getController();
    }

    public Map<String, Object> createParams() {
        return new HashMap<>();
    }

    /**
     * A null or empty clickId is stored as "" under "click_id".
     */
    public Map<String, Object> createParams(String clickId) {
        Map<String, Object> params = createParams();
        params.put("click_id", TextUtils.isEmpty(clickId) ? "" : clickId);
        return params;
    }

    public int getDepth() {
        return sDepth;
    }

    public boolean isAhead(String statisticsModelCode) {
        if (TextUtils.isEmpty(statisticsModelCode)) {
            return false;
        }
        return getController().isAheadBySourceId(statisticsModelCode);
    }

    /**
     * True only when the module is ahead and the top model has no action or no page code. Unlike
     * isAhead, there is no empty-code check before asking the controller.
     */
    public boolean isAheadWithoutAction(String statisticsModelCode) {
        if (getController().isAheadBySourceId(statisticsModelCode)) {
            StatisticsModel lastModel = getController().getLastModel();
            if (lastModel == null) {
                return false;
            }
            StatisticsModel.ActionModel actionModel = lastModel.action;
            return actionModel == null || actionModel.pageCode == null;
        }
        return false;
    }

    /**
     * Tries every listed code in order and pops each one that is ahead. One pop does not stop the
     * later checks.
     */
    public void popCommonModels() {
        popModelIfAhead("036");
        popModelIfAhead("037");
        popModelIfAhead("038");
        popModelIfAhead("034");
        popModelIfAhead("033");
        popModelIfAhead("007");
        popModelIfAhead("035");
        popModelIfAhead("007");
        popModelIfAhead("707");
        popModelIfAhead("039");
    }

    /**
     * Stops at the first code that is popped, so at most one module goes per call. The order
     * differs from popCommonModels, and this list also covers "009" and "010".
     */
    public void popFirstCommonModel() {
        if (popModelIfAhead("036")) {
            return;
        }
        if (popModelIfAhead("037")) {
            return;
        }
        if (popModelIfAhead("038")) {
            return;
        }
        if (popModelIfAhead("034")) {
            return;
        }
        if (popModelIfAhead("035")) {
            return;
        }
        if (popModelIfAhead("033")) {
            return;
        }
        if (popModelIfAhead("007")) {
            return;
        }
        if (popModelIfAhead("009")) {
            return;
        }
        popModelIfAhead("010");
    }

    /**
     * Returns whether a pop was made. The pop is by source id, not a forced pop of the top.
     */
    public boolean popModelIfAhead(String statisticsModelCode) {
        if (TextUtils.isEmpty(statisticsModelCode)) {
            return false;
        }
        if (getController().isAheadBySourceId(statisticsModelCode)) {
            getController().popModelBySourceId(statisticsModelCode);
            return true;
        }
        return false;
    }

    /**
     * A record with path code "0" and local -1. Every method here that meets an empty page id
     * sends this instead.
     */
    public void sendEmptyStatistics() {
        getController().sendStatistics(StatisticsParam.newBuilder().setPathCode("0").setLocal(-1).build());
    }

    public void enterAndSend(String statisticsModelCode) {
        if (TextUtils.isEmpty(statisticsModelCode)) {
            return;
        }
        enterModel(statisticsModelCode);
        sendEmptyStatistics();
    }

    public void enterHomeAndSend() {
        enterHome();
        sendEmptyStatistics();
    }

    /**
     * First drops a stale top model when the code is not ahead, then force-pops the top if the
     * code is ahead, so up to two models can go in one call.
     */
    public void exitModel(String statisticsModelCode) {
        if (TextUtils.isEmpty(statisticsModelCode)) {
            return;
        }
        popInvalidModel(statisticsModelCode);
        if (getController().isAheadBySourceId(statisticsModelCode)) {
            getController().popModelForce();
        }
    }

    @Deprecated
    public void popModelBySourceId(String sourceId) {
        if (TextUtils.isEmpty(sourceId)) {
            return;
        }
        getController().popModelBySourceId(sourceId);
    }

    /**
     * Depth falls by one but never below 0, so 0 stays 0 and 2 becomes 1. The model is
     * force-popped only when "003" is ahead; otherwise null is returned, and the depth still
     * falls.
     */
    public StatisticsModel popDepthModel() {
        int depth = sDepth;
        if (depth - 1 < 0) depth = 0;
        else depth--;
        sDepth = depth;
        if (getController().isAheadBySourceId("003")) {
            return getController().popModelForce();
        }
        return null;
    }

    /**
     * Only keys matter; the map's values are ignored. A missing action is created empty first.
     */
    public void removeLastActionParams(Map statisticsParams) {
        StatisticsModel lastModel = getController().getLastModel();
        if (lastModel == null) {
            return;
        }
        if (lastModel.action == null) {
            lastModel.action = new StatisticsModel.ActionModel();
        }
        try {
            if (statisticsParams != null && statisticsParams.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = statisticsParams.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    lastModel.action.params.remove(next.getKey());
                }

            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    public void sendByType(int type, int pageType, int position, Map params) {
        handleByType(type, pageType, position, params, true);
    }

    /**
     * Shared by sendByType (send true) and recordByType (send false). It enters a module chosen
     * from type, then sets an action whose page id comes from pageType.
     */
    public void handleByType(int type, int pageType, int position, Map params, boolean send) {
        Map actionParams = params;
        // Type 5 keeps "005". Types 21 and 25 map to "021" and "057", and 30 to 32 map to "030" to
        // "032". Any other type is padded to three digits.
        String sourceId = "005";
        if (type != 5) {
            if (type != 21) {
                if (type != 25) {
                    switch (type) {
                        case 30:
                            sourceId = "030";
                            break;
                        case 31:
                            sourceId = "031";
                            break;
                        case 32:
                            sourceId = "032";
                            break;
                        default:
                            sourceId = EcoStringUtils.padLeftZero(type, 3);
                            break;
                    }
                } else {
                    sourceId = "057";
                }
            } else {
                sourceId = "021";
            }
        } else if (pageType == 4) {
            // Type 5 with page type 4 is always sent, even when the call came from recordByType.
            send = true;
        }
        // Page type padded to three digits, followed by "000".
        String pageId = EcoStringUtils.padLeftZero(pageType, 3) + "000";
        String linkType = "";
        try {
            if (params != null) {
                Object source = params.get("sourceID");
                if (source != null) {
                    String sourceValue = source.toString();
                    // A digit-only sourceID is padded to three digits and followed by six zeros.
                    // Other text goes through getLinkTypeFromScheme, which returns non-scheme text
                    // unchanged. A digit string too large for int throws NumberFormatException,
                    // which is caught below, and the link type falls back to "".
                    linkType = !TextUtils.isEmpty(sourceValue) && TextUtils.isDigitsOnly(sourceValue)
                            ? EcoStringUtils.padLeftZero(Integer.valueOf(sourceValue).intValue(), 3) + "000000"
                            : UrlToLinkType.getLinkTypeFromScheme(sourceValue);
                }
            } else {
                // A null map is replaced so the action can still be recorded and take its click
                // id.
                actionParams = new HashMap<>();
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
            linkType = "";
        }
        if (actionParams != null) {
            try {
                enterModel(sourceId);
                // The position is shifted down by one, so position 1 becomes index 0. The click id
                // "0" ends up in the map as "click_id".
                setAction(pageId, linkType, "0", position - 1, actionParams, send);
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
                // If entering or setting the action fails, the module is exited so it is not left
                // on the path.
                exitModel(sourceId);
            }
        }
    }

    @Deprecated
    public void handleByTypeLegacy(int type, int pageType, int position, Map params) {
        // Sends only for type 5 with page type 4. It never reads sourceID and does nothing at all
        // when params is null.
        String sourceId;
        boolean send;
        if (type != 5) {
            sourceId = type != 25 ? EcoStringUtils.padLeftZero(type, 3) : "057";
            send = false;
        } else {
            sourceId = "005";
            send = pageType == 4;
        }
        String pageId = EcoStringUtils.padLeftZero(pageType, 3) + "000";
        if (params != null) {
            try {
                enterModel(sourceId);
                setAction(pageId, "", "0", position - 1, params, send);
            } catch (Exception e) {
                LogUtils.printException("Exception", e);
                exitModel(sourceId);
            }
        }
    }

    @Deprecated
    public void sendStatistics(StatisticsParam param) {
        if (param == null) {
            return;
        }
        getController().sendStatistics(param);
    }

    /**
     * The sendAction overloads all funnel into sendActionWithExtras, passing null for an omitted
     * url or click id and 0 for an omitted index.
     */
    @Deprecated
    public void sendAction(String page) {
        sendAction(page, null, null, 0);
    }

    @Deprecated
    public void sendAction(String page, int index) {
        sendAction(page, null, null, index);
    }

    @Deprecated
    public void sendAction(String page, String url, int index) {
        sendAction(page, url, null, index);
    }

    @Deprecated
    public void sendAction(String page, String url, String clickId, int index) {
        sendActionWithExtras(page, url, clickId, index);
    }

    public void doStatisticWithLink(String pageId, String linkType, String clickId, int index, Map<String, String> params) {
        if (TextUtils.isEmpty(pageId)) {
            sendEmptyStatistics();
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // The click id is written into the caller's map when given.
        if (!TextUtils.isEmpty(clickId)) {
            params.put("click_id", clickId);
        }
        setLastAction(pageId, index, params);
        // A digit link type is first passed to getLinkTypeFromScheme, which returns it unchanged
        // because it has neither scheme prefix. One of at most five digits then becomes
        // PathUtil.getCategoryCode of its value, e.g. "12" gives getCategoryCode(12). Nine-digit
        // codes and non-digit text are sent as given.
        if (!TextUtils.isEmpty(linkType)) {
            if (TextUtils.isDigitsOnly(linkType)) {
                linkType = UrlToLinkType.getLinkTypeFromScheme(linkType);
            }
            if (TextUtils.isDigitsOnly(linkType) && linkType.length() <= 5) {
                linkType = PathUtil.getCategoryCode(Integer.valueOf(linkType));
            }
        } else {
            linkType = "";
        }
        // Always records, unlike setAction, which sends only on request.
        getController().doStatistic(QuavolixFramework.getContext(), linkType);
    }

    @Deprecated
    public void sendActionWithExtras(String page, String url, String clickId, int index, String... extras) {
        StatisticsParam.Builder builder = StatisticsParam.newBuilder();
        if (TextUtils.isEmpty(page)) {
            sendEmptyStatistics();
            return;
        }
        builder.setPathCode(page);
        // An empty url maps to "". Index becomes the local value, and a null click id or null
        // extra becomes "".
        builder.setLinkType(UrlToLinkType.getLinkTypeFromScheme(url));
        builder.setLocal(index);
        builder.setClickId(nonNullOrEmpty(clickId));
        if (extras != null) {
            for (String extra : extras) {
                builder.addExtra(nonNullOrEmpty(extra));
            }
        }
        getController().sendStatistics(builder.build());
    }

    @Deprecated
    public void doStatisticWithAction(Context context, String action, int index, String code) {
        // A null context means no action is set and nothing is recorded. A non-empty code picks
        // the two-argument doStatistic.
        if (context == null) {
            return;
        }
        getController().setAction(action, index);
        if (!TextUtils.isEmpty(code)) {
            getController().doStatistic(context, code);
        } else {
            getController().doStatistic(context);
        }
    }

    public void recordByType(int type, int pageType, int position, Map params) {
        handleByType(type, pageType, position, params, false);
    }

    /**
     * enterPage sets up the module and action without sending; the record then goes out with an
     * empty link type, because "" fails the nine-digit check.
     */
    public void enterPageAndSend(String sourceId, String pageId, int index, Map<String, Object> params) {
        enterPage(sourceId, pageId, index, params);
        doStatisticWithCode("");
    }

    public void setActionAndSend(String pageId, int index, Map params) {
        setAction(pageId, "", "0", index, params, true);
    }

    /**
     * 添加首页分类
     *
     * @param notClose
     * @return
     */
    public boolean addHomeModel(boolean notClose) {
        // Drops a stale top model unless "003" is already ahead, then adds a new "003" even if one
        // is ahead, unlike enterHome. With notClose the model is marked non-removable.
        popInvalidModel("003");
        StatisticsModel model = new StatisticsModel("003");
        if (notClose) model.removable = false;
        return getInstance().addDepthModel(model);
    }

    /**
     * Core action setter used by most public recording methods.
     */
    public void setAction(String pageId, String linkType, String clickId, int index, Map params, boolean send) {
        if (TextUtils.isEmpty(pageId)) {
            sendEmptyStatistics();
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        // Most overloads pass "0", so "click_id" is usually "0". It is written into the caller's
        // map.
        if (!TextUtils.isEmpty(clickId)) {
            params.put("click_id", clickId);
        }
        setLastAction(pageId, index, params);
        if (!TextUtils.isEmpty(linkType)) {
            // Only digit codes of at most five characters are converted, e.g. "5" gives
            // getCategoryCode(5). At that length Integer.valueOf cannot overflow, and a nine-digit
            // code passes through unchanged.
            if (TextUtils.isDigitsOnly(linkType) && linkType.length() <= 5) {
                linkType = PathUtil.getCategoryCode(Integer.valueOf(linkType));
            }
        } else {
            linkType = "";
        }
        if (send) {
            getController().doStatistic(QuavolixFramework.getContext(), linkType);
        }
    }

    /**
     * The statistics path a web or RN page sets: source module, page in it and position, as
     * three-digit codes. It replaces the path above the "001" model; fromHome enters the home
     * model first.
     */
    public void setMobPath(int source, int model, int position, Map params, boolean fromHome) {
        // backToModel pops models until the controller reports "001" ahead, or none remain, and
        // then adds "001" if absent, so home and the new page are stacked above it.
        clearMobPath("001");
        if (fromHome) {
            enterHome();
        }
        addMobPath(source, model, position, params);
    }

    public void setMobPath(int source, int model, int position, Map params) {
        setMobPath(source, model, position, params, false);
    }

    /** Adds a source and page on top of the current path. */
    public void addMobPath(int source, int model, int position, Map params) {
        // Params are copied into a new map, so the "click_id" that setAction writes lands in the
        // copy rather than the caller's map.
        enterPage(EcoStringUtils.formatNumber(source, 3), EcoStringUtils.formatNumber(model, 3), position,
                params == null ? new HashMap<String, Object>() : new HashMap<String, Object>(params));
    }

    /** Unwinds the path down to the model of that code. */
    public void clearMobPath(String statisticsModelCode) {
        backToModel(true, statisticsModelCode);
    }

    public void removeMobPath(String statisticsModelCode) {
        exitModel(statisticsModelCode);
    }

    /**
     * An empty sourceId throws NullPointerException. The module is entered before pageId is
     * checked, so an empty page id leaves it on the path and sends the empty record. Otherwise the
     * action is set without sending.
     */
    public void enterPage(String sourceId, String pageId, int index, Map<String, Object> params) {
        if (TextUtils.isEmpty(sourceId)) {
            throw new NullPointerException("sourceId  is not null");
        }
        enterModel(sourceId);
        if (TextUtils.isEmpty(pageId)) {
            sendEmptyStatistics();
            return;
        }
        setAction(pageId, index, params == null ? new HashMap<String, Object>() : params);
    }

    public void enterFromUrl(String targetCategory, String pageId, String url, int index) {
        // "001" rewinds the path to that model, adding it if absent; any other target is entered
        // on top. Either way a record is sent with the URL's link type.
        if ("001".equals(targetCategory)) {
            backToModel(true, "001");
        } else {
            enterModel(targetCategory);
        }
        doStatisticWithLink(pageId, UrlToLinkType.getLinkTypeFromScheme(url), "", index, new HashMap<String, String>());
    }

    /**
     * Adds entries to the top action without clearing it; an existing key is overwritten. A
     * non-String entry stops the copy through the logged exception.
     */
    public void putLastActionParams(Map statisticsParams) {
        StatisticsModel lastModel = getController().getLastModel();
        if (lastModel == null) {
            return;
        }
        if (lastModel.action == null) {
            lastModel.action = new StatisticsModel.ActionModel();
        }
        try {
            if (statisticsParams != null && statisticsParams.size() > 0) {
                for (Map.Entry entry : (Set<Map.Entry>) statisticsParams.entrySet()) {
                    lastModel.action.params.put((String) entry.getKey(), (String) entry.getValue());
                }
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * Digit codes are padded to three digits and followed by six zeros. Empty or non-digit codes
     * record with "". A value too large for int throws NumberFormatException, which is logged, and
     * nothing is recorded.
     */
    public void doStatisticWithSourceId(Context context, String statisticsModelCode) {
        try {
            if (TextUtils.isEmpty(statisticsModelCode) || !TextUtils.isDigitsOnly(statisticsModelCode)) {
                getController().doStatistic(context, "");
            } else {
                String code = EcoStringUtils.padLeftZero(Integer.valueOf(statisticsModelCode), 3) + "000000";
                getController().doStatistic(context, code);
            }

        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * Both short setAction forms only set the action and never send; this one takes a click id
     * instead of "0".
     */
    public void setActionWithClickId(String pageId, int index, String clickId, Map params) {
        setAction(pageId, "", clickId, index, params, false);
    }

    public void setAction(String pageId, int index, Map params) {
        setAction(pageId, "", "0", index, params, false);
    }

    /**
     * 保留当前入口,强制关闭其他未关闭入口
     *
     * @param statisticsModelCode
     */
    public AppStatisticsController enterModel(String statisticsModelCode) {
        // popInvalidModel must run first so that a stale top is removed before addModelIfAbsent
        // decides whether the code is already ahead.
        popInvalidModel(statisticsModelCode);
        return addModelIfAbsent(statisticsModelCode);
    }

    /**
     * Returns the singleton so calls can be chained after entering.
     */
    public EcoStatisticsManager withModel(String statisticsModelCode) {
        enterModel(statisticsModelCode);
        return Header.instance;
    }

    /**
     * 回退到指定的 statisticsModelCode
     *
     * @param addIfAbsent
     * @param statisticsModelCode
     */
    public void backToModel(boolean addIfAbsent, String statisticsModelCode) {
        if (TextUtils.isEmpty(statisticsModelCode)) {
            return;
        }
        // Stops when no model remains, so an unknown code clears the whole chain before being
        // added when addIfAbsent is true.
        while (getController().getLastModel() != null && !getController().isAheadBySourceId(statisticsModelCode)) {
            getController().popModelForce();
        }
        if (addIfAbsent) {
            addModelIfAbsent(statisticsModelCode);
        }
    }

    public void enterHome() {
        // Adds "003" only when it is not ahead, and does so through addDepthModel so the depth
        // count follows.
        if (!getController().isAheadBySourceId("003")) {
            getInstance().addDepthModel(new StatisticsModel("003"));
        }
    }

    /**
     * Removes at most one top model: one whose action or page code is missing, or whose page code
     * is not a digit string that StringUtils.parseLong reads above zero.
     */
    public AppStatisticsController popInvalidActionModel() {
        StatisticsModel lastModel = getController().getLastModel();
        if (lastModel == null) {
            return getController();
        }
        StatisticsModel.ActionModel actionModel = lastModel.action;
        if (actionModel == null || actionModel.pageCode == null) {
            getController().popModelForce();
        } else {
            if (!TextUtils.isEmpty(actionModel.pageCode) && TextUtils.isDigitsOnly(actionModel.pageCode) && StringUtils.parseLong(actionModel.pageCode) > 0) {
                return getController();
            } else {
                getController().popModelForce();
            }
        }
        return getController();
    }

    /**
     * Applies the same top-model check as popInvalidActionModel, but does nothing when the code is
     * empty, already ahead, or no model exists.
     */
    public AppStatisticsController popInvalidModel(String statisticsModelCode) {
        if (TextUtils.isEmpty(statisticsModelCode)) {
            return getController();
        }
        if (getController().isAheadBySourceId(statisticsModelCode)) {
            return getController();
        }
        StatisticsModel lastModel = getController().getLastModel();
        if (lastModel == null) {
            return getController();
        }
        StatisticsModel.ActionModel actionModel = lastModel.action;
        if (actionModel == null || actionModel.pageCode == null) {
            getController().popModelForce();
        } else {
            // The top is kept only with a non-empty, all-digit page code above zero; "" or "12a"
            // gets it popped.
            if (!TextUtils.isEmpty(actionModel.pageCode) && TextUtils.isDigitsOnly(actionModel.pageCode) && StringUtils.parseLong(actionModel.pageCode) > 0) {
                return getController();
            } else {
                getController().popModelForce();
            }
        }

        return getController();
    }

    /**
     * Empties the chain without changing sDepth.
     */
    public void popAllModels() {
        while (getController().getLastModel() != null) {
            getController().popModelForce();
        }
    }

    public void popModelsWhileAhead(String statisticsModelCode) {
        if (TextUtils.isEmpty(statisticsModelCode)) {
            return;
        }
        while (getController().getLastModel() != null && getController().isAheadBySourceId(statisticsModelCode)) {
            getController().popModelForce();
        }
    }

    public void popAllDepth() {
        // The depth is read once because each popDepthModel call lowers sDepth. Starting from 2,
        // two calls bring it to 0.
        int depth = sDepth;
        for (int i = 1; i <= depth; i++) {
            popDepthModel();
        }
    }

    /**
     * 通过反射调用 AppStatisticsController 的 createUrl
     */
    public String invokeCreateUrl(String url) {
        // Scans declared methods for one named methodName, makes it accessible and invokes it with
        // the url. The first invocation that succeeds returns; the listed exceptions are logged
        // and the scan continues, and "" comes back if none succeeds.
        Method[] methods = AppStatisticsController.class.getDeclaredMethods();
        for (Method method : methods) {
            if (methodName.equals(method.getName())) {
                method.setAccessible(true);
                try {
                    return (String) method.invoke(getController(), url);
                } catch (IllegalAccessException | InvocationTargetException | NullPointerException e) {
                    LogUtils.printException("Exception", e);
                }
            }
        }
        return "";
    }

    public void doStatisticWithUrl(Context context, String url) {
        String code = "";
        try {
            url = UrlToLinkType.getLinkTypeFromScheme(url);
            if (!TextUtils.isEmpty(url) && TextUtils.isDigitsOnly(url)) {
                // Nine-digit codes are sent as they are, and any other digit length goes through
                // getCategoryCode. Non-digit or empty results record with "". A value above
                // Integer.MAX_VALUE throws, is logged, and nothing is recorded.
                if (url.length() != 9) {
                    int id = Integer.valueOf(url);
                    code = PathUtil.getCategoryCode(id);
                } else {
                    code = url;
                }
                getController().doStatistic(context, code);
            } else {
                getController().doStatistic(context, "");
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }

    }

    /**
     * Only nine-digit numeric codes are sent as given; "12345" or "12345678a" records with "".
     */
    public void doStatisticWithCode(Context context, String code) {
        try {
            if (!TextUtils.isEmpty(code) && TextUtils.isDigitsOnly(code) && code.length() == 9) {
                getController().doStatistic(context, code);
            } else {
                getController().doStatistic(context, "");
            }
        } catch (Exception e) {
            LogUtils.printException("Exception", e);
        }
    }

    /**
     * Holds the map last given to setExtraParams, the map itself rather than a copy. It starts
     * empty.
     */
    private Map<String, Object> extraParams = new HashMap<>();

    /** The forms the trade-page statistics use: a page's tag is its module ahead, not yet recorded. */
    public boolean checkTag(String statisticsModelCode) {
        return isAheadWithoutAction(statisticsModelCode);
    }

    public void clearTag(String statisticsModelCode) {
        exitModel(statisticsModelCode);
    }

    public static AppStatisticsController getStatisticsController() {
        return getController();
    }

    /**
     * Only enters the module; nothing is recorded.
     */
    public void startEvent(String statisticsModelCode) {
        enterModel(statisticsModelCode);
    }

    /**
     * Anything but a nine-digit numeric code records with an empty link type.
     */
    public void sendEvent(String code) {
        doStatisticWithCode(code);
    }

    public void recordEvent(String pageId, String linkType, String clickId, int index, Map params) {
        doStatisticWithLink(pageId, linkType, clickId, index, params);
    }

    /** Parameters added to the top action before the next record. */
    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, Object> params) {
        // Null becomes a new empty map. The params are copied onto the current top action once; a
        // later setAction clears that action's params, and nothing in this class applies them
        // again.
        extraParams = params == null ? new HashMap<String, Object>() : params;
        putLastActionParams(extraParams);
    }

    /** A page's module comes on the path (the forms the Taobao pages use). */
    public void enterPage(String statisticsModelCode) {
        // Same as enterModel, as are startPage and trackEvent(String).
        enterModel(statisticsModelCode);
    }

    public void startPage(String statisticsModelCode) {
        enterModel(statisticsModelCode);
    }

    public void trackEvent(String statisticsModelCode) {
        enterModel(statisticsModelCode);
    }

    /** The page's module leaves the path. */
    public void exitPage(String statisticsModelCode) {
        exitModel(statisticsModelCode);
    }

    public void endPage(String statisticsModelCode) {
        exitModel(statisticsModelCode);
    }

    /** A stale top model left by a closed page is dropped. */
    public void onPageDestroy() {
        popInvalidActionModel();
    }

    /** A 9-digit code is sent as it is; a shorter one is the page's action, sent at index 0. */
    public void setPageCode(String code) {
        // The length is checked here but not the digits; doStatisticWithCode rejects "12345678a"
        // and sends "". A null or empty code reaches setAction and sends the empty record.
        if (!TextUtils.isEmpty(code) && code.length() == 9) {
            doStatisticWithCode(code);
        } else {
            setActionAndSend(code, 0, new HashMap<String, Object>());
        }
    }

    public void setCurrentPageCode(String code) {
        setPageCode(code);
    }

    public void setEntryCode(String code) {
        setPageCode(code);
    }

    public void reportEvent(String pageId, String linkType, String clickId, int index, Map params) {
        doStatisticWithLink(pageId, linkType, clickId, index, params);
    }

    /** Common params of the next record: the parameters put on the top action. */
    public Map<String, Object> getCommonParams() {
        return getExtraParams();
    }

    public void setCommonParams(Map<String, Object> params) {
        setExtraParams(params);
    }

    /** The page (three-digit module code) that the next events are recorded under. */
    public void setCurrentPage(String pageCode) {
        // Only enters the module; setPageId, setSaleEventCode and setMallEventCode all forward
        // here.
        enterModel(pageCode);
    }

    public void setPageId(String pageCode) {
        setCurrentPage(pageCode);
    }

    public void setSaleEventCode(String pageCode) {
        setCurrentPage(pageCode);
    }

    public void setMallEventCode(String pageCode) {
        setCurrentPage(pageCode);
    }

    public void setEntranceCode(String code) {
        setPageCode(code);
    }

    /**
     * Records immediately, with the source code padded and extended to nine digits.
     */
    public void setSourceId(Context context, String sourceId) {
        doStatisticWithSourceId(context, sourceId);
    }

    public void reportExposure(String code) {
        doStatisticWithCode(code);
    }

    /** An event (six-digit code) of the current page, recorded and sent at once. */
    public void reportEvent(String eventCode, int index, Map params) {
        setActionAndSend(eventCode, index, params);
    }

    /**
     * A fresh map is passed, so there is no caller map to receive "click_id".
     */
    public void onEvent(String eventCode, int index) {
        setActionAndSend(eventCode, index, new HashMap<String, Object>());
    }

    /**
     * The caller's map receives "click_id" = "0"; the same holds for the other event aliases that
     * take params.
     */
    public void recordClick(String eventCode, int index, Map params) {
        setActionAndSend(eventCode, index, params);
    }

    public void recordClickEvent(String eventCode, int index, Map params) {
        setActionAndSend(eventCode, index, params);
    }

    public void trackPageEvent(String eventCode, int index, Map params) {
        setActionAndSend(eventCode, index, params);
    }

    public void trackEvent(String eventCode, int index, Map params) {
        setActionAndSend(eventCode, index, params);
    }

    /**
     * Records with the framework-wide context.
     */
    public void doStatisticWithCode(String code) {
        doStatisticWithCode(QuavolixFramework.getContext(), code);
    }

    public String nonNullOrEmpty(String string) {
        return TextUtils.isEmpty(string) ? "" : string;
    }

    public TreeMap<String, String> getCreateUrlParams(String url) {
        // TreeMap keeps the returned parameters sorted by key.
        TreeMap<String, String> params = new TreeMap<>();
        // A stale top model is removed before the URL is built from the controller.
        popInvalidActionModel();
        String createUrl = invokeCreateUrl(url);
        if (!TextUtils.isEmpty(createUrl)) {
            if (createUrl.contains("?")) {
                // The query is parsed and "action" removed. An empty result or one without "?"
                // yields the empty map.
                params = new TreeMap<>(EcoStringUtils.parseUrlParams(createUrl));
                params.remove("action");
                return params;
            }
        }
        return params;
    }

}
