/*
 * Drives the sale channel screen by loading a market section and a brand list, then pushing the
 * results to the view. Each is read first from the data manager on a background task, then
 * requested from the network. sectionState and channelState track the two loads, and each load's
 * failure path reads the other's state to decide when to show a page-level error. A paged
 * recommended-goods feed is fetched and parsed with Gson, and its next page is derived from the
 * last response and values stored through TodaySaleController. The top text view and change-mode
 * view must be set before a brand list with items arrives, since they are used without null
 * checks.
 */
package com.quavolix.eco.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavolix.eco.R;
import com.quavolix.eco.event.GoodRecommendEvent;
import com.quavolix.eco.model.GoodRecommendDo;
import com.quavolix.eco.ui.TodaySaleController;
import com.quavolix.eco.ui.adapter.SaleChannelAdapter;
import com.quavolix.eco.ui.view.IChangeModeView;
import com.quavolix.eco.ui.view.ISaleChannelView;
import com.quavolix.eco.ui.view.ITopTextView;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.ChannelBrandListDo;
import com.oblatia.ecobase.model.SaleCusotmPageDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.presenter.SaleChannelDataManager;
import com.oblatia.ecobase.utils.TimeUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

public class SaleChannelPresenter extends AbsPresenter<ISaleChannelView> {


    /**
     * Built in the constructor with the view's context; supplies both the background getters and
     * the callback-based network requests.
     */
    private SaleChannelDataManager dataManager;

    // 状态: 0 初始, 1 加载中, 2 成功, 3 失败
    private int sectionState = 0;
    /**
     * Uses the same codes as sectionState: 0 initial, 1 loading, 2 success, 3 failure.
     */
    private int channelState = 0;
    /**
     * Last parsed recommend response; resolveNextPage compares it with the stored page to pick the
     * next request.
     */
    private GoodRecommendDo goodRecommend;
    /**
     * Set to true at the start of the background fetch; while it is true, loadGoodRecommend
     * returns at once.
     */
    public boolean goodRecommendLoading;

    private ITopTextView topTextView;
    private IChangeModeView changeModeView;
    private SaleChannelAdapter.AddGoodRecommendListener goodRecommendListener;

    public SaleChannelPresenter(ISaleChannelView view) {
        super(view);
        dataManager = new SaleChannelDataManager(getContext());
    }

    public int getSectionState() {
        return sectionState;
    }

    public void setSectionState(int sectionState) {
        this.sectionState = sectionState;
    }

    /**
     * True only for state 2; passed to showBrandList so the view knows whether the market section
     * succeeded.
     */
    public boolean isSectionReady() {
        return getSectionState() == 2;
    }

    public int getChannelState() {
        return channelState;
    }

    public void setChannelState(int channelState) {
        this.channelState = channelState;
    }

    /**
     * True for every state except 1, so it is false while a brand load is in flight.
     */
    public boolean isChannelEnabled() {
        return getChannelState() != 1;
    }

    public GoodRecommendDo getGoodRecommend() {
        return goodRecommend;
    }

    public void setTopTextView(ITopTextView topTextView) {
        this.topTextView = topTextView;
    }

    public void setChangeModeView(IChangeModeView changeModeView) {
        this.changeModeView = changeModeView;
    }

    public void setGoodRecommendListener(SaleChannelAdapter.AddGoodRecommendListener goodRecommendListener) {
        this.goodRecommendListener = goodRecommendListener;
    }


