/*
 * Loads a special-topic page made of two parts, a goods and banner block and a tab list of goods
 * or coupons, through SpecialTabCategoryDataManager, and drives the view's loading, list and
 * completion calls. loadPageData starts one or two requests and counts their replies, and the
 * loading view is settled only once the expected count is reached. A generation number ties each
 * reply to the call that started it, so replies from a superseded call change nothing.
 * loadListData fetches further list data outside this counting.
 */
package com.oblatia.ecomain.presenter;

import android.content.Context;

import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.manager.SpecialTabCategoryDataManager;
import com.oblatia.ecomain.model.SpecialGoodsModel;
import com.oblatia.ecomain.model.SpecialTabModel;
import com.oblatia.ecomain.presenter.view.ISpecialTabCategoryPresenterView;
import com.oblatia.sdk.core.LogUtils;

import java.util.TreeMap;

/**
 * 精选专题所需的相关接口处理
 * 商品、优惠券
 *
 */

public class SpecialTabCategoryPresenter extends AbsPresenter {

    private static final String TAG = "SpecialTabCategoryPresenter";
    private SpecialTabCategoryDataManager dataManager = new SpecialTabCategoryDataManager(getContext());
    /**
     * Counts replies received for the current loadPageData call; it is reset at each call and
     * compared with the expected count of one or two.
     */
    private int loadedCount = 0;
    /**
     * Identifies the latest loadPageData call; callbacks from earlier calls are ignored.
     */
    private int loadGeneration = 0;

    public SpecialTabCategoryPresenter(IBaseView view) {
        super(view);
    }

    /**
     * True when the model has at least one entry in either banner list.
     */
    private boolean hasBanner(SpecialGoodsModel model) {
        return model != null && ((model.banner_list != null && model.banner_list.size() > 0) || (model.multiple_banner_list != null && model.multiple_banner_list.size() > 0));
    }

    /**
     * A null model or a null list counts as empty.
     */
    private boolean hasItems(SpecialTabModel tabModel) {
        return tabModel != null && tabModel.item_list != null && tabModel.item_list.size() > 0;
    }

