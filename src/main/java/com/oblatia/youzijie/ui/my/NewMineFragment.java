/*
 * Shows the "mine" page as a two-column RecyclerView whose single header holds a login panel and a
 * client component panel, followed by a grid of recommended goods. initLogic creates the
 * NewMinePresenter, and loadData asks it for both data sets. Results arrive through the
 * INewMineView methods below. The header, adapters and item decoration must exist before those
 * results come, so initView builds them first. paddingSize is reset by each loadData, counted up
 * as title rows are built, and turned into the decoration's recommend header index. Login, logout
 * and user info events reload or redraw parts of the page.
 */
package com.oblatia.youzijie.ui.my;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.oblatia.app.common.data.BaseAccountDO;
import com.oblatia.app.common.event.ExitLoginEvent;
import com.oblatia.ecobase.event.EcoUserLoginEvent;
import com.oblatia.ecobase.event.RefreshUserinfoEvent;
import com.oblatia.ecobase.model.ChannelBrandItemDo;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.EcoNetWorkStatusUtils;
import com.oblatia.ecobase.utils.EcoStatusBarController;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.widget.recycle.WrapAdapter;
import com.oblatia.ecomain.model.ChannelViewItemModel;
import com.oblatia.ecomain.view.CollectDoubleDecorationColumns;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.adapter.NewMineGoodsAdapter;
import com.oblatia.youzijie.data.mine.GuessYouLikeModel;
import com.oblatia.youzijie.data.mine.UcenterItemModel;
import com.oblatia.youzijie.presenter.NewMinePresenter;
import com.oblatia.youzijie.presenter.view.INewMineView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMineFragment extends EcoBaseFragment implements INewMineView {
    private RelativeLayout mMyLoginLayout;
    private MyLoginWindowHelper mMyLoginWindowHelper;

    private RelativeLayout mClientComponentLayout;
    private ClientComponentWindowHelper mClientComponentHelper;

    private CollectDoubleDecorationColumns mGridItemDecoration;

    /**
     * Stays true until the first onResume, which then skips the login panel refresh that later
     * resumes do.
     */
    boolean isFirsr = true;

    private LoadingView mWholeLoadingView;
    private RecyclerView mRecyclerView;
    private WrapAdapter mWrapAdapter;
    private NewMineGoodsAdapter mNewMineGoodsAdapter;

    private NewMinePresenter mPresenter;
    private List<ChannelViewItemModel> mViewModels;

    private GridLayoutManager mGridLayoutManager;
    /**
     * Number of title rows (types 1 or 2) built since the last loadData, which is also the offset
     * from the first list row to the first goods row.
     */
    private int paddingSize;
    private View mHeaderView;
    /**
     * Last URL passed to updateClientComponentsView, reused when onResume or a user info event
     * refreshes the login panel; null until the first update.
     */
    private String mYoubiUrl;

    protected void beforeInitView(View contentView) {
        super.beforeInitView(contentView);
        // The list outlives view recreation, so a rebuilt view starts from an empty list instead
        // of old rows.
        if (mViewModels == null) {
            mViewModels = new ArrayList<>();
        } else {
            mViewModels.clear();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_new_mine;
    }

    @Override
    protected void initView(View parent) {
        super.initView(parent);
        mRecyclerView = parent.findViewById(R.id.rv_content);
        mWholeLoadingView = parent.findViewById(R.id.new_mine_whole_loading);

        initHeaderView();
        initAdapter();
    }

    protected void initListener() {
        super.initListener();
        mWholeLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the loading view retries only when the network check passes; otherwise
                // nothing is requested.
                if (EcoNetWorkStatusUtils.checkNetworkWithoutView()) {
                    loadData();
                }
            }
        });
    }

    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        titleBarCommon.setCustomTitleBar(-1);
        // Created before loadData because loadData calls through it; each initLogic call builds a
        // new presenter.
        mPresenter = new NewMinePresenter(this);
        loadData();
    }

    private void loadData() {
        // Reset here so getViewModel counts the title rows of the coming result from zero.
        paddingSize = 0;
        mPresenter.loadClientComponents();
        mPresenter.loadGuessYouLike();
    }

    private int getRecommendHeaderIndex(int headPosition) {
        // Turns a list row index into an adapter position by skipping the wrapper's headers; with
        // one header and one title row, 1 + 1 = 2 is the position of the first goods item.
        return headPosition + mWrapAdapter.getHeaderCount();
    }

    private void initHeaderView() {
        // Both panels start empty. They are filled once client component data arrives, or at once
        // from helpers that already exist when the view is rebuilt.
        if (mMyLoginLayout != null) {
            // A helper's content view still belongs to the old layout, and Android lets a view
            // have only one parent, so it is detached here before being added to the new header
            // below.
            mMyLoginLayout.removeAllViews();
        }
        if (mClientComponentLayout != null) {
            mClientComponentLayout.removeAllViews();
        }
        mHeaderView = ViewUtil.chooseInflater(getActivity()).inflate(R.layout.header_new_mine_layout, null);
        mMyLoginLayout = mHeaderView.findViewById(R.id.rl_my_login);
        mClientComponentLayout = mHeaderView.findViewById(R.id.rl_client_component);
        if (mMyLoginWindowHelper != null) {
            attachHelperView(mMyLoginLayout, mMyLoginWindowHelper.getContentView());
        }
        if (mClientComponentHelper != null) {
            attachHelperView(mClientComponentLayout, mClientComponentHelper.getContentView());
        }
    }

    private void attachHelperView(RelativeLayout layout, View view) {
        // A helper without a content view hides its slot instead of leaving an empty panel.
        if (view == null) {
            layout.setVisibility(View.GONE);
        } else {
            layout.addView(view);
        }
    }

    @Override
    public String getPageName() {
        return "mine";
    }

    /**
     * The goods adapter is created only once; the wrapper is created for each new RecyclerView.
     * The header view is attached before the layout manager and adapter are set.
     */
    private void initAdapter() {
        if (mNewMineGoodsAdapter == null) {
            mNewMineGoodsAdapter = new NewMineGoodsAdapter(getActivity());
        }
        // A RecyclerView with no adapter means the view was rebuilt, so a fresh wrapper is made
        // around the same goods adapter; the header is added to whichever wrapper is current.
        if (mWrapAdapter == null || mRecyclerView.getAdapter() == null) {
            mWrapAdapter = new WrapAdapter<>(mNewMineGoodsAdapter);
        }
        mWrapAdapter.addHeaderView(mHeaderView);
        initLayoutManager();
        mRecyclerView.setAdapter(mWrapAdapter);
    }

    private void initLayoutManager() {
        // Runs once per RecyclerView, because addItemDecoration on a RecyclerView adds another
        // decoration each time it is called.
        if (mRecyclerView != null && mRecyclerView.getLayoutManager() == null) {
            // Goods take one span each, so two sit side by side, and every other row takes both
            // spans.
            int spanCount = 2;
            mGridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example with one header: position 0 is the header (span 2), position 1 the
                    // title row (type 2, span 2), and positions 2 and 3 are goods (type 4, span 1)
                    // sharing a row.
                    int headerCount = mWrapAdapter.getHeaderCount();
                    // goods items (type 4) take half the row, everything else the full row
                    if (position >= headerCount
                            && mNewMineGoodsAdapter.getItemViewType(position - headerCount) == 4) {
                        return 1;
                    } else {
                        return 2;
                    }
                }
            });
            mRecyclerView.setLayoutManager(mGridLayoutManager);
            int itemSpace = (int) getResources().getDimension(R.dimen.dp_value_5);
            int edgeSpace = (int) getResources().getDimension(R.dimen.dp_value_10);
            // The decoration is kept across rebuilt views and later receives the recommend header
            // index from updateViewDataSet.
            if (mGridItemDecoration == null) {
                mGridItemDecoration = new CollectDoubleDecorationColumns(edgeSpace, itemSpace, itemSpace, spanCount);
            }
            mRecyclerView.addItemDecoration(mGridItemDecoration);
        }
    }

    @Override
    public void updateClientComponentsView(String loginUrl, List<UcenterItemModel> models) {
        // Stored so later refreshes from onResume and the user info event use the same URL.
        mYoubiUrl = loginUrl;
        updateMyLoginView(loginUrl);
        // Helpers are created on the first result only and then reused, so later results just
        // refresh their data; a null content view keeps the panel hidden.
        if (mClientComponentHelper == null) {
            mClientComponentHelper = new ClientComponentWindowHelper(getActivity());
            View view = mClientComponentHelper.getContentView();
            if (view == null) {
                mClientComponentLayout.setVisibility(View.GONE);
            } else {
                mClientComponentLayout.addView(view);
            }
        }
        mClientComponentHelper.setItems(models);
    }

    private void updateMyLoginView(String url) {
        if (mMyLoginWindowHelper == null) {
            mMyLoginWindowHelper = new MyLoginWindowHelper(getActivity());
            View view = mMyLoginWindowHelper.getContentView();
            if (view == null) {
                mMyLoginLayout.setVisibility(View.GONE);
            } else {
                mMyLoginLayout.addView(view);
            }
        }
        mMyLoginWindowHelper.refresh(url);
    }

    @Override
    public void updateGuessYouLikeView(GuessYouLikeModel likeModel) {
        updateViewDataSet(likeModel);
    }

    private void updateViewDataSet(GuessYouLikeModel likeModel) {
        // A null model leaves the previous rows in place but still reapplies the decoration index
        // and notifies the adapter; a model whose list is null or empty clears every row.
        if (likeModel != null) {
            mViewModels.clear();
            if (likeModel != null) {
                List<ChannelBrandItemDo> channelBrandItemDoList = likeModel.list;
                if (channelBrandItemDoList != null && channelBrandItemDoList.size() > 0) {
                    List<ChannelBrandItemDo> brandDatas = likeModel.list;
                    // The title row goes first, taking position 0 and raising paddingSize; goods
                    // follow in list order and null brands are skipped without a gap, so brands
                    // [A, null, B] give rows title(0), A(1), B(2).
                    mViewModels.add(getViewModel(mViewModels.size(), 2, "猜你喜欢"));
                    for (ChannelBrandItemDo brand : brandDatas) {
                        if (brand != null) {
                            ChannelViewItemModel newItemViewModel = getViewModel(mViewModels.size(), 4, "猜你喜欢");
                            newItemViewModel.item = brand;
                            mViewModels.add(newItemViewModel);
                        }
                    }
                }
            }
            LogUtils.i(TAG, "updateViewDataSet, view item size: " + mViewModels.size());
        }

        // Uses paddingSize from this build, so with a title row the index is the first goods row
        // and without one it is the first list row; this relies on initLayoutManager having
        // created mGridItemDecoration during initView.
        mGridItemDecoration.setRecommendHeaderIndex(getRecommendHeaderIndex(paddingSize));
        mNewMineGoodsAdapter.setItems(mViewModels);
        mWrapAdapter.notifyDataSetChanged();
    }

    private ChannelViewItemModel getViewModel(int position, int type, String headTitle) {
        ChannelViewItemModel viewModel = new ChannelViewItemModel();
        viewModel.position = position;
        viewModel.item_type = type;
        // Only types 1 and 2 are title rows: they get the title text and raise paddingSize. This
        // class builds only types 2 and 4.
        if (type == 1 || type == 2) {
            viewModel.title = headTitle;
            paddingSize++;
        }
        return viewModel;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ExitLoginEvent exitLoginEvent) {
        // A logout reloads both panels and the goods list, as on the first load.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EcoUserLoginEvent<BaseAccountDO> event) {
        // Only a successful login triggers a reload; null or failed events are ignored.
        if (event != null && event.isLoginSuccess()) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserinfoEvent event) {
        // Only this event name redraws the login panel, using the stored URL without fetching new
        // data.
        if (event != null && "event_refresh_userinfo".equals(event.getEventName())) {
            updateMyLoginView(mYoubiUrl);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only clears the flag; later resumes refresh the login panel and status
        // bar only when the fragment is visible and the login helper exists.
        if (isFirsr || mMyLoginWindowHelper == null || !isVisible()) {
            isFirsr = false;
        } else {
            mMyLoginWindowHelper.refresh(mYoubiUrl);
            EcoStatusBarController.setStatusBarWhiteSafe(getActivity());
        }
    }

    @Override
    public void updateLoading(int status, String msg) {
        // Status 20200001 is handled by network state. When connected, the no-data view is shown;
        // otherwise the not-network text is shown under status 30300001. The return means msg is
        // ignored.
        if (status == 20200001) {
            if (NetWorkStatusUtils.isNetworkConnected(getActivity()))
                loadingNoData(mWholeLoadingView);
            else
                mWholeLoadingView.setContent(30300001, getResources().getString(R.string.not_network));
            return;
        }
        // Other statuses show the loading view's own text unless a message is supplied.
        if (StringUtils.isEmpty(msg)) {
            mWholeLoadingView.setStatus(status);
        } else {
            mWholeLoadingView.setContent(status, msg);
        }
    }
}
