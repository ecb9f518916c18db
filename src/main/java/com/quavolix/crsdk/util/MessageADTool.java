package com.quavolix.crsdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.ListView;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.OnCrListener;
import com.quavolix.crsdk.http.ApiManager;
import com.quavolix.crsdk.listener.FetchAdListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRBaseReqInfo;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRPositionModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.model.CR_ID;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ads of the message list: fetched for one list (its key) as rows among the messages, placed
 * at their ordinal, kept out for good once the user deleted them, and marked read by plan id. Also
 * the stock and show reports of ads in lists, and the show and tap reports of the "only you" box.
 */
public class MessageADTool {
    private static final String PREFS = "crsdk_message_ad";
    private static final String KEY_REMOVED = "removed_plan_ids";
    private static final String KEY_READ = "read_plan_ids";
    /** The "only you" layer's statistics source: the message box. */
    static final int ONLYOU_SOURCE_MESSAGE = 1;


    /** The ad slot at the adapter position of the list of config was on screen. */
    public static void checkStockReport(CRRequestConfig config, int position) {
        if (config == null || position < 0) {
            return;
        }
        CRPositionModel model = CRPositionModel.newBuilder()
                .withPage_id(config.getCr_id())
                .withPos_id(config.getAd_pos() != null ? config.getAd_pos().value() : 0)
                .withForum_id(config.getForum_id())
                .withOrdinal(String.valueOf(position + 1))
                .withlocalKey(config.getLocalKucunKey())
                .build();
        CRController.getInstance().handleCheckNeedToPostKucunStatics(model);
    }

    /** The ad was shown; reported the first time only. */
    public static void checkShowReport(CRModel crModel) {
        if (crModel == null || crModel.isHadShow) {
            return;
        }
        crModel.isHadShow = true;
        CRController.getInstance().postStatics(crModel, ACTION.SHOW);
    }

    /**
     * Fetches the ads of the message list loaded under key; the listener hears those the user has
     * not deleted, in the order the server gave.
     */
    public static void loadAd(Activity activity, final int key, final FetchAdListener listener) {
        if (activity == null || listener == null || CRController.getInstance().isDisableAD()) {
            return;
        }
        CRRequestConfig config = new CRRequestConfig(CRBaseReqInfo.newBuilder()
                .withCr_id(CR_ID.MESSAGE)
                .withAd_pos(CR_ID.MESSAGE_ITEM)
                .withLocalKucunKey(key)
                .build());
        CRController.getInstance().requestQuavolixAD(config, new OnCrListener() {
            @Override
            public void onComplete(HashMap<Integer, List<CRModel>> data) {
                List<CRModel> models = data == null ? null : data.get(CR_ID.MESSAGE_ITEM.value());
                Set<String> removed = readSet(KEY_REMOVED);
                List<CRModel> shown = new ArrayList<>();
                if (models != null) {
                    for (CRModel model : models) {
                        if (model != null && (model.planid == null || !removed.contains(model.planid))) {
                            shown.add(model);
                        }
                    }
                }
                listener.onFetch(shown);
            }

            @Override
            public void onFail(String msg) {
            }
        });
    }

    /** The row of the list the ad goes in, from 0: its ordinal less one, else its position. */
    public static int getPosition(CRModel model) {
        if (model.ordinal != null && model.ordinal > 0) {
            return model.ordinal - 1;
        }
        return Math.max(model.position, 0);
    }

    /** An ad that may be closed can be marked read or deleted like a message; others stay on top. */
    public static boolean isEditable(CRModel model) {
        return model != null && model.showCloseBtn();
    }

    /** The user deleted these ad rows: the server hears they were closed, and they are not shown again. */
    public static void onRemove(List<CRModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        List<String> planIds = new ArrayList<>();
        for (CRModel model : models) {
            if (model != null && !TextUtils.isEmpty(model.planid)) {
                planIds.add(model.planid);
            }
        }
        addToSet(KEY_REMOVED, planIds);
        CRController.getInstance().closeAD(models);
    }

    /** The ad rows of these plans were marked read. */
    public static void setRead(List<String> planIds) {
        addToSet(KEY_READ, planIds);
    }

    /** The list loaded under key is gone: the shown marks of its ads are dropped. */
    public static void cleanAd(int key, ListView listView) {
        CRController.getInstance().removePageRefresh(CR_ID.MESSAGE.value(), CR_ID.MESSAGE_ITEM.value(), listView);
    }

    public static void onlyouMessageShow() {
        ApiManager.onlyouStat("show", ONLYOU_SOURCE_MESSAGE, null);
    }

    public static void onlyouMessageClick() {
        ApiManager.onlyouStat("click", ONLYOU_SOURCE_MESSAGE, null);
    }

    private static SharedPreferences prefs() {
        Context context = QuavolixFramework.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Set<String> readSet(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? new HashSet<String>() : new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
    }

    private static void addToSet(String key, List<String> values) {
        SharedPreferences prefs = prefs();
        if (prefs == null || values == null || values.isEmpty()) {
            return;
        }
        Set<String> set = readSet(key);
        set.addAll(values);
        prefs.edit().putStringSet(key, set).apply();
    }
}
