/*
 * Drives the discount sale home page: each load method starts one request through
 * SaleChannelDataManager or DiscountSaleDataManager and turns its callback into a call on the
 * attached IDisCountSaleHomeView. Most failures become the matching view update with null.
 * Base-info failures, and base info without tags, go to the view's loadFail instead. The loading
 * flag is reset by loadGoodsFeeds and is otherwise set only through setLoading. Channel results
 * pass through showNotify, which also counts down DialogManger on both outcomes.
 */
package com.oblatia.ecomain.ui.discountsale.mvp;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.model.SaleChannelCommomDo;
import com.oblatia.ecobase.model.SaleMarketDo;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecomain.model.DiscountBaseInfoModel;
import com.oblatia.ecomain.model.DiscountGoodsFeedsModel;
import com.oblatia.ecomain.model.DiscountGuessLikeModel;
import com.oblatia.ecomain.presenter.SaleChannelDataManager;

import java.util.HashMap;

public class DiscountSaleHomePresenter extends AbsPresenter<IDisCountSaleHomeView> {
    /**
     * Shared by all PatchProxy checks in this presenter; a supported patch result makes the method
     * return before its own body runs.
     */
    public static ChangeQuickRedirect changeRedirect;
    private DiscountSaleDataManager discountSaleDataManager;
    /**
     * Starts false and is cleared again by loadGoodsFeeds; only setLoading can make it true.
     */
    private boolean loading = false;
    private SaleChannelDataManager saleChannelDataManager;

    public boolean getLoading() {
        return this.loading;
    }

    /**
     * Both data managers are created once here from AbsPresenter's context and reused by every
     * load call.
     */
    public DiscountSaleHomePresenter(IDisCountSaleHomeView iDisCountSaleHomeView) {
        super(iDisCountSaleHomeView);
        this.saleChannelDataManager = new SaleChannelDataManager(getContext());
        this.discountSaleDataManager = new DiscountSaleDataManager(getContext());
    }

    public void loadSaleChannel() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 8739, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Both outcomes go through showNotify, so the DialogManger countdown runs once whether the
        // request succeeds or fails.
        this.saleChannelDataManager.reloadCommonModules(false, 10, new ReLoadCallBack<SaleChannelCommomDo>() {
            public static ChangeQuickRedirect changeRedirect;

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public Class<SaleChannelCommomDo> getDataClass() {
                return SaleChannelCommomDo.class;
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadSuccess(String str, SaleChannelCommomDo saleChannelCommomDo) {
                if (PatchProxy.proxy(new Object[]{str, saleChannelCommomDo}, this, changeRedirect, false, 8745, new Class[]{String.class, SaleChannelCommomDo.class}, Void.TYPE).isSupported) {
                    return;
                }
                DiscountSaleHomePresenter.this.showNotify(saleChannelCommomDo);
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadFail(int i, String str) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeRedirect, false, 8746, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                DiscountSaleHomePresenter.this.showNotify(null);
            }
        });
    }

    public void loadSaleMarket() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 8741, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // On success the view gets the shop window list; on failure it gets null, so
        // updateShopWindow must cope with null.
        this.saleChannelDataManager.reloadChannelMarket(0L, 10, new ReLoadCallBack<SaleMarketDo>() {
            public static ChangeQuickRedirect changeRedirect;

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public Class<SaleMarketDo> getDataClass() {
                return SaleMarketDo.class;
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadSuccess(String str, SaleMarketDo saleMarketDo) {
                if (PatchProxy.proxy(new Object[]{str, saleMarketDo}, this, changeRedirect, false, 8747, new Class[]{String.class, SaleMarketDo.class}, Void.TYPE).isSupported) {
                    return;
                }
                DiscountSaleHomePresenter.this.getView().updateShopWindow(saleMarketDo.shopwindow_list);
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadFail(int i, String str) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeRedirect, false, 8748, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                DiscountSaleHomePresenter.this.getView().updateShopWindow(null);
            }
        });
    }

