/*
 * Wraps the favorites HTTP calls in a lazily created singleton: adding or removing a favorite,
 * loading the list and checking one item's state. toggleFavorite runs its request through
 * ThreadUtil.runTask, where onExcute makes the call and onFinish handles the HttpResult; stage
 * decides whether toasts and the listener fire before the request (0) or only after the result
 * arrives (1). loadFavorites and checkFavorited make their requests on the calling thread and fall
 * back to an empty list or 0 when offline, on failure or on any exception. Each method first
 * offers its call to an installed ChangeQuickRedirect patch.
 */
package com.quavolix.eco.favorites;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoritesController {

    public static ChangeQuickRedirect redirectPatch;

    private static MyFavoritesController instance;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static MyFavoritesController getInstance() {

        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{}, null, redirectPatch, true, 2402)) {
            return (MyFavoritesController) PatchProxy.accessDispatch(new Object[]{}, null, redirectPatch, true, 2402);
        }

        if(instance == null) {
            instance = new MyFavoritesController();
        }

        return instance;
    }

    public void toggleFavorite(final Activity activity, final String favoriteId, final int unfavorite, final int stage, final OnCallBackListener callBackListener) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{activity, favoriteId, unfavorite, stage, callBackListener}, this, redirectPatch, false, 2403)) {
            PatchProxy.accessDispatchVoid(new Object[]{activity, favoriteId, unfavorite, stage, callBackListener}, this, redirectPatch, false, 2403);
            return;
        }

        // With stage 0 the outcome is assumed up front: the listener gets false for unfavorite 1
        // and true otherwise, a toast and a tracking event are issued, and the request still runs,
        // but onFinish does nothing for stage 0.
        if(stage == 0) {
            if(unfavorite == 1) {
                if (callBackListener != null) {
                    callBackListener.onCallBack(false);
                }
                if(stage == 1) {
                    ToastUtils.showToast(activity.getApplicationContext(), "删除成功");
                } else {
                    ToastUtils.showToast(activity.getApplicationContext(), "已取消收藏");
                }
                EventsUtils.getInstance().trackEvent(activity.getApplicationContext(), "zxtm-qxsc", -334, "");
            } else {
                if (callBackListener != null) {
                    callBackListener.onCallBack(true);
                }
                EventsUtils.getInstance().trackEvent(activity.getApplicationContext(), "zxtm-sc", -334, "");
                ToastUtils.showToast(activity.getApplicationContext(), "收藏成功");
            }
        }

        ThreadUtil.runTask(activity.getApplicationContext(), false, "", new ThreadUtil.ITasker() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public Object onExcute() {

                if (redirectPatch != null && PatchProxy.isSupport(new Object[]{}, this, redirectPatch, false, 2400)) {
                    return PatchProxy.accessDispatch(new Object[]{}, this, redirectPatch, false, 2400);
                }

                HttpResult resulta = null;
                // unfavorite 1 cancels the favorite; any other value adds it.
                if (unfavorite == 1) {
                    resulta = EcoHttpManager.getInstance().cancelFavorite(new HttpHelper(), activity, favoriteId);
                } else {
                    resulta = EcoHttpManager.getInstance().addFavorite(new HttpHelper(), activity, favoriteId);
                }

                return resulta;
            }

            @Override
            public void onFinish(Object e) {
                if (redirectPatch != null && PatchProxy.isSupport(new Object[]{e}, this, redirectPatch, false, 2401)) {
                    PatchProxy.accessDispatchVoid(new Object[]{e}, this, redirectPatch, false, 2401);
                    return;
                }

                HttpResult result = (HttpResult) e;
                // Only stage 1 reacts to the result: success notifies the listener and shows a
                // toast, while failure shows an error toast without calling the listener.
                if (result.isSuccess()) {
                    if(stage == 1) {
                        if (unfavorite == 1) {
                            if (callBackListener != null) {
                                callBackListener.onCallBack(false);
                            }
                            if(stage == 1) {
                                ToastUtils.showToast(activity.getApplicationContext(), "删除成功");
                            } else {
                                ToastUtils.showToast(activity.getApplicationContext(), "已取消收藏");
                            }
                        } else {
                            if (callBackListener != null) {
                                callBackListener.onCallBack(true);
                            }
                            ToastUtils.showToast(activity.getApplicationContext(), "收藏成功");
                        }
                    }
                } else {
                    if(stage == 1) {
                        if (unfavorite == 1) {
                            if(stage == 1) {
                                ToastUtils.showToast(activity.getApplicationContext(), "删除失败");
                            } else {
                                ToastUtils.showToast(activity.getApplicationContext(), "取消收藏失败");
                            }
                        } else {
                            ToastUtils.showToast(activity.getApplicationContext(), "收藏失败");
                        }
                    }
                }
            }
        });
    }

    public List<FavoritesModel> loadFavorites(Context context, int type) {

        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{context, type}, this, redirectPatch, false, 2404)) {
            return (List<FavoritesModel>) PatchProxy.accessDispatch(new Object[]{context, type}, this, redirectPatch, false, 2404);
        }

        // Stays empty when offline, when the request fails or when the result is not a String.
        List<FavoritesModel> favorites = new ArrayList<FavoritesModel>();

        try {
            if (NetWorkStatusUtil.isConnected(context.getApplicationContext())) {
                HttpResult result = EcoHttpManager.getInstance().getFavoritesList(new HttpHelper(), context, type);
                if (result.isSuccess()) {
                    Object resultObject = result.getResult();
                    if (resultObject instanceof String) {
                        JSONArray jArray = new JSONArray((String) resultObject);
                        // Each array element becomes one FavoritesModel, kept in the order the
                        // server sent.
                        for (int index = 0; index < jArray.length(); index++) {
                            JSONObject object = jArray.getJSONObject(index);
                            FavoritesModel model = new FavoritesModel(object);
                            favorites.add(model);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Discards any models parsed before the exception, so the caller gets the full list or
            // an empty one; a failure on the third element, for example, returns an empty list,
            // not two items.
            favorites = new ArrayList<FavoritesModel>();
        }

        return favorites;
    }

    /**
     * Returns the server's is_liked value, or 0 when offline, on a failed request, on a non-String
     * result or on any exception, so a 0 does not tell "not liked" apart from "unknown".
     */
    public int checkFavorited(Context context, String favoriteId) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{context, favoriteId}, this, redirectPatch, false, 2405)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context, favoriteId}, this, redirectPatch, false, 2405);
        }

        int vau = 0;

        try {
            if (NetWorkStatusUtil.isConnected(context.getApplicationContext())) {
                HttpResult result = EcoHttpManager.getInstance().getFavoriteStatus(new HttpHelper(), context, favoriteId);
                if (result.isSuccess()) {
                    Object resultObject = result.getResult();
                    if (resultObject instanceof String) {
                        JSONObject jsonObject = new JSONObject((String)resultObject);

                        vau = StringUtils.getJsonInt(jsonObject, "is_liked");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return vau;
    }

}
