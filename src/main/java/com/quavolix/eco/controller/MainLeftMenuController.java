/*
 * Loads the category groups for the main menu and publishes them on EventBus as a MainMenuEvent.
 * loadMenuFromCache posts whatever JSON was last stored under menu_cache_info, flagged true, and
 * starts loadMenu. loadMenu fetches the groups through a ThreadUtil task, stores a non-empty
 * result under the same key and posts it. When the fetch yields nothing, showCacheStatus changes
 * the LoadingView only if no cached menu exists.
 */
package com.quavolix.eco.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quavolix.eco.event.MainMenuEvent;
import com.quavolix.eco.model.EcoCatelogGroupDO;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MainLeftMenuController extends VelmefenController {

    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;

    public MainLeftMenuController(Context context) {
        this.context = context;
    }

    /**
     * 加载首页菜单
     */
    public void loadMenu(final LoadingView mLoadingView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mLoadingView}, this, changeQuickRedirect, false, 2307)) {
            PatchProxy.accessDispatchVoid(new Object[]{mLoadingView}, this, changeQuickRedirect, false, 2307);
            return;
        }
        // onFinish casts its argument back to the list type that onExcute returns, so both sides
        // must keep that type in step.
        ThreadUtil.addTaskIoMsg(context, false, null, new ThreadUtil.ITasker() {

            @SuppressWarnings("unchecked")
            @Override
            public Object onExcute() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2305)) {
                    return (Object) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2305);
                }
                HttpHelper mHttpHelper = new HttpHelper();
                // Stays null when the request fails or the result is not a String; onFinish treats
                // that like an empty list.
                List<EcoCatelogGroupDO> models = null;
                HttpResult getFriendsFinished = EcoHttpManager.getInstance().getCatelogGroups(mHttpHelper, context, null);
                if (getFriendsFinished.isSuccess()) {
                    Object obj = getFriendsFinished.getResult();
                    if (obj instanceof String) {
                        String jsonStr = (String) obj;
                        models = JSON.parseArray(jsonStr, EcoCatelogGroupDO.class);
                    }
                }
                return models;
            }

            @Override
            public void onFinish(Object object) {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 2306)) {
                    PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 2306);
                    return;
                }
                List<EcoCatelogGroupDO> models = (List<EcoCatelogGroupDO>) object;
                if (models == null || models.size() == 0) {
                    showCacheStatus(mLoadingView);
                    return;
                }
                // The cache is only overwritten with a non-empty list, so a failed fetch keeps the
                // previously stored menu.
                FileStoreProxy.setValue(cacheKey, JSON.toJSONString(models));
                EventBus.getDefault().post(new MainMenuEvent(models));
            }
        });
    }

    private void showCacheStatus(LoadingView mLoadingView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mLoadingView}, this, changeQuickRedirect, false, 2308)) {
            PatchProxy.accessDispatchVoid(new Object[]{mLoadingView}, this, changeQuickRedirect, false, 2308);
            return;
        }
        // With a non-blank cache the view is left alone; with none, it gets one status when the
        // network is unavailable and another when it is available.
        String cache = FileStoreProxy.getValue(cacheKey);
        if(mLoadingView != null) {
            if (StringUtil.isBlank(cache)) { // 菜单缓存为空
                if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                    mLoadingView.setStatus(30300001);
                } else {
                    mLoadingView.setStatus(20200001);
                }
            }
        }

    }

    /**
     * An instance field initialised at construction, so it is set before any method here reads it,
     * even though it is declared below them.
     */
    private final String cacheKey = "menu_cache_info";

    /**
     * 从缓存中读取菜单，并显示
     */
    public void loadMenuFromCache(LoadingView mLoadingView) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{mLoadingView}, this, changeQuickRedirect, false, 2309)) {
            PatchProxy.accessDispatchVoid(new Object[]{mLoadingView}, this, changeQuickRedirect, false, 2309);
            return;
        }
        if (mLoadingView != null) {
            mLoadingView.setStatus(111101);
        }
        // With nothing cached, models stays null and the event is still posted with null models.
        List<EcoCatelogGroupDO> models = null;
        String cache = FileStoreProxy.getValue(cacheKey);
        if (!StringUtils.isNull(cache)) {
            models = JSON.parseArray(cache, EcoCatelogGroupDO.class);
        }
        loadMenu(mLoadingView);
        EventBus.getDefault().post(new MainMenuEvent(models, true));
    }
}
