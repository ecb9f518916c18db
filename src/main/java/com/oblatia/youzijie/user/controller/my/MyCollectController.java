/*
 * Loads and deletes the user's collected items on submitted tasks and reports each outcome on the
 * default EventBus. loadCollects fetches one page over HTTP, posts MyCollectsEvent, and then
 * caches a successful page through MyCollectManager. queryCollectsFromDatabase reads that cache,
 * converts each stored MyCollectDo into a CollectDynamicEntityModel, and posts the same event
 * type, so one subscriber can handle both sources. deleteCollects posts MyCollectsDeleteEvent with
 * the request's success flag. The loadMore flag passes through both load paths untouched for the
 * subscriber to read.
 */
package com.oblatia.youzijie.user.controller.my;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.youzijie.user.controller.PsUserController;
import com.oblatia.youzijie.user.data.CollectDynamicEntityModel;
import com.oblatia.youzijie.user.data.MyCollectDo;
import com.oblatia.youzijie.user.manager.my.MyCollectManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyCollectController extends PsUserController {

    /**
     * When set, each method whose index PatchProxy supports is redirected through PatchProxy and
     * its own body is skipped. Each anonymous runnable declares its own field for the same check.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "MyCollectController";
    @Inject
    MyCollectManager myCollectManager;

    @Inject
    public MyCollectController() {

    }

    /**
     * 加载收藏
     */
    public void loadCollects(final String url, final String categoryId, final String page, final boolean loadMore) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{url, categoryId, page, new Boolean(loadMore)}, this, changeQuickRedirect, false, 896)) {
            PatchProxy.accessDispatchVoid(new Object[]{url, categoryId, page, new Boolean(loadMore)}, this, changeQuickRedirect, false, 896);
            return;
        }

        // The parameters are captured as finals because run executes whenever submitTask gets to
        // it, after this method has returned.
        submitTask("get-mycollect-list", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 893)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 893);
                    return;
                }

                HttpResult<List<CollectDynamicEntityModel>> result = myCollectManager.fetchCollectTopics(getHttpHelper(), url, categoryId, page);
                List<CollectDynamicEntityModel> topics = null;
                // A null result and a failed request both leave topics null, so subscribers still
                // get an event, carrying a null list.
                if (result != null && result.isSuccess()) {
                    topics = result.getResult();
                }
                // Posting comes before saving, so subscribers can receive the page before it is
                // written to the local store.
                EventBus.getDefault().post(new MyCollectsEvent(topics, loadMore));
                if (topics != null) {
                    myCollectManager.saveCollects(topics);
                }
            }
        });
    }

    public void queryCollectsFromDatabase(final boolean loadMore) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{new Boolean(loadMore)}, this, changeQuickRedirect, false, 897)) {
            PatchProxy.accessDispatchVoid(new Object[]{new Boolean(loadMore)}, this, changeQuickRedirect, false, 897);
            return;
        }

        submitTask("query-mycollect-from-database", new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 894)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 894);
                    return;
                }

                List<MyCollectDo> collectDoList = myCollectManager.loadCollects();
                List<CollectDynamicEntityModel> collectDynamicEntityModelList = null;
                // When loadCollects returns null the event carries null; an empty stored list
                // gives an empty, non-null list.
                if (collectDoList != null) {
                    collectDynamicEntityModelList = new ArrayList<>();
                    for (MyCollectDo collectDo : collectDoList) {
                        CollectDynamicEntityModel collectDynamicEntityModel = new CollectDynamicEntityModel();
                        // One fresh model per stored row, filled by copyFrom and kept in the order
                        // loadCollects returned.
                        collectDynamicEntityModel.copyFrom(collectDo);
                        collectDynamicEntityModelList.add(collectDynamicEntityModel);
                    }
                }
                EventBus.getDefault().post(new MyCollectsEvent(collectDynamicEntityModelList, loadMore));
            }
        });
    }

    /**
     * 删除收藏的项目
     * @param topics 要删除的收藏
     */
    public void deleteCollects(final List<CollectDynamicEntityModel> topics){
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{topics}, this, changeQuickRedirect, false, 898)) {
            PatchProxy.accessDispatchVoid(new Object[]{topics}, this, changeQuickRedirect, false, 898);
            return;
        }

        submitTask("delete-my-collects", new HttpRunnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 895)) {
                    PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 895);
                    return;
                }

                HttpResult result = myCollectManager.deleteCollects(getHttpHelper(), topics);

                // Only the success flag is reported; the topics list passed in is not modified
                // here.
                EventBus.getDefault().post(new MyCollectsDeleteEvent(result.isSuccess()));

            }
        });

    }

    /**
     * Used by both the network and database paths. collects is null after a failed fetch or when
     * the store returned null.
     */
    public static class MyCollectsEvent {
        public List<CollectDynamicEntityModel> collects;

        public boolean loadMore;

        public MyCollectsEvent(List<CollectDynamicEntityModel> topics, boolean loadMore) {
            this.collects = topics;
            this.loadMore = loadMore;
        }
    }

    public static class MyCollectsDeleteEvent{
        public boolean success;

        public MyCollectsDeleteEvent(boolean success){
            this.success = success;
        }
    }

}
