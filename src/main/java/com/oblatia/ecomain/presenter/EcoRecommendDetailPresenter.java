/*
 * Loads one recommended item's detail and pushes it to the view. loadRecommendDetail reads the
 * numeric item_id from the given map and asks the data manager for the detail. Its callback passes
 * the result to showData before checking whether the detail has anything to draw. Only a detail
 * with a nonzero open id and at least one image list or text is bound to the image and info parts
 * of the view; otherwise, as on failure, the view gets setLoadingState(true, true).
 */
package com.oblatia.ecomain.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.manager.EcoRecommendDetailDataManager;
import com.oblatia.ecomain.model.RecommendDetailModel;
import com.oblatia.ecomain.presenter.view.IEcoRecommendDetailPresenterView;

import java.io.Serializable;
import java.util.Map;

/**
 * 推荐商品详情页Presenter
 */
public class EcoRecommendDetailPresenter extends AbsPresenter {
    /**
     * Created in each constructor from getContext(), so the super call must have set the context
     * first.
     */
    private EcoRecommendDetailDataManager dataManager;

    public EcoRecommendDetailPresenter(IBaseView view) {
        super(view);
        dataManager = new EcoRecommendDetailDataManager(getContext());
    }

    public EcoRecommendDetailPresenter(Context context, IBaseView view) {
        super(context, view);
        dataManager = new EcoRecommendDetailDataManager(getContext());
    }

    public void loadRecommendDetail(Map<String, String> map, boolean showLoading) {
        IBaseView view = getView();
        // Without a view nothing is requested at all.
        if (view == null) return;
        if (view instanceof IEcoRecommendDetailPresenterView) {
            IEcoRecommendDetailPresenterView v = (IEcoRecommendDetailPresenterView) view;
            if (!showLoading) {
                v.setLoadingState(true, false);
            }
        }
        // Long.parseLong throws NumberFormatException when item_id is absent or not a number,
        // before any request is made.
        long openId = Long.parseLong(map.get("item_id"));
        dataManager.loadDetail(openId, new LoadCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void loadSyccess(Object result) {
                showDetail((RecommendDetailModel) result);
            }


            public void showDetail(RecommendDetailModel detail) {
                // The view is read again because it may have been detached while the request ran;
                // a null view drops the result.
                IEcoRecommendDetailPresenterView v = (IEcoRecommendDetailPresenterView) getView();
                if (v == null) {
                    return;
                }
                // showData runs before the content check, so the view receives even an empty
                // detail.
                v.showData(detail);
                if (hasValidContent(detail)) {
                    bindDetailToView(detail);
                    v.setLoadingState(false, false);
                } else {
                    v.setLoadingState(true, true);
                }
            }

            @Override
            public void loadFail(int code, String message) {
                IEcoRecommendDetailPresenterView v = (IEcoRecommendDetailPresenterView) getView();
                if (v == null) {
                    return;
                }
                // Clears the view's data with a null detail, then sets the same loading flags used
                // for a detail without content.
                v.showData((RecommendDetailModel) null);
                v.setLoadingState(true, true);
            }
        });
    }

    /**
     * True only for a detail with a nonzero open id and at least one of: non-empty item images,
     * non-empty description images, non-empty recommend text. For example open_id 7 with no images
     * but text "abc" passes, while open_id 0 fails whatever else it holds.
     */
    private boolean hasValidContent(RecommendDetailModel detail) {
        return detail != null && detail.getOpen_id() != 0
                && ((detail.getItem_images() != null && detail.getItem_images().size() > 0)
                || (detail.getDescription_images() != null && detail.getDescription_images().size() > 0)
                || (detail.getRecommend_content() != null && !TextUtils.isEmpty(detail.getRecommend_content())));
    }

    /**
     * Draws item images, then the info block, then description images; it re-reads the view and
     * skips everything if either the view or the detail is null.
     */
    private void bindDetailToView(RecommendDetailModel detail) {
        IEcoRecommendDetailPresenterView v = (IEcoRecommendDetailPresenterView) getView();
        if (detail != null && v != null) {
            v.showImages(detail.getItem_images(), false);
            v.showDetailInfo(detail);
            v.showDescriptionImages(detail.getDescription_images());
        }
    }
}
