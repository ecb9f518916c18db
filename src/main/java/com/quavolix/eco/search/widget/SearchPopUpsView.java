/*
 * Bottom pop-up panel that lists search results in a RecyclerView and reports taps to a registered
 * listener. Construction inflates the layout, gives the adapter the keyword stored under
 * "clipboard_data", shows the loading state and reserves bottom space. Callers then push rows
 * through addData and header text through updateHeader. Each item tap posts a
 * CloseGoldenBeanDialogEvent. A result-row tap also sends a "searchpopup" click event and is
 * forwarded as onItemClick, while a tap on the last row is treated as a footer and forwarded as
 * onFooterClick. The listener is optional; with none set, only the event post and analytics
 * happen.
 */
package com.quavolix.eco.search.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quavolix.eco.search.R;
import com.quavolix.eco.search.adapter.NewSearchResultAdapter;
import com.quavolix.eco.search.bean.SearchResultItemModel;
import com.quavolix.wukong.analytics.controller.BIController;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoDeviceUtils;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ScreenUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.utils.goldenbean.CloseGoldenBeanDialogEvent;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchPopUpsView extends RelativeLayout {

	/**
	 * Holds the view returned by the inflate call in initViews; the debug dump reads its measured
	 * height and looks up tv_testinfo inside it.
	 */
	protected  View  contanier;
	private RecyclerView recyclerView;
	private LoadingView loadingView;
	private ImageView closeButton;
	private TextView titleView;
	private TextView searchHintView;
	private EcoBaseFragment fragment;
	private NewSearchResultAdapter adapter;
	private RelativeLayout dialogTitleLayout;
	private RelativeLayout searchTitleLayout;
	private BottomSearchPopUpsViewListener popUpsViewListener;
	/**
	 * Bottom margin in pixels last given to the RecyclerView by updateRecyclerMargin, kept so the
	 * debug dump can print it.
	 */
	int mBottomMargin;

	public SearchPopUpsView(Context context) {
		this(context, null);
	}

	public SearchPopUpsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors end here; initViews must run before bindListeners because the
	 * listeners attach to closeButton and adapter, which initViews creates.
	 */
	public SearchPopUpsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
		bindListeners();
	}

	private void bindListeners() {
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (getPopUpsViewListener() != null) {
					getPopUpsViewListener().onCloseClicked();
				}
			}
		});
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				EventBus.getDefault().post(new CloseGoldenBeanDialogEvent());

				// The adapter's last row is the footer, so only positions below size - 1 are
				// results: with 5 rows, positions 0 to 3 are results and 4 is the footer.
				int size = adapter.getItemCount();
				if (position < size - 1) {
					// Analytics failures are logged and swallowed so the listener below still
					// receives the click.
					try {
						Map<String, Object> uriParams = NodeEvent.getInstance().newParams();
						String clipboardData = EcoSPHepler.getShareInstance().getString4("clipboard_data");
						//点击
						SearchResultItemModel itemModel = null;
						if (position < adapter.getItemCount() - 1) {
							itemModel = ((NewSearchResultAdapter)adapter).getItem(position);
						}
						if (itemModel != null) {
							if (itemModel.bi_data != null) {
								uriParams.putAll(itemModel.bi_data);
							}
							uriParams.put("tbid", itemModel.item_id);
							uriParams.put("type", "normal");
							uriParams.put("from_type", itemModel.from_type);
						}
						// The keyword logged is the stored clipboard value as read at click time.
						uriParams.put("keyword", clipboardData);
						uriParams.put("operate", "click");
						// position is sent one-based and num excludes the footer: tapping position
						// 2 of 5 rows sends position built from 3 and num 4.
						uriParams.put("position", NodeEvent.padTo3Digits(position + 1));
						uriParams.put("num", adapter.getItemCount() - 1);
						NodeEvent.sendActionWithParams("searchpopup", uriParams);
					}catch (Exception e) {
						LogUtils.error(getClass().getSimpleName(),e);
					}

					if (getPopUpsViewListener() != null) {
						getPopUpsViewListener().onItemClick(recyclerView, view, position);
					}
				} else {
					// 最后一项为底部项
					SearchResultItemModel emptyModel = SearchPopUpsView.this.adapter.getItem(SearchPopUpsView.this.adapter.getItemCount() - 1);
					if (emptyModel != null) {
						boolean isEmptyModel = emptyModel.itemViewType == 10112;
						if (getPopUpsViewListener() != null) {
							getPopUpsViewListener().onFooterClick(isEmptyModel);
						}
					}
				}
			}
		});
	}

	private void initViews() {
		setBackgroundResource(R.drawable.white_round_9_top);
		View view = ViewUtil.chooseInflater(getContext()).inflate(getLayout(), this, true);
        contanier = view;
        dialogTitleLayout = (RelativeLayout) view.findViewById(R.id.relative_dialog_title);
		searchTitleLayout = (RelativeLayout) view.findViewById(R.id.relative_search_title);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		closeButton = (ImageView) view.findViewById(R.id.iv_close);
		searchHintView = (TextView) view.findViewById(R.id.tv_search_hint);
		recyclerView = (RecyclerView) view.findViewById(R.id.dialog_recyclerview);
		loadingView = (LoadingView) view.findViewById(R.id.loadingView);

		// 禁止嵌套滑动
		recyclerView.setNestedScrollingEnabled(false);


		adapter = new NewSearchResultAdapter(getContext());
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter.setPopupMode(true);


		// The stored keyword is read once here, at construction.
		adapter.setKeyword(EcoSPHepler.getShareInstance().getString4("clipboard_data"));
		recyclerView.setAdapter(adapter);

		// 添加滚动监听器
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// 这里的newState==0表示滚动停止了
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					LogUtils.debug("GAAAX", "滚动停止");
					BIController.getInstance().onScrollStop();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		// 展示loading
		loadingView.setStatus(111101);
		// 更新recyclerView的margin bottom
		updateRecyclerMargin();

		// Only when the HTTP layer reports a debug address: 500 ms after construction, the panel
		// and list heights, the bottom margin and several screen-height readings are written into
		// tv_testinfo if the layout has it, and logged.
		if (EcoHttpServer.shouldUseDebugAddress(QuavolixFramework.getContext())) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					StringBuffer stringBuffer = new StringBuffer();

					String testInfo = stringBuffer
							.append(" contanier,height = " + contanier.getMeasuredHeight())
							.append("\n")
							.append(" mRecyclerView,height = " + recyclerView.getMeasuredHeight())
							.append("\n")
							.append(" mBottomMargin = " + mBottomMargin)
							.append("\n")
							.append(" getScreenHeight = " + DeviceUtils.getScreenHeight(QuavolixFramework.getContext()))
							.append("\n")
							.append(" getScreenRealHeight = " + DeviceUtils.getScreenRealHeight(QuavolixFramework.getContext()))
							.append("\n")
							.append(" getDefaultScreenHeight = " + EcoDeviceUtils.getScreenHeight2(QuavolixFramework.getContext()))
							.append("\n")
							.append(" hasNavBar = " + ScreenUtils.isNavigationBarShown(QuavolixFramework.getContext()) + "  ,isNotchP = " + EcoDeviceUtils.isScreenSupported(QuavolixFramework.getContext()))
							.append("\n")
							.toString();

					TextView textView = (TextView) contanier.findViewById(R.id.tv_testinfo);
					if (textView != null) {
						textView.setText(testInfo);
					}

					LogUtils.debug("EcoScreenUtils", "testInfo = " + testInfo);
				}
			}, 500);
		}
	}

	/**
	 * Sets the RecyclerView's top margin to the dp_value_5 dimension and its bottom margin to 32%
	 * of the screen height, e.g. a 2000 px screen gives 640. Missing layout params are replaced by
	 * MATCH_PARENT ones; any exception, such as a context that is not an Activity, is logged and
	 * ends the update early.
	 */
	private void updateRecyclerMargin() {
		try {
			ViewGroup.LayoutParams adapterParams = recyclerView.getLayoutParams();
			RelativeLayout.LayoutParams layoutParams = null;

			if(adapterParams == null){
				layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}else{
				layoutParams = (RelativeLayout.LayoutParams) adapterParams;
			}
			layoutParams.topMargin = (int)QuavolixFramework.getContext().getResources().getDimension(R.dimen.dp_value_5);
            DeviceUtils.getScreenSize((Activity) getContext());
			mBottomMargin = layoutParams.bottomMargin = (int)(DeviceUtils.getScreenHeight(QuavolixFramework.getContext()) * 0.32F);

			recyclerView.setLayoutParams(layoutParams);
		} catch (Exception e) {
			LogUtils.warn("Exception", e);
		}
	}

	private int getLayout() {
		return R.layout.layout_search_popups_new;
	}

	/**
	 * A null list is shown as the no-network state, and debug or test builds also show the loading
	 * view's no-net button. A non-null list, even an empty one, hides loading, shows the list and
	 * appends rows with the current fragment and positionSource, so repeated calls accumulate
	 * rows.
	 */
	public void addData(List<SearchResultItemModel> data, int positionSource) {
		// 先判断数据是否为空
		if (data == null) {
			// 无网络状态
			loadingView.setStatus(20200001);
			if (App.isDebug() || App.isTestMode()) {
				ViewUtil.setVisible(loadingView.noNetButton, true);
			}
		} else {
			// 隐藏loading
			loadingView.setStatus(0);
			ViewUtil.setVisible(recyclerView, true);
			if (adapter == null) {
				adapter = new NewSearchResultAdapter(getContext());
				recyclerView.setAdapter(adapter);
			}
			adapter.setFragment2(fragment);
			adapter.setPositionSource(positionSource);
			adapter.addData(data);
		}
	}

	public BottomSearchPopUpsViewListener getPopUpsViewListener() {
		return popUpsViewListener;
	}

	public void setFragment(EcoBaseFragment fragment) {
		this.fragment = fragment;
	}

	public void setPopUpsViewListener(BottomSearchPopUpsViewListener popUpsViewListener) {
		this.popUpsViewListener = popUpsViewListener;
	}

	/**
	 * 刷新头部数据
	 */
	public void updateHeader(String scheme, String title, String hint) {
		// An empty title keeps whatever title was shown before, while an empty hint hides the hint
		// view.
		if(titleView == null){
			return;
		}
		if(!TextUtils.isEmpty(title)){
			titleView.setText(title);
		}
		if(StringUtils.isNotEmpty(hint)){
			ViewUtil.setVisible(searchHintView, true);
			searchHintView.setText(hint);
		}else{
			ViewUtil.setVisible(searchHintView, false);
		}
	}

	/**
	 * Callbacks the panel raises for close taps, result-row taps (with the RecyclerView and
	 * adapter position) and footer taps.
	 */
	public interface BottomSearchPopUpsViewListener {
		void onCloseClicked();

		boolean onItemClick(RecyclerView parent, View view, int position);

		void onFooterClick(boolean isEmptyModel);
	}

}