    /**
     * Builds the manager when the field is null and returns the same instance afterwards.
     */
    public SpecialTabCategoryDataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new SpecialTabCategoryDataManager(getContext());
        }
        return dataManager;
    }

    /**
     * 初始化调用,加载banner,商品/优惠券
     *
     * @param silent  true 时不显示 loading
     * @param paramMap
     */
    public void loadData(boolean silent, TreeMap<String, String> paramMap) {
        // A non-init load fetches only the tab list, so one reply completes it.
        loadPageData(silent, paramMap, "", false);
    }

    /**
     * 加载tab 商品/优惠券 列表的商品
     *
     * @param paramMap
     */
    public void loadListData(TreeMap<String, String> paramMap) {
        // Its replies are not checked against loadGeneration, so they still act after a newer
        // loadPageData call has started.
        if (dataManager == null) return;
        dataManager.fetchTabs(paramMap, new LoadCallBack<SpecialTabModel>() {
            @Override
            public void loadSuccess(SpecialTabModel resp) {
                ISpecialTabCategoryPresenterView newView =
                        (ISpecialTabCategoryPresenterView) getView();
                if (newView != null) {
                    LogUtils.i(TAG, " list data load success");
                    // onLoadComplete runs for every successful reply with a view, while the list
                    // is updated only when it has items.
                    newView.onLoadComplete();
                    if(hasItems(resp)){
                        newView.updateListData(resp);
                    }
                }

            }

            @Override
            public void loadFail(int errCode, String errMsg) {
                ISpecialTabCategoryPresenterView newView =
                        (ISpecialTabCategoryPresenterView) getView();
                LogUtils.i(TAG, " list data load failed");
                if (newView != null) {
                    newView.onLoadComplete();
                }
            }
        });
    }


    public void loadPageData(final boolean silent, TreeMap<String, String> paramMap,
            String currentTabName, boolean isInit) {
        IBaseView tempView = getView();
        loadedCount = 0;
        // Incrementing here makes every earlier callback fail its generation check, so a stale
        // reply can neither bump loadedCount nor touch the view.
        final int generation = ++loadGeneration;
        final int expectedLoadCount;
        // With isInit both the goods block and the tab list are fetched, so two replies are
        // expected; otherwise only the tab list is fetched.
        if (isInit) {
            expectedLoadCount = 2;
        } else {
            expectedLoadCount = 1;
        }
        final String brand_area_id = paramMap
                .get("brand_area_id");
        // With no view attached nothing is requested, and loadedCount stays at 0.
        if (tempView != null) {
            if(tempView instanceof ISpecialTabCategoryPresenterView){
                ISpecialTabCategoryPresenterView newView =
                        (ISpecialTabCategoryPresenterView) tempView;
                // silent only skips the loading view; the requests and completion handling still
                // run.
                if (!silent) {
                    newView.showLoadingView(true, false);
                }
            }
            if (isInit) {
                dataManager.fetchSpecialGoods(brand_area_id, currentTabName,
                        new LoadCallBack<SpecialGoodsModel>() {

                            @Override
                            public void loadSuccess(SpecialGoodsModel resp) {
                                if (generation != loadGeneration) return;
                                loadedCount++;
                                ISpecialTabCategoryPresenterView newView =
                                        (ISpecialTabCategoryPresenterView) getView();
                                if (newView != null) {
                                    LogUtils.i(TAG, " requestSpecialData success");
                                    newView.updateBrandCommonData(resp);

                                    // Worked case with isInit: if the tab list answers first,
                                    // loadedCount becomes 1 and nothing completes; this reply
                                    // makes it 2, so onLoadComplete runs and the loading view is
                                    // set here.
                                    if (loadedCount >= expectedLoadCount) {
                                        newView.onLoadComplete();
                                        // A null response or a brand_area_id of 0 gets the same
                                        // (true, true) call as a failure; any other id gets
                                        // (false, false).
                                        if(resp == null || resp.brand_area_id == 0){
                                            newView.showLoadingView(true, true);
                                        }else{
                                            newView.showLoadingView(false, false);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void loadFail(int errCode,
                                                 String errMsg) {
                                if (generation != loadGeneration) return;
                                loadedCount++;
                                ISpecialTabCategoryPresenterView newView =
                                        (ISpecialTabCategoryPresenterView) getView();
                                if (newView != null) {
                                    // A failure that is not the last expected reply changes
                                    // nothing on screen, and the later reply settles the view.
                                    if (loadedCount >= expectedLoadCount) {
                                        LogUtils.i(TAG, " requestSpecialData failed");
                                        newView.onLoadComplete();
                                        newView.showLoadingView(true, true);
                                    }
                                }
                            }
                        });
            }
            dataManager.fetchTabs(paramMap,
                    new LoadCallBack<SpecialTabModel>() {
                        @Override
                        public void loadSuccess(
                                SpecialTabModel model) {
                            if (generation != loadGeneration) return;
                            loadedCount++;
                            ISpecialTabCategoryPresenterView newView =
                                    (ISpecialTabCategoryPresenterView) getView();
                            if (newView != null) {

                                // Set only when the view accepts the main_item block through
                                // updateEmptyListData.
                                boolean isLoadSuccess = false;
                                LogUtils.i(TAG, " list data load success");
                                // Completion is signalled as soon as the count is reached, before
                                // the list and status updates below.
                                if (loadedCount >= expectedLoadCount) {
                                    newView.onLoadComplete();
                                }

                                // banner
                                if (model != null && model.main_item != null) {
                                    isLoadSuccess = newView.updateEmptyListData(model);
                                    if(!hasItems(model)) {//等于0表示没有数据了
                                        newView.showLoadingView(false, false);
                                    }
                                }
                                // item
                                if(hasItems(model)) {
                                    newView.updateListData(model);
                                    if (loadedCount >= expectedLoadCount) {
                                        newView.showLoadingView(false, false);
                                    }
                                } else {
                                    // At the final reply with no items, a main_item that is
                                    // missing or not accepted is shown like a failure.
                                    if (loadedCount >= expectedLoadCount) {
                                        if (!isLoadSuccess) {
                                            newView.showLoadingView(true, true);
                                        } else {
                                            // model is non-null here, because isLoadSuccess can
                                            // only be true after the null check above; with
                                            // has_more false the empty model is still passed to
                                            // updateListData.
                                            if (!model.has_more) {
                                                newView.updateListData(model);
                                            }
                                        }
                                    }
                                }

                            }
                        }

                        @Override
                        public void loadFail(int errCode, String errMsg) {
                            if (generation != loadGeneration) return;
                            loadedCount++;
                            ISpecialTabCategoryPresenterView newView =
                                    (ISpecialTabCategoryPresenterView) getView();
                            if (newView != null) {
                                // As with the goods request, only the last expected reply reports
                                // the error.
                                if (loadedCount >= expectedLoadCount) {
                                    LogUtils.i(TAG, " list data load failed");
                                    newView.onLoadComplete();
                                    newView.showLoadingView(true, true);
                                }
                            }
                        }
                    });
        }

    }

    public void loadSpecialPageData(boolean silent, TreeMap<String, String> paramMap,
                                    String currentTabName) {
        // An init load fetches the goods block and the tab list together, so two replies are
        // needed before completion.
        loadPageData(silent, paramMap, currentTabName, true);
    }

    public SpecialTabCategoryPresenter(Context context, IBaseView view) {
        super(context, view);
    }

}
