/*
 * Static helpers that manage the shared AppStatisticsController's stack of path models and send
 * statistics parameters through it. Callers first put a path code on the stack with
 * ensureController, forPath or flushPath. They then send with one of the sendPath* methods, which
 * build a StatisticsParam and hand it to the controller. An empty path code makes those senders
 * fall back to sendEmpty, whose param has path "0" and local -1. The clearing methods pop entries
 * while a code is present. All stack state lives in the controller singleton; this class keeps
 * only a holder instance returned by forPath.
 */
package com.quavolix.eco.statistics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.otherstatistics.StatisticsModel;
import com.oblatia.app.common.otherstatistics.StatisticsParam;

public class EcoStatisticsUtil  {

    private static final String TAG = "EcoStatisticsUtil";

    /**
     * Holder idiom: INSTANCE is created when Header is first loaded, which happens on the first
     * forPath call.
     */
    private static class Header {
        public static EcoStatisticsUtil INSTANCE = new EcoStatisticsUtil();
    }

    public static AppStatisticsController getController() {
        return AppStatisticsController.getInstance();
    }

    /**
     * Pushes a model for pathCode only when the controller does not already hold one, so repeated
     * calls never stack duplicates. An empty code leaves the stack untouched. Either way the
     * controller is returned.
     */
    public static AppStatisticsController ensureController(String pathCode) {
        if (TextUtils.isEmpty(pathCode)) {
            return getController();
        }
        AppStatisticsController c = getController();
        boolean flag = c.hasPath(pathCode);
        if (!flag) {//不在堆栈中则加入堆栈
            c.pushModel(new StatisticsModel(pathCode));
        }
        return getController();
    }

    /**
     * Ensures pathCode is on the stack, then returns the single shared instance so a call can be
     * chained.
     */
    public static EcoStatisticsUtil forPath(String pathCode) {
        ensureController(pathCode);
        return Header.INSTANCE;
    }

    /**
     * Discards pathCode and everything above it, then pushes a fresh pathCode entry if it was present;
     * with ensure, pathCode is then pushed if absent.
     */
    public static void flushPath(boolean ensure,String pathCode){
        // present is read before the loop because popping removes the code. Example: with A, B, C
        // pushed in that order, flushPath(false, "B") pops until B is gone, then pushes a fresh B
        // because it was present.
        if (!TextUtils.isEmpty(pathCode)) {
            boolean present = getController().hasPath(pathCode);
            while (getController().hasPath(pathCode))
                getController().pop();
            if (ensure || present)
                ensureController(pathCode);
        }
    }
    //确保首页统计已在堆栈中，统计id:003
    public static void ensureHomeStatistics() {
        // Pushes home code "003" only when the stack already has entries, so it is never the first
        // entry of an empty stack.
        if (getController().stackSize > 0 && !getController().hasPath("003")) {
            getController().pushModel(new StatisticsModel("003"));
        }
    }

    /**
     * 发送首页统计
     */
    public static boolean sendHomeStatistics(boolean isClearClipboard) {
        ensureHomeStatistics();
        // A separate model for "003" is posted, not the stacked one. autoRemove is set to false
        // only when isClearClipboard is true; otherwise it keeps its default. The result is
        // whatever postModel returns.
        StatisticsModel model = new StatisticsModel("003");
        if (isClearClipboard) {
            model.autoRemove = false;
        }
        return getController().postModel(model);
    }

    /**
     * 清空统计数据
     */
    public static void clearHome() {
        clearPath("003");
    }

    /**
     * 清空统计数据
     */
    public static void clearPath(String path) {
        // Empty or null path does nothing.
        if (!TextUtils.isEmpty(path)) {
            AppStatisticsController c = getController();
            boolean flag = c.hasPath(path);
            if (flag) {//如果存在则清空
                // Pops one entry, the top, whenever path is anywhere in the stack; removePath
                // instead keeps popping until path is gone.
                getController().pop();
            }
        }
    }

