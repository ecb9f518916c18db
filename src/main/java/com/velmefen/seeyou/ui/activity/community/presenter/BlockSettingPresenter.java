/*
 * Loads one block's settings and decides what the view shows. loadSettings checks connectivity
 * first. When offline it ends any refresh and shows an empty state. When online it shows loading
 * and runs the HTTP fetch as a background task grouped under the activity's simple class name.
 * When the task finishes it either fills the UI or falls back to the same empty state. detachView
 * clears the view, and the finish callback checks for that before touching it.
 */
package com.velmefen.seeyou.ui.activity.community.presenter;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.BlockSettingModel;
import com.velmefen.seeyou.ui.activity.community.ui.IBlockSettingView;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.NetWorkStatusUtils;

public class BlockSettingPresenter implements IPresenter {

	private IBlockSettingView view;
	private CommunityHttpManager httpManager;

	public BlockSettingPresenter(IBlockSettingView view) {
		this.view = view;
		httpManager = new CommunityHttpManager(this.view.getActivityInstance().getApplicationContext());
	}

	public void loadSettings(final int blockId, boolean fromRefresh) {
		if (!NetWorkStatusUtils.isNetworkConnected(view.getActivityInstance())) {
			// Only a refresh has an indicator to stop and gets a toast; a first load relies on the
			// empty state alone.
			if (fromRefresh) {
				view.onRefreshComplete();
				ToastUtils.showToast(view.getActivityInstance(), R.string.network_broken);
			}
			showEmptyState();
			return;
		}
		view.showLoading();
		ThreadUtil.addTaskWithAutoCancelBeforeGroup(this.view.getActivityInstance(), this.view.getActivityInstance().getClass().getSimpleName(), "", new ThreadUtil.ITasker() {
			@Override
			public Object onExcute() {
				return httpManager.getBlockSetting(new HttpHelper(), blockId);
			}

			@Override
			public void onFinish(Object o) {
				// detachView may have run while the request was in flight, so a cleared view is
				// left alone.
				if (view == null) {
					return;
				}
				view.hideLoading();
				HttpResult result = (HttpResult) o;
				// A null result, a null payload or an unsuccessful wrapper all count as failure.
				if (result == null || result.getResult() == null || !((LingganDataWrapper)result.getResult()).isSuccess()) {
					showEmptyState();
				} else {
					view.fillUI((BlockSettingModel)((LingganDataWrapper)result.getResult()).data);
				}
			}
		});

	}

	private void showEmptyState() {
		// A screen already showing data is kept as it is, so a failed refresh does not wipe
		// earlier content. Otherwise connectivity is checked again to pick between no-data and
		// no-network.
		if (!view.isDataViewVisible()) {
			if (NetWorkStatusUtils.isNetworkConnected(view.getActivityInstance())) {
				view.showNoData();
			} else {
				view.showNoneNetwork();
			}
		}
	}

	@Override
	public void detachView() {
		view = null;
	}
}
