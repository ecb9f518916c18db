/*
 * Presenter for a channel item's detail screen: it asks one data manager for the item detail and
 * its pictures, and for adding or removing a favorite, then passes each result to the attached
 * view. Each request hands the manager a LoadCallBack whose success and failure methods call
 * protected dispatch methods. Those methods fetch the view again through getView() and do nothing
 * when it is null, so a result that arrives after the view is gone is dropped. Only the detail
 * request drives the loading view. Picture and favorite results update their own parts of the
 * view.
 */
package com.oblatia.ecomain.presenter.view;

import com.oblatia.ecobase.data.LoadCallBack;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.presenter.AbsPresenter;
import com.oblatia.ecobase.view.abs.IBaseView;
import com.oblatia.ecomain.manager.EcoChannelItemDetailDataManager;
import com.oblatia.ecomain.model.ChannelItemModel;
import com.oblatia.ecomain.model.ChannelItemPicturesModel;
import com.oblatia.sdk.core.LogUtils;

import java.util.TreeMap;

/**
 * 专场单品详情present
 * 
 */
public class ChannelItemDetailPresenter extends AbsPresenter {
	private static final String logTag = ChannelItemDetailPresenter.class
			.getSimpleName();
	/**
	 * Field initializers run after super(view) returns, so getContext() is called once the base
	 * presenter is set up; all requests share this one manager.
	 */
	private EcoChannelItemDetailDataManager dataManager = new EcoChannelItemDetailDataManager(
			getContext());

	public ChannelItemDetailPresenter(IBaseView view) {
		super(view);
	}

	/**
	 *
	 * @param isRefresh 是否刷新
	 */
	public void requestDetail(boolean isRefresh, TreeMap<String, String> params, boolean needRequest) {
		IBaseView iview = getView();
		if (iview == null) {
			return;
		}
		// On a first load, as opposed to a refresh, the loading view is shown before any request
		// is made. This is the only place that checks the view's type before casting.
		if(!isRefresh){
			if (iview instanceof IChannelItemDetailPresenterView) {
				IChannelItemDetailPresenterView view = (IChannelItemDetailPresenterView) iview;
				view.updateLoadingView(true,false);
			}
		}
		// With needRequest false, only the loading state is set and nothing is fetched. If
		// isRefresh is also true, the call does nothing at all.
		if(!needRequest){
			return;
		}
		dataManager.requestItemDetail(params, new
				LoadCallBack<ChannelItemModel>() {
					@Override
					public void loadSyccess(ChannelItemModel model) {
						dispatchSuccess(model);
					}
					@Override
					public void loadFail(int errorCode, String message) {
						dispathError(errorCode, message);
					}
				});
	}

	protected void dispatchSuccess(ChannelItemModel model) {
		IBaseView iview = getView();
		if (iview != null) {
			// This cast has no type check, so the view must implement
			// IChannelItemDetailPresenterView or this line throws ClassCastException.
			IChannelItemDetailPresenterView view = (IChannelItemDetailPresenterView) iview;
			// onRequestComplete is called before the null check, so it runs both on success and
			// for an empty result.
			view.onRequestComplete();
			// A null model is handled like a failure: updateLoadingView(true, true) matches what
			// dispathError shows.
			if(model!=null) {
				view.updateLoadingView(false, false);
				view.showItemDetail(model);
			}else{
				view.updateLoadingView(true, true);
			}
			LogUtils.log(logTag, " requestData success");
		}
	}

	protected void dispathError(int errorCode, String message) {
		IBaseView iview = getView();
		if (iview != null) {
			IChannelItemDetailPresenterView view = (IChannelItemDetailPresenterView) iview;
			view.onRequestComplete();
			view.updateLoadingView(true, true);
			LogUtils.log(logTag, " requestData failed");
		}
	}

	public void requestPictures(TreeMap<String, String> params) {
		dataManager.requestItemPictures(params, new LoadCallBack<ChannelItemPicturesModel>() {
			@Override
			public void loadFail(int errorCode, String message) {
				dispathPicturesError(errorCode, message);
			}
			@Override
			public void loadSyccess(ChannelItemPicturesModel obj) {
				// obj has static type ChannelItemPicturesModel, so this call goes to the pictures
				// overload of dispatchSuccess and not the detail one.
				dispatchSuccess(obj);
			}
		});
	}

	/**
	 * Unlike the detail path, this does not call onRequestComplete or change the loading view. A
	 * null model only logs.
	 */
	protected void dispatchSuccess(ChannelItemPicturesModel model) {
		IBaseView iview = getView();
		if (iview != null) {
			IChannelItemDetailPresenterView view = (IChannelItemDetailPresenterView) iview;
			if (model != null) {
				view.showPictures(model);
			}
			LogUtils.log(logTag, " requestData success");
		}
	}

	/**
	 * A pictures failure only logs; the view is not changed.
	 */
	protected void dispathPicturesError(int errorCode, String message) {
		IBaseView iview = getView();
		if (iview != null) {
			IChannelItemDetailPresenterView view = (IChannelItemDetailPresenterView) iview;
			LogUtils.log(logTag, " requestData failed");
		}
	}

	public void removeFavorite(long sale_merchant_id) {
		// Failures are ignored, so the view's favorite state changes only after the server
		// confirms.
		dataManager.removeFavorite(sale_merchant_id, new LoadCallBack<BaseModel>() {

			@Override
			public void loadFail(int errorCode, String message) {
			}

			@Override
			public void loadSyccess(BaseModel model) {
				dispatchRemoveFavoriteSuccess(model);
			}
		});
	}

	protected void dispatchRemoveFavoriteSuccess(BaseModel model) {
		IBaseView iview = getView();
		if (iview != null) {
			IChannelItemDetailPresenterView view = (IChannelItemDetailPresenterView) iview;
			// false marks the item as not favorited. dispatchAddFavoriteSuccess sends true.
			view.updateFavoriteState(false);
		}
	}

	public void addFavorite(long sale_merchant_id) {
		dataManager.addFavorite(sale_merchant_id, new LoadCallBack<BaseModel>() {

			@Override
			public void loadFail(int errorCode, String message) {
			}

			@Override
			public void loadSyccess(BaseModel model) {
				dispatchAddFavoriteSuccess(model);
			}
		});
	}

	protected void dispatchAddFavoriteSuccess(BaseModel model) {
		IBaseView iview = getView();
		if (iview != null) {
			IChannelItemDetailPresenterView view = (IChannelItemDetailPresenterView) iview;
			view.updateFavoriteState(true);
		}
	}
}