    public static void recordPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Delegates to addPath without any presence check.
            getController().addPath(path);
        }
    }

    public static void clearAll() {
        // Pops until peek returns null, leaving the stack empty.
        while (getController().peek() != null) {
            getController().pop();
        }
    }

    public static void removePath(String pathCode) {
        if (!TextUtils.isEmpty(pathCode)) {
            AppStatisticsController c = getController();
            boolean flag = c.hasPath(pathCode);
            // Re-checks after each pop, so entries above pathCode are also removed until no entry
            // for it is left.
            while (flag) {//如果存在就移除
                getController().pop();
                flag = getController().hasPath(pathCode);
            }
        }
    }
    public static void sendParam(StatisticsParam param) {
        if(param!=null){
            getController().sendStatistics(param);
        }
    }

    public static void sendPath(final String pathCode) {
        // Sends with position 0. The null url gives link type "" through toLinkType, and the null
        // id becomes "" through nonNull.
        sendPathWithId(pathCode, null, null, 0);
    }

    public static void sendPathWithPosition(final String pathCode, int position) {
        sendPathWithId(pathCode, null, null, position);
    }

    public static void sendPathWithLink(final String pathCode, String url, int position) {
        sendPathWithId(pathCode, url, null, position);
    }

    public static void sendPathWithId(final String pathCode, String url, String id, int position) {
        // An empty array, so no extras are added.
        sendPathWithExtras(pathCode, url, id, position, new String[0]);
    }

    /**
     * Example: sendPathWithLink("010000", null, 2) yields path "010000", link type "", local 2,
     * click id "" and no extras. An empty pathCode skips the builder and sends the "0"/-1 param
     * instead.
     */
    public static void sendPathWithExtras(final String pathCode, String url, String id, int position, String... extras) {
        Log.d(TAG, "sendStatistics: pathCode = " + pathCode + "  linkType = " + url + "  id = " + id + "  position = " + position);
        StatisticsParam.Builder builder = StatisticsParam.newBuilder();
        if (TextUtils.isEmpty(pathCode)) {
            sendEmpty();
        } else {
            builder.setPathCode(pathCode);
            builder.setLinkType(UrlToLinkType.toLinkType(url));
            builder.setLocal(position);
            // nonNull makes a null id "", so the builder never receives null here.
            builder.setClickId(nonNull(id));
            if (extras != null) {
                for (String tmp : extras) {
                    // Each null or empty extra is sent as "", which keeps the number and order of
                    // extras.
                    builder.addExtra(nonNull(tmp));
                }
            }
            getController().sendStatistics(builder.build());
        }
    }

    /**
     * 按给出的路径和位置进行统计，action不为空时按action发送
     *
     * @param context
     * @param pathCode
     * @param position
     * @param action
     */
    public static void sendPathWithContext(Context context, final String pathCode, int position, String action) {
        // With a null context nothing is set or sent.
        if (context == null) {
            return;
        }
        // The position is stored on the controller for pathCode before sending. A non-empty action
        // picks sendWithAction; otherwise the controller's current entry is sent.
        getController().setPathPosition(pathCode, position);
        if (!TextUtils.isEmpty(action)) {
            getController().sendWithAction(context, action);
        } else {
            getController().sendCurrent(context);
        }
    }

    /**
     * Makes sure pathCode is stacked, then sends the "0"/-1 param rather than pathCode itself. An
     * empty code does nothing.
     */
    public static void sendPathAndReset(final String pathCode) {
        if (!TextUtils.isEmpty(pathCode)) {
            ensureController(pathCode);
            sendEmpty();
        }
    }

    public static void sendEmpty() {
        // Param with path "0" and local -1, used by the senders whenever there is no path code.
        StatisticsParam param = StatisticsParam.newBuilder().setPathCode("0").setLocal(-1).build();
        getController().sendStatistics(param);
    }

    /**
     * Maps both null and "" to "" and returns any other value unchanged.
     */
    public static String nonNull(String value) {
        return TextUtils.isEmpty(value)?"":value;
    }

}