    public void loadBaseInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 8743, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unlike the other loads, base-info failures reach the view's loadFail, which makes them a
        // page-level error.
        this.discountSaleDataManager.loadBaseInfo(new ReLoadCallBack<DiscountBaseInfoModel>() {
            public static ChangeQuickRedirect changeRedirect;

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public Class<DiscountBaseInfoModel> getDataClass() {
                return DiscountBaseInfoModel.class;
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadFail(int i, String str) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeRedirect, false, 8752, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                DiscountSaleHomePresenter.this.getView().loadFail(i, str);
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadSuccess(String str, DiscountBaseInfoModel discountBaseInfoModel) {
                if (PatchProxy.proxy(new Object[]{str, discountBaseInfoModel}, this, changeRedirect, false, 8751, new Class[]{String.class, DiscountBaseInfoModel.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Success counts only if there is at least one tag. A null model, a null tag_list,
                // or an empty tag_list all become loadFail(0, ""). For example, a list of size 0
                // takes the else branch, just as a network failure would.
                if (discountBaseInfoModel != null && discountBaseInfoModel.tag_list != null && discountBaseInfoModel.tag_list.size() > 0) {
                    DiscountSaleHomePresenter.this.getView().updateBaseInfo(discountBaseInfoModel);
                } else {
                    DiscountSaleHomePresenter.this.getView().loadFail(0, "");
                }
            }
        });
    }

    public void loadGuessLike() {
        if (PatchProxy.proxy(new Object[0], this, changeRedirect, false, 8742, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        this.discountSaleDataManager.loadGuessLike(new ReLoadCallBack<DiscountGuessLikeModel>() {
            public static ChangeQuickRedirect changeRedirect;

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public Class<DiscountGuessLikeModel> getDataClass() {
                return DiscountGuessLikeModel.class;
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadFail(int i, String str) {
                if (PatchProxy.proxy(new Object[]{new Integer(i), str}, this, changeRedirect, false, 8750, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // A guess-like failure only empties that section by passing null; it does not call
                // loadFail.
                DiscountSaleHomePresenter.this.getView().updateGuessYou(null);
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadSuccess(String str, DiscountGuessLikeModel discountGuessLikeModel) {
                if (PatchProxy.proxy(new Object[]{str, discountGuessLikeModel}, this, changeRedirect, false, 8749, new Class[]{String.class, DiscountGuessLikeModel.class}, Void.TYPE).isSupported) {
                    return;
                }
                DiscountSaleHomePresenter.this.getView().updateGuessYou(discountGuessLikeModel);
            }
        });
    }

    /**
     * Receives null when the channel request failed.
     */
    private void showNotify(SaleChannelCommomDo saleChannelCommomDo) {
        if (PatchProxy.proxy(new Object[]{saleChannelCommomDo}, this, changeRedirect, false, 8740, new Class[]{SaleChannelCommomDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null argument skips the notify list update, but countDown below still runs, so each
        // finished channel request counts down exactly once.
        if (saleChannelCommomDo != null) {
            getView().updataNotify(saleChannelCommomDo.notify_list);
        }
        DialogManger.getInstance().countDown("--notify one dialog");
    }

    /** A page failed to load offline: the no-network toast, and the page shows its no-network state. */
    public void handleNoNetwork() {
        EcoNetWorkStatusUtils.checkNetworkWithoutView();
        IDisCountSaleHomeView view = getView();
        // Skips the page update when no view is attached at this point.
        if (view != null) {
            view.updateLoadding(true, false);
        }
    }

    public void setLoading(boolean z) {
        this.loading = z;
    }

    /**
     * i is sent as tag_id and i2 as page, and z picks replace or append. For example,
     * loadGoodsFeeds(5, 1, true) sends tag_id=5, page=1 and passes the result to updateGoodsFeeds.
     */
    public void loadGoodsFeeds(int i, int i2, final boolean z) {
        // The arguments are boxed for PatchProxy, with the boolean carried as a Byte of 1 or 0.
        Object[] objArr = {new Integer(i), new Integer(i2), new Byte(z ? (byte) 1 : (byte) 0)};
        ChangeQuickRedirect changeQuickRedirect = changeRedirect;
        Class cls = Integer.TYPE;
        if (PatchProxy.proxy(objArr, this, changeQuickRedirect, false, 8744, new Class[]{cls, cls, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The flag is cleared before the request goes out; neither callback below changes it.
        this.loading = false;
        // These two entries are exactly what the data manager's getParamsMap returns for this
        // request.
        HashMap hashMap = new HashMap();
        hashMap.put("tag_id", Integer.valueOf(i));
        hashMap.put("page", Integer.valueOf(i2));
        this.discountSaleDataManager.loadGoodsFeeds(hashMap, new ReLoadCallBack<DiscountGoodsFeedsModel>() {
            public static ChangeQuickRedirect changeRedirect;

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public Class<DiscountGoodsFeedsModel> getDataClass() {
                return DiscountGoodsFeedsModel.class;
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadFail(int i3, String str) {
                if (PatchProxy.proxy(new Object[]{new Integer(i3), str}, this, changeRedirect, false, 8754, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Failure calls updateGoodsFeeds(null) for first and later pages alike;
                // updateMoreGoods is never called with null.
                DiscountSaleHomePresenter.this.getView().updateGoodsFeeds(null);
            }

            @Override // com.oblatia.ecobase.data.ReLoadCallBack
            public void loadSuccess(String str, DiscountGoodsFeedsModel discountGoodsFeedsModel) {
                if (PatchProxy.proxy(new Object[]{str, discountGoodsFeedsModel}, this, changeRedirect, false, 8753, new Class[]{String.class, DiscountGoodsFeedsModel.class}, Void.TYPE).isSupported) {
                    return;
                }
                // first page replaces the feed, later pages append to it
                if (z) {
                    DiscountSaleHomePresenter.this.getView().updateGoodsFeeds(discountGoodsFeedsModel);
                } else {
                    DiscountSaleHomePresenter.this.getView().updateMoreGoods(discountGoodsFeedsModel);
                }
            }
        });
    }
}
