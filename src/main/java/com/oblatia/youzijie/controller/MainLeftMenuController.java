/*
 * Loads the left side menu's catalog groups and delivers them as MainMenuEvent posts on the
 * default EventBus. loadMenu queues a cache read in both branches and adds a network request only
 * when the network is available, so subscribers can receive two events from one load. A
 * successful, non-empty network result is written to the file store as JSON under menuCacheKey and
 * then posted. Any other network result falls back to another cache read.
 */
package com.oblatia.youzijie.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.quavolix.eco.model.EcoCatelogGroupDO;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.common.controller.PsCommonController;
import com.oblatia.youzijie.event.MainMenuEvent;
import com.oblatia.youzijie.manager.MainLeftMenuManager;

import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;

/**
 * @describe 左边侧拉菜单栏
 */
public class MainLeftMenuController extends PsCommonController {

    @Inject
    MainLeftMenuManager mainLeftMenuManager;

    /**
     * Shared key: it is written after a successful network load and read by requestMenuFromCache.
     */
    private final String menuCacheKey = "menu_cache_info";

    @Inject
    public MainLeftMenuController() {
    }

    public void loadMenu(Context context) {
        if (NetWorkStatusUtil.isNetworkAvailable(context)) {//有网加载数据
            requestMenuFromCache();
            requestMenuFromNet();
        } else {//无网加载缓存数据
            requestMenuFromCache();
        }
    }

    public void requestMenuFromNet() {
        submitTask("requestMenuFromNet", new HttpRunnable() {
            @Override
            public void run() {
                HttpResult<List<EcoCatelogGroupDO>> httpResult = mainLeftMenuManager.loadMainMenu(getHttpHelper());
                List<EcoCatelogGroupDO> list = null;
                if (httpResult != null && httpResult.isSuccess())
                    list = httpResult.getResult();
                // An empty list counts as a failure, so an empty server reply never replaces the
                // cached menu; the fallback posts whatever is cached.
                if (list == null || list.size() == 0) {//请求不到数据就加载缓存的信息
                    requestMenuFromCache();
                } else {
                    String json = JSON.toJSONString(list);
                    FileStoreProxy.setValue(menuCacheKey, json);
                    EventBus.getDefault().post(new MainMenuEvent(list));
                }
            }
        });
    }

    /**
     * 获取缓存数据
     */
    public void requestMenuFromCache() {
        submitTask("requestMenuFromCache", new Runnable() {
            @Override
            public void run() {
                String block = FileStoreProxy.getValue(menuCacheKey);
                List<EcoCatelogGroupDO> menuList = null;
                // With nothing cached the event still goes out carrying a null list, so
                // subscribers must handle null.
                if (!StringUtils.isEmpty(block)) {
                    menuList = JSON.parseArray(block, EcoCatelogGroupDO.class);
                }
                EventBus.getDefault().post(new MainMenuEvent(menuList));
            }
        });
    }

}