    /**
     * Marks the section as loading and reads market data off the main thread, with isSpecial true
     * only when type is 3. If reload is false, it then chains a network request through
     * loadSaleMarketPage with reload true.
     */
    public void loadSaleMarket(final boolean reload, final long cid, final long type) {
        setSectionState(1);
        final boolean isSpecial = type == 3L;
        ThreadUtil.runTask(getContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return dataManager.getSaleMarket(getContext(), cid, isSpecial);
            }

            @Override
            public void onFinish(Object o) {
                // Results are dropped when the list already has content, so a late result never
                // overwrites what is shown; the network follow-up is skipped too.
                if (getView().isListEmpty()) {
                    if (o != null) {
                        SaleMarketDo smd = (SaleMarketDo) o;
                        showSaleMarket(smd, true);
                    } else {
                        setSectionState(3);
                    }

                    if (!reload) {
                        loadSaleMarketPage(true, cid, type);
                    }
                }
            }
        });
    }

    /**
     * Network counterpart of loadSaleMarket; success is shown only while the list is empty, and
     * failure marks the section as state 3.
     */
    public void loadSaleMarketPage(final boolean reload, final long cid, final long type) {
        // The channel state is reset to 0 here unless the brand load has already failed. If the
        // market request then fails, the channel error check in loadFail passes once the brand
        // load has set state 3.
        if (getChannelState() != 3) {
            setChannelState(0);
        }
        setSectionState(1);
        boolean isSpecial = (type == 3L);
        dataManager.requestSaleMarket(cid, isSpecial, new LoadCallBack() {
            @Override
            public void loadSyccess(Serializable object) {
                onMarketLoaded((SaleMarketDo) object);
            }

            public void onMarketLoaded(SaleMarketDo object) {
                if (getView().isListEmpty()) {
                    showSaleMarket(object, reload);
                }
            }

            @Override
            public void loadFail(int status, String error_msg) {
                if (getView().isListEmpty()) {
                    setSectionState(3);
                    // Both loads have failed at this point, so the view shows the server's status
                    // and message as a channel error.
                    if (isChannelEnabled() && getChannelState() == 3) {
                        getView().showChannelStatus(status, error_msg, reload);
                    }
                }
            }
        });
    }

    /**
     * Same flow as loadSaleMarket for the brand list page at pageIndex, chaining to
     * loadChannelBrandPage when reload is false.
     */
    public void loadChannelBrandList(final boolean reload, final int pageIndex, final long cid, final long type) {
        setChannelState(1);
        final boolean isSpecial = (type == 3L);
        ThreadUtil.runTask(getContext(), false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return dataManager.getChannelBrandList(getContext(), pageIndex, cid, isSpecial);
            }

            @Override
            public void onFinish(Object o) {
                if (getView().isListEmpty()) {
                    if (o != null) {
                        // State 2 is set before display; showChannelBrandList then sets it again
                        // based on whether item_list is present.
                        setChannelState(2);
                        ChannelBrandListDo brandListDo = (ChannelBrandListDo) o;
                        showChannelBrandList(brandListDo, true);
                    } else {
                        setChannelState(3);
                    }

                    if (!reload) {
                        loadChannelBrandPage(true, pageIndex, cid, type);
                    }
                }
            }
        });
    }

    /**
     * Network request for a brand page; on failure the channel state becomes 3 even if the list is
     * not empty.
     */
    public void loadChannelBrandPage(final boolean reload, final int pageIndex, final long cid, final long type) {
        setChannelState(1);
        boolean isSpecial = (type == 3L);
        dataManager.requestChannelBrandList(pageIndex, cid, isSpecial, new LoadCallBack() {
            @Override
            public void loadSyccess(Serializable object) {
                onBrandListLoaded((ChannelBrandListDo) object);
            }

            public void onBrandListLoaded(ChannelBrandListDo object) {
                if (getView().isListEmpty()) {
                    showChannelBrandList(object, reload);
                }
            }

            @Override
            public void loadFail(int status, String error_msg) {
                setChannelState(3);
                if (getView().isListEmpty()) {
                    // On reload, passing null makes showChannelBrandList mark failure, show the
                    // error if the section also failed, and give the view a null list.
                    if (reload) {
                        showChannelBrandList(null, reload);
                    } else {
                        clearView();
                    }
                }
            }
        });
    }

    /**
     * Does nothing while a fetch runs or without network. A next page of -1 posts a
     * GoodRecommendEvent with null data and true to signal the end; otherwise it fetches "page=N"
     * on a background task.
     */
    public void loadGoodRecommend(final boolean reload) {
        if (goodRecommendLoading || !NetWorkStatusUtil.isNetworkAvailable(getContext())) {
            return;
        }
        final int nextPage = resolveNextPage(getContext(), reload);
        if (nextPage == -1) {
            EventBus.getDefault().post(new GoodRecommendEvent(null, true));
        } else {
            ThreadUtil.runTask(getContext(), false, "", new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    goodRecommendLoading = true;
                    // Stays null when the network is lost, the result fails, the result is not a
                    // String, or any exception is thrown; onFinish treats null as an empty result.
                    BaseModel<GoodRecommendDo> object = null;
                    try {
                        if (NetWorkStatusUtil.isNetworkAvailable(getContext())) {
                            String params = "page=" + nextPage;
                            HttpResult result = EcoHttpManager.getInstance()
                                    .getGoodRecommend(new HttpHelper(), getContext(), params);
                            if (result.isSuccess()) {
                                Object o = result.getResult();
                                if (o instanceof String) {
                                    // The anonymous TypeToken subclass keeps the generic type, so
                                    // Gson builds a GoodRecommendDo inside data.
                                    Type type = new TypeToken<BaseModel<GoodRecommendDo>>() {
                                    }.getType();
                                    object = new Gson().fromJson((String) o, type);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return object;
                }

                @Override
                public void onFinish(Object o) {
                    if (o == null) {
                        getView().showRecommendGoods((GoodRecommendDo) null, reload);
                    } else {
                        BaseModel model = (BaseModel) o;
                        // Kept so the next resolveNextPage call can compare data.next_page with
                        // the stored page.
                        goodRecommend = (GoodRecommendDo) model.data;
                        getView().showRecommendGoods(goodRecommend, reload);
                    }
                }
            });
        }
    }

    /**
     * Clears the view's data first, then isSaleMarketValid sets the section state. Each part is
     * shown when valid; otherwise null is passed for every part.
     */
    private void showSaleMarket(SaleMarketDo object, boolean reload) {
        getView().clearData();

        SaleMarketDo smd = object;
        if (isSaleMarketValid(smd)) {
            getView().setLoadingState(false, true);
            getView().showBanners(smd.banner_data, reload);
            getView().showCategories(smd.category_data, reload);
            getView().showShopWindows(smd.shopwindow_data, reload);
            getView().showCustomPage(smd.h5_data != null ? smd.h5_data.getSaleCusotmPageDo() : null, reload);
        } else {
            getView().showBanners((List) null, reload);
            getView().showCategories(null, reload);
            getView().showShopWindows(null, reload);
            getView().showCustomPage((SaleCusotmPageDo) null, reload);

            // Status -1 with the load_fail string stands in for a server message when the brand
            // load has also failed.
            if (isChannelEnabled() && getChannelState() == 3) {
                getView().showChannelStatus(-1, getContext().getResources().getString(R.string.load_fail), reload);
            }
        }
    }

    /**
     * Valid when any one of the four parts has content; for example, empty banners and categories
     * but one shop window item give true and state 2. Sets the section state as a side effect.
     */
    private boolean isSaleMarketValid(SaleMarketDo smd) {
        boolean isDataEffective = smd != null && ((smd.banner_data != null && smd.banner_data.size() > 0)
                || (smd.category_data != null && smd.category_data.size() > 0)
                || (smd.shopwindow_data != null && smd.shopwindow_data.size() > 0)
                || (smd.h5_data != null && !TextUtils.isEmpty(smd.h5_data.getSaleCusotmPageDo().moduleName)));
        setSectionState(isDataEffective ? 2 : 3);
        return isDataEffective;
    }

    /**
     * A null object or missing item_list counts as failure. Otherwise the footer message depends
     * on hasMoreData: with more data only bottom_text is shown, and without it the footer picture
     * and next_update_msg are shown.
     */
    private void showChannelBrandList(ChannelBrandListDo object, boolean reload) {
        if (object == null || object.item_list == null) {
            setChannelState(3);
            if (reload && getSectionState() == 3) {
                getView().showChannelStatus(-1, getContext().getResources().getString(R.string.load_fail), reload);
            }
            getView().showBrandList(object, reload, isSectionReady());
        } else {
            setChannelState(2);
            if (getView().hasMoreData()) {
                getView().showMessage("", object.bottom_text);
            } else {
                getView().showMessage(object.footer_picture, object.next_update_msg);
            }

            // A slogan picture takes precedence; without one, update_msg is shown and animated
            // only when it is non-empty.
            if (!TextUtils.isEmpty(object.slogan_picture)) {
                topTextView.setTopText(object.slogan_picture);
            } else {
                topTextView.setTopTextAnimated(object.update_msg, !TextUtils.isEmpty(object.update_msg));
            }

            getView().showBrandList(object, reload, isSectionReady());
            // Applies the response's list style and switch after the list is bound.
            changeModeView.changeMode(object.list_style, object.list_style_switch, reload);
        }
    }

    /**
     * 解析下一页
     *
     * @return 下一页页码，没有更多时返回 -1
     */
    public int resolveNextPage(Context context, boolean reload) {
        int nextPage = 0;
        GoodRecommendDo data = getGoodRecommend();
        TodaySaleController controller = TodaySaleController.getInstance();
        if (data != null) {
            // The stored next page matches the last response, so this page was already requested.
            // The feed is marked ended only when no further page exists.
            if (TodaySaleController.getInstance().getNextPage(context) == data.next_page) {
                TodaySaleController.getInstance().saveEnded(context, isLastPage(data));
                if (!StringUtil.isEmpty(data.next_update_msg)) {
                    controller.saveLastMessage(context, data.next_update_msg);
                }
                // Without reload, a finished feed returns -1; a reload still requests
                // data.next_page, so the last page can be fetched again.
                if (!reload && isLastPage(data)) {
                    nextPage = -1;
                } else {
                    nextPage = data.next_page;
                }
            } else {
                // The stored page differs from the response. On reload with next_page above 0, the
                // previous page is requested, e.g. next_page 3 gives 2.
                if (reload && data.next_page > 0) {
                    nextPage = data.next_page - 1;
                } else {
                    // Otherwise the listener is told onGoodsClose(-1), and the response's
                    // next_page is stored and requested.
                    if (goodRecommendListener != null) {
                        goodRecommendListener.onGoodsClose(-1);
                    }
                    nextPage = data.next_page;
                    TodaySaleController.getInstance().saveNextPage(context, data.next_page);
                }
            }
        } else if (!TimeUtils.isNewDay(controller.getOffTime(context))) {//隔天置为第一页
            // Returns -1 when the saved ended flag is set; otherwise it resumes from the stored
            // page.
            nextPage = controller.isEnded(context) ? -1 : controller.getNextPage(context);
        } else {
            controller.saveNextPage(context, 0);
            controller.saveEnded(context, false);
        }
        return nextPage;
    }

    // 每页 10 条，页码从 0 开始
    public boolean isLastPage(GoodRecommendDo data) {
        int lastPage = 0;
        if (data.update_counter % 10 == 0) {
            lastPage = data.update_counter / 10;
        } else {
            lastPage = data.update_counter / 10 + 1;
        }
        lastPage = lastPage - 1;
        return lastPage <= data.next_page;
    }

}
