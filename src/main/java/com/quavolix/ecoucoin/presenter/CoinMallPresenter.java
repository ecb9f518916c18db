/*
 * Drives the coin mall screen: each load method asks the CoinMallHttpModle either for fresh
 * network data or for cached data and passes this presenter as the listener. The model answers
 * through onCoinMallLoaded, onCoinMallLoadFail, onTipsLoaded and saveCoinNumber, and each of these
 * pushes its result to e() through update calls. A load first sets the loading code 111101, and
 * updateLoadingState later replaces it once a result or a failure comes back. Red envelopes go
 * through a separate RedEnvelopeModel with their own anonymous callback.
 */
package com.quavolix.ecoucoin.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.quavolix.ecoucoin.http.CoinMallModleImp;
import com.quavolix.ecoucoin.listener.OnLoadFinishedListener;
import com.quavolix.ecoucoin.model.CoinMallModel;
import com.quavolix.ecoucoin.model.abs.CoinMallHttpModle;
import com.quavolix.ecoucoin.model.abs.CoinMallView;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.model.RedEnvelopeDo;
import com.oblatia.ecobase.model.TaeTipsModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.redenvelope.RedEnvelopeModel;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.io.Serializable;

public class CoinMallPresenter extends AbsPresenter<CoinMallView> implements OnLoadFinishedListener {
    /**
     * Created in the constructor and always given this presenter as the callback, so the listener
     * methods below receive its results.
     */
    private CoinMallHttpModle httpModel;
    private RedEnvelopeModel redEnvelopeModel;
    public CoinMallPresenter(CoinMallView view) {
        super(view);
        this.httpModel = new CoinMallModleImp();
        this.redEnvelopeModel = new RedEnvelopeModel();
    }

    /**
     * When loadNetwork is true the data is fetched over the network; when it is false it is read
     * from the cache. In both cases loading code 111101 is set before the request starts.
     */
    public void loadCoinMall(boolean loadNetwork){
        e().updateLoading(111101);
        if (loadNetwork) {
            httpModel.loadCoinMallData(f(), this);
        } else {
            httpModel.loadCoinMallCacheData(f(),this);
        }
    }

    public void loadTipsCache(){
        httpModel.loadtipsCacheData(f(), this);
    }

    public void loadCoinNumber() {
        httpModel.getCoinNumber(f(), this);
    }

    @Override
    public void onCoinMallLoaded(CoinMallModel coinMallList) {
        e().updateBanner(coinMallList.banner_list);
        e().updateCategroy(coinMallList.category_list);
        e().updateItem(coinMallList);
        e().updateShopWindows(coinMallList);
        e().updateSlogan(coinMallList);
        e().updateTitle(coinMallList);
        updateLoadingState(coinMallList);
    }

    /**
     * Content counts as present if any one of category_list, shopwindow_list or item_list is
     * non-null and non-empty; banner_list is not checked. For example, empty categories with one
     * item still give 0. With no content, the code depends on connectivity: offline gives 30300001
     * and online gives 20200001.
     */
    private void updateLoadingState(CoinMallModel coinMallList) {
        if (coinMallList != null && ((coinMallList.category_list != null && coinMallList.category_list.size() != 0)
                || ((coinMallList.shopwindow_list != null && coinMallList.shopwindow_list.size() != 0)||
                (coinMallList.item_list != null && coinMallList.item_list.size() != 0)))
                ) {
            e().updateLoading(0);
        } else {
            if (!NetWorkStatusUtils.isNetworkAvailable(f())) {
                //无网络且无缓存
                e().updateLoading(30300001);
            } else {
                //有网络但无数据
                e().updateLoading(20200001);
            }
        }
    }

    @Override
    public void onCoinMallLoadFail() {
        // Passing null sends a failure down the no-content path, so only network availability
        // picks the code.
        updateLoadingState(null);
    }

    @Override
    public void onTipsLoaded(TaeTipsModel taeTipsModel) {
        e().updateTips(taeTipsModel);
    }

    @Override
    public void saveCoinNumber(int coin) {
        e().updateCoinNumber(coin + "");
        String key = BeanManager.getInstance().getUserId(f()) + "coin";
        SharedPreferencesUtil.a(key , coin ,f());
    }

    public void loadRedEnvelope() {
        redEnvelopeModel.loadRedEnvelope(new ReLoadCallBack() {
            @Override
            public void loadSyccess(String model, Serializable redEnvelopeDo) {
                // The cast relies on the payload being RedEnvelopeDo, the class that getDataClass
                // reports.
                handleRedEnvelope(model , (RedEnvelopeDo) redEnvelopeDo);
            }

            public void handleRedEnvelope(String model , RedEnvelopeDo redEnvelopeDo) {
                // An envelope is shown only when it has a non-empty picture URL; a null envelope
                // or an empty URL sends null, the same as loadFail.
                if(redEnvelopeDo != null && !TextUtils.isEmpty(redEnvelopeDo.getPictureUrl())) {
                    e().updateRedEnvelope(redEnvelopeDo);
                } else {
                    e().updateRedEnvelope(null);
                }
            }

            @Override
            public void loadFail(int code, String msg) {
                Log.i(getClass().getSimpleName() , "loadFail: code = " + code + " msg = " + msg);
                e().updateRedEnvelope(null);
            }

            @Override
            public Class<RedEnvelopeDo> getDataClass() {
                return RedEnvelopeDo.class;
            }
        });
    }
}
