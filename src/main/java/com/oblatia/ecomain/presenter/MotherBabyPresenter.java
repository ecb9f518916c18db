package com.oblatia.ecomain.presenter;

import com.oblatia.ecobase.data.LoadListCallBack;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.model.GuideWordsModel;
import com.oblatia.ecobase.model.SaleChannelTypeMotherDo;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.http.MotherBabyHttpManager;
import com.oblatia.ecomain.model.MotherBabyPageConfigDo;
import com.oblatia.ecomain.presenter.view.IMotherBabyView;

import java.util.List;

/**
 * Loads the mother-and-baby page: the channel types of its tabs with the page's colours
 * (loadChannelsData), and the search words of its title bar with, once the channel type is known,
 * the colours again (loadBusinessData, also on a refresh).
 */
public class MotherBabyPresenter extends AbsPresenter<IMotherBabyView> {
    private final MotherBabyHttpManager httpManager = new MotherBabyHttpManager();
    private SaleChannelMotherDataManager channelDataManager;
    /** The channel type of the page, once loadChannelsData has been given it. */
    private String channelType;

    public MotherBabyPresenter(IMotherBabyView view) {
        super(view);
    }

    /**
     * The title bar's search words, and the page colours of the channel type already loaded. The
     * first load (isFirst) runs before loadChannelsData, which loads the colours then.
     */
    public void loadBusinessData(boolean isFirst) {
        if (!isFirst && channelType != null) {
            loadPageConfig(channelType);
        }
        httpManager.loadGuideWords(new ReLoadCallBack<GuideWordsModel>() {
            @Override
            public Class<GuideWordsModel> getDataClass() {
                return GuideWordsModel.class;
            }

            @Override
            public void loadSuccess(String tag, GuideWordsModel result) {
                IMotherBabyView view = getView();
                if (view == null) {
                    return;
                }
                if (result != null) {
                    view.loadSearchSuccess(result);
                } else {
                    view.loadSearchFailed();
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                IMotherBabyView view = getView();
                if (view != null) {
                    view.loadSearchFailed();
                }
            }
        });
    }

    /** The channel tabs of channelType, and the page colours configured for that type. */
    public void loadChannelsData(String channelType) {
        this.channelType = channelType;
        if (channelDataManager == null) {
            channelDataManager = new SaleChannelMotherDataManager(getContext());
        }
        channelDataManager.loadChannelMotherTypes(new LoadListCallBack<SaleChannelTypeMotherDo>() {
            @Override
            public void loadSuccess(String code, List<SaleChannelTypeMotherDo> data) {
                IMotherBabyView view = getView();
                if (view == null) {
                    return;
                }
                if (data != null) {
                    view.loadChannelListData(data);
                } else {
                    view.loadChannelListFailed();
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                IMotherBabyView view = getView();
                if (view != null) {
                    view.loadChannelListFailed();
                }
            }
        }, channelType);
        loadPageConfig(channelType);
    }

    private void loadPageConfig(String channelType) {
        httpManager.loadPageConfig(channelType, new ReLoadCallBack<MotherBabyPageConfigDo>() {
            @Override
            public Class<MotherBabyPageConfigDo> getDataClass() {
                return MotherBabyPageConfigDo.class;
            }

            @Override
            public void loadSuccess(String tag, MotherBabyPageConfigDo result) {
                IMotherBabyView view = getView();
                if (view == null) {
                    return;
                }
                if (result != null) {
                    view.loadConfigSuccess(result);
                } else {
                    view.loadConfigFailed();
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                IMotherBabyView view = getView();
                if (view != null) {
                    view.loadConfigFailed();
                }
            }
        });
    }
}
