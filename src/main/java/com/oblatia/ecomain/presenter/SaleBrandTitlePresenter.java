/*
 * Shows a channel's title text and head image. loadBrandTitle uses the channel common data cached
 * in SaleHomeModel when present and otherwise fetches it. A successful fetch is saved in that
 * cache before binding. bindTitle picks the image and text from the data, a stored preference and
 * string resources according to the type id. It also runs on failure with null data, so the view
 * gets a title then too.
 */
package com.oblatia.ecomain.presenter;

import android.text.TextUtils;

import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.SaleHomeModel;
import com.oblatia.ecomain.presenter.view.ISaleBrandTitleView;
import com.oblatia.framework.io.SharedPreferencesUtil;

import java.io.Serializable;

/**
 * Description:加载频道标题栏
 */
public class SaleBrandTitlePresenter extends AbsPresenter<ISaleBrandTitleView> {

    SaleHomeModel homeModel = new SaleHomeModel();

    public SaleBrandTitlePresenter(ISaleBrandTitleView v) {
        super(v);
    }

    public void loadBrandTitle(long typeId) {
        // A cached object skips the network, and since the cache takes no type id, a later typeId
        // reuses data fetched for an earlier one.
        SaleChannelCommomDo saleChannelCommomDo = homeModel.getSaleChannelCommomCache();
        if (saleChannelCommomDo != null) {
            bindTitle(saleChannelCommomDo, typeId);
        } else {
            fetchCommonData(typeId);
        }
    }

    public void fetchCommonData(final long typeId) {
        homeModel.loadChannelCommomData(typeId,
                new ReLoadCallBack() {
                    @Override
                    public void loadSyccess(String key, Object data) {
                        SaleChannelCommomDo SaleChannelCommomDo = (com.oblatia.ecobase.model.SaleChannelCommomDo) data;
                        onCommonLoaded(key, SaleChannelCommomDo);
                    }

                    public void onCommonLoaded(String url, SaleChannelCommomDo model) {
                        // Cached before binding, so the next loadBrandTitle call takes the cache
                        // path.
                        homeModel.saveSaleChannelCommomCache(model);
                        bindTitle(model, typeId);
                    }

                    @Override
                    public void loadFail(int code, String message) {
                        //读后台不给的默认值
                        bindTitle(null, typeId);
                    }

                    @Override
                    public Class<SaleChannelCommomDo> getDataClass() {
                        return SaleChannelCommomDo.class;
                    }
                });
    }

    /**
     * Image: head_image for typeId 1, head_special_image for any other id, empty string when there
     * is no data. Title: typeId 3 reads the top_title preference, falling back to eco_brand; other
     * ids use head_title or, when it is empty or data is missing, eco_default_title. Example:
     * typeId 3 with data gives head_special_image and the preference title.
     */
    private void bindTitle(SaleChannelCommomDo SaleChannelCommomDo, long typeId) {
        String url = "";
        if (SaleChannelCommomDo != null) {
            if (typeId == 1L) {
                url = SaleChannelCommomDo.head_image;
            } else {
                url = SaleChannelCommomDo.head_special_image;
            }
        }

        String head_title;
        if (typeId == 3L) {
            // For typeId 3 the data's own head_title is ignored even when present.
            head_title = SharedPreferencesUtil.getString(
                    "top_title", getContext());
            if (TextUtils.isEmpty(head_title)) {
                head_title = getContext().getResources()
                        .getString(R.string.eco_brand);
            }
        } else if (SaleChannelCommomDo != null) {
            if (TextUtils.isEmpty(SaleChannelCommomDo.head_title)) {
                head_title = getContext().getResources()
                        .getString(R.string.eco_default_title);
            } else {
                head_title = SaleChannelCommomDo.head_title;
            }

        } else {
            head_title = getContext().getResources()
                    .getString(R.string.eco_default_title);
        }
        getView().showTitle(head_title, url);
    }
}
