/*
 * Screen where the user pastes or types an order number to claim coins, driven by
 * OrderUcoinBonusActivityPresenter. initData creates the presenter and calls refreshData, which
 * either puts loadingView into its no-network status or asks the presenter for the activity data.
 * showData, the view-interface callback, fills the prompt and rule texts and sizes the background
 * image to the screen width. The claim button shows a GIF overlay and calls
 * presenter.exchangeCoin, and onEventMainThread takes an exchange result, hides that overlay and
 * picks a toast, dialog or login by result code. Views are bound in initView and must exist before
 * any refresh or tap is handled.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.ecoucoin.R;
import com.quavolix.ecoucoin.model.OrderUcoinBonusActivityModel;
import com.quavolix.ecoucoin.model.UcoinExchangeRetModel;
import com.quavolix.ecoucoin.presenter.IOrderUcoinBonusView;
import com.quavolix.ecoucoin.presenter.OrderUcoinBonusActivityPresenter;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.manager.EcoController;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.ui.CommonWithBgDialog;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.ui.OrderUcoinBonusDialog;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 描述：订单送柚币
 */
public class OrderUcoinBonusActivityFragment extends EcoBaseFragment implements IOrderUcoinBonusView<OrderUcoinBonusActivityModel> {
    public static final String TAG = OrderUcoinBonusActivityFragment.class.getSimpleName();
    private View rootView;
    private TextView loginPromptView;
    private TextView unloginPromptView;
    private TextView rulesView;
    private EditText orderEditor;
    private ImageView clearAllButton;
    /**
     * Page-load state indicator, distinct from loadingLayout below; its status codes also gate the
     * retry tap and the delayed no-network switch in refreshData.
     */
    private LoadingView loadingView;

    /**
     * GIF overlay shown only while a coin exchange runs; toggled by showLoading and hideLoading2,
     * not by the page-load status of loadingView.
     */
    private View loadingLayout;
    private LoaderImageView loadingGifView;

    /**
     * Created once in initData; clicks on the claim button and every refresh call into it, so
     * neither may run before initData.
     */
    private OrderUcoinBonusActivityPresenter presenter;
    /**
     * Last non-null data passed to showData.
     */
    private OrderUcoinBonusActivityModel model;

    /**
     * Null args leave the fragment's arguments unset rather than setting a null bundle.
     */
    public static OrderUcoinBonusActivityFragment newInstance(Bundle args) {
        OrderUcoinBonusActivityFragment fragment = new OrderUcoinBonusActivityFragment();
        if (args != null) {
            fragment.setArguments(args);
        }

        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fg_order_ucoin_bonus;
    }

    @Override
    public void beforeInitView(View rootView) {
        super.beforeInitView(rootView);
        // The same page name goes to the statistics manager and, when the host is an
        // EcoBaseActivity, to that activity as well.
        EcoStatisticsManager.getInstance().setPageName("050000000");
        if (getActivity() instanceof EcoBaseActivity) {
			((EcoBaseActivity) getActivity()).setStatisticsCurPage("050000000");
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Order matters: bindClickListeners uses clearAllButton, orderEditor and loadingView,
        // which bindViews assigns first.
        initTitleBar();
        bindViews(rootView);
        bindClickListeners(rootView);
    }

    /**
     * 获取界面标题栏并设置 Title
     */
    private void initTitleBar() {
        // -1 is the ARGB int 0xFFFFFFFF, opaque white.
        titleBarCommon.setTitleBarBackgroundColor(-1)
                .setLeftButtonRes(R.drawable.nav_btn_back)
                .setTitle("下单送柚币");

        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击 backView
                getActivity().onBackPressed();
            }
        });
    }

    private void showLoading() {
        setLoadingVisible(true);
    }

    private void hideLoading2() {
        setLoadingVisible(false);
    }

    @Override
    public void hideLoading() {
    }

    private void setLoadingSize(int width, int height) {
        if(width > 0 && height > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
                loadingView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Any non-empty text counts, including whitespace only; the text is not checked for an order
     * number format.
     */
    private boolean hasOrderInput() {
        return !TextUtils.isEmpty(orderEditor.getText());
    }

    /**
     * 兑换柚币返回结果
     */
    public void onEventMainThread(UcoinExchangeRetModel ret) {
        // Hidden before the null check so the overlay is cleared for every outcome, including a
        // null result or an unknown code.
        hideLoading2();
        if (ret == null) {
            return;
        }

        switch (ret.result_code) {
            case -1:
                // show fail message
                ToastUtils.show(getActivity(), "领取柚币失败，稍后重试吧！");
                break;

            // On success a logged-in user sees a type 1 dialog with the server message; otherwise
            // the login flow starts and no dialog is shown.
            case 0: // 柚币领取成功，进入获取柚币成功提示页
            {
                // 已登录
                if (EcoController.getInstance().isLogin3()) {
                    OrderUcoinBonusDialog dialog = new OrderUcoinBonusDialog(getActivity(), "", ret.result_msg);
                    dialog.setDialogType(1);
                    dialog.show();
                } else { // 进入登录页
                    EcoController.getInstance().login();
                }
            }
            break;

            case 400:
            case 401:
            case 402:
            case 403:
            // Codes 400 to 404 all show the server's own message, so the wording is decided by the
            // server, not here.
            case 404: { // 优惠失败，相关文案提醒用户
                ToastUtils.show(getActivity(), ret.result_msg);
            }
            break;

            // Login is only started when the user is not already logged in; a logged-in user gets
            // no feedback for this code.
            case 601:
            {
                // 进入登录页
                if (!EcoController.getInstance().isLogin3()) {
                    EcoController.getInstance().login();
                }
            }
            break;

            // Any other code is ignored apart from the overlay already hidden above.
            default:
                break;
        }
    }

    private void bindViews(View rootView) {
        // The root background target; loadImageInto later resizes it and sets the loaded bitmap as
        // its background.
        this.rootView = rootView.findViewById(R.id.rl_root);
        this.loginPromptView = (TextView) rootView.findViewById(R.id.tv_login_prompt);
        this.unloginPromptView = (TextView) rootView.findViewById(R.id.tv_unlogin_prompt);
        this.rulesView = (TextView) rootView.findViewById(R.id.tv_activity_rules);
        this.orderEditor = (EditText) rootView.findViewById(R.id.et_order_editor);
        this.clearAllButton = (ImageView) rootView.findViewById(R.id.iv_clear_all);
        this.loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        loadingLayout = rootView.findViewById(R.id.ll_loading);
        loadingGifView = (LoaderImageView) rootView.findViewById(R.id.iv_loading_gif);
    }

    private void setLoadingVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the overlay's space in the layout, so hiding it does
        // not shift other views.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        loadingLayout.setVisibility(visibility);

        int width = getResources().getDimensionPixelSize(R.dimen.width_custom_loading_iv);
        int height = getResources().getDimensionPixelSize(R.dimen.height_custom_loading_iv);
        // The GIF is reloaded each time the overlay is shown; hiding does not stop or clear it.
        if (visible) {
            loadLoadingGif(width, height);
        }
    }

    private void loadLoadingGif(int width, int height) {
        ImageLoadParams params = new ImageLoadParams();
        params.placeholderRes = R.color.black_f;
        params.failRes = R.color.bg_transparent;
        params.retryRes = R.color.bg_transparent;
        params.crossFade = false;
        params.width = width;
        params.height = height;
        params.scaleType = ImageView.ScaleType.FIT_XY;

        params.isGif = true;
        int resId = R.drawable.iv_custom_loading;
        // The GIF resource is decoded by ImageLoader and its bitmap set as background of
        // loadingGifView; on failure the callback does nothing and the overlay stays without an
        // image.
        ImageLoader.getInstance().loadResource(getActivity(), resId, params, new AbstractImageLoader.onCallBack() {

            @Override
            public void onSuccess(ImageView iv, Bitmap bmp, String url, Object... params) {
                if (bmp != null) {
                    loadingGifView.setBackgroundDrawable(new BitmapDrawable(bmp));
                }
            }

            @Override
            public void onProgress(int current, int count) {

            }

            @Override
            public void onExtend(Object... params) {

            }


            @Override
            public void onFail(String reason, Object... params) {

            }
        });
    }

    private void loadImageInto(String url, View targetView, int width, int height) {
        // Guard against missing input: an empty URL, null view or non-positive size skips loading
        // entirely. loadBackground passes height 0 minus the 40dp offset when the URL has no size,
        // so it returns here.
        if(TextUtils.isEmpty(url) || targetView == null || width <= 0 || height <= 0) {
            return;
        }

        final ImageLoadParams params = new ImageLoadParams();
        params.placeholderRes = R.color.black_f;
        params.failRes = R.color.bg_transparent;
        params.retryRes = R.color.bg_transparent;
        params.crossFade = false;
        params.width = width;
        params.height = height;
        params.scaleType = ImageView.ScaleType.FIT_XY;

        // 网络gif加载
        boolean isGif = GifUtil.isGif(url);
        if (isGif) {
            params.isGif = true;
        }

        // A LoaderImageView is filled directly by ImageLoader; any other view is loaded through a
        // callback that sets the bitmap as its background.
        if (targetView instanceof LoaderImageView) { // 目标 view 为 com.oblatia.sdk.common.image.LoaderImageView 即最后图片设置到这个 view 上
            ImageLoader.getInstance().displayImage(getActivity(), (LoaderImageView)targetView, url, params, null);
        } else {
            final View target = targetView;
            ImageLoader.getInstance().loadImage(getContext(), url, params, new AbstractImageLoader.onCallBack() {
                @Override
                public void onSuccess(ImageView iv, Bitmap bmp, String url, Object... extras) {
                    if (bmp != null) {
                        int picWidth = params.width;
                        int picHeight = params.height;

                        // The requested size is only a fallback; with real bitmap dimensions the
                        // view spans the width and keeps the aspect ratio, e.g. screen 1080,
                        // bitmap 750x1500 gives height 1080*1500/750 = 2160.
                        if (bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                            picWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                            picHeight = (DeviceUtils.getScreenWidth(getContext()) * bmp.getHeight() / bmp.getWidth());
                        }

                        // Casts to FrameLayout.LayoutParams, so the target must sit in a
                        // FrameLayout or this throws; a view without params gets new ones.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) target.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.width = picWidth;
                            layoutParams.height = picHeight;
                        } else {
                            layoutParams = new FrameLayout.LayoutParams(picWidth, picHeight);
                        }

                        target.setLayoutParams(layoutParams);
                        target.setBackgroundDrawable(new BitmapDrawable(bmp));
                    }
                }

                @Override
                public void onProgress(int current, int count) {

                }

                @Override
                public void onExtend(Object... params) {

                }


                @Override
                public void onFail(String reason, Object... params) {

                }
            });
        }
    }

    private void bindClickListeners(View rootView) {
        rootView.findViewById(R.id.tv_order_paste).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_get_ucoin).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_my_reward).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_prompt_find_order).setOnClickListener(clickListener);
        this.clearAllButton.setOnClickListener(clickListener);
        // Shows the clear button only while the editor has text; clearing via iv_clear_all sets
        // empty text, which fires this and hides it.
        this.orderEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearAllButton.setVisibility(TextUtils.isEmpty(orderEditor.getText()) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        this.loadingView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (R.id.tv_order_paste == id) {
                // 复制数据
                ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboardManager.getPrimaryClip();
                // An empty clipboard or a first item without text shows the same hint and returns
                // before the statistics event is sent.
                if (clipData == null || clipData.getItemCount() <= 0) {
                    ToastUtils.show(getActivity(), "先去复制哦");
                    return;
                }

                // Only the first clip item is used; extra items are ignored.
                ClipData.Item item = clipData.getItemAt(0);
                if (item == null || TextUtils.isEmpty(item.getText())) {
                    ToastUtils.show(getActivity(), "先去复制哦");
                    return;
                }

                String text = item.getText().toString();
                LogUtils.debug(TAG, "paste clip data: " + text);
                orderEditor.setText(text);
                ToastUtils.show(getActivity(), "复制成功");
                //埋点：复制事件
                Map<String, Object> params = EcoStatisticsManager.getInstance().getBaseParams();
                params.put("order_id", text);
                EcoStatisticsManager.getInstance().setCurrentModule("050");
                EcoStatisticsManager.getInstance().onEvent("050", "002000", 0, params);
            } else if (R.id.tv_get_ucoin == id) {
                // The claim request is sent only with input, but the statistics event below is
                // recorded on every tap, empty input included.
                if (hasOrderInput()) {
                    // 领取柚币
                    showLoading();
                    presenter.exchangeCoin(orderEditor.getText().toString());
                }
                //埋点：领取柚币事件
                Map<String, Object> params = EcoStatisticsManager.getInstance().getBaseParams();
                params.put("order_id", orderEditor.getText().toString());
                EcoStatisticsManager.getInstance().setCurrentModule("050");
                EcoStatisticsManager.getInstance().onEvent("050", "003000", 0, params);
            } else if (R.id.tv_my_reward == id) {
                EcoStatisticsManager.getInstance().setCurrentModule("050");
                EcoStatisticsManager.getInstance().onEvent("050", "001000", 0, EcoStatisticsManager.getInstance().getBaseParams());
                // 进入我的柚币列表
                getActivity().startActivity(MyRewardListActivity.getIntent(getActivity()));
            } else if (R.id.tv_prompt_find_order == id) {
                //找不到订单
                EcoStatisticsManager.getInstance().setCurrentModule("050");
                EcoStatisticsManager.getInstance().onEvent("050", "004000", 0, EcoStatisticsManager.getInstance().getBaseParams());
                CommonWithBgDialog commonWithBgDialog = new CommonWithBgDialog(getActivity());
                commonWithBgDialog.show();
            } else if (R.id.iv_clear_all == id) {
                orderEditor.setText("");
            } else if (R.id.loading_view == id) {
                // A retry starts only when the view is not already at status 111101, so repeated
                // taps at that status do not start another refresh.
                if (loadingView.getStatus() != 111101) {
                    loadingView.setStatus(111101);
                    refreshData(true);
                }
            }
        }
    };

    @Override
    public void initData() {
        super.initData();
        // Created only once, so re-running initData keeps the same presenter.
        if (presenter == null) {
            presenter = new OrderUcoinBonusActivityPresenter(this);
        }

        refreshData(true);
    }

    private void refreshData(boolean force) {
        // Without network the page loader is shown; if it currently holds status 111101 it keeps
        // it for 2000 ms before switching to 30300001, otherwise it switches at once.
        if (!NetWorkStatusUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingView.getStatus() == 111101) {
                loadingView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked because the posted runnable can run after the view reference is
                        // gone.
                        if (loadingView != null) {
                            loadingView.setStatus(30300001);
                        }
                    }
                }, 2000);
            } else {
                loadingView.setStatus(30300001);
            }
        } else {
            // With network, loadingView is shown first in its non-failure status, then the
            // presenter request is made.
            setLoadMoreState(true, false);
            fetchBonusData(force);
        }
    }

    private void fetchBonusData(boolean force) {
        // Sends an empty sorted map; the force flag is passed on to the presenter unchanged.
        TreeMap<String, String> params = new TreeMap<>();
        presenter.loadBonusActivity(params, force);
    }
    @Override
    public void setLoadMoreState(boolean isShow, boolean isLoadFail) {
        // Hidden uses GONE and returns early, so status is only set when the view is shown.
        int visibility = isShow ? View.VISIBLE : View.GONE;
        loadingView.setVisibility(visibility);
        if (!isShow) {
            return;
        }

        // Status depends on both the failure flag and connectivity: disconnected always gives
        // 30300001; connected gives 111101 normally and 20200001 on failure.
        if (!isLoadFail) {
            if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                loadingView.setStatus(getActivity(), 111101);
            } else {
                loadingView.setStatus(getActivity(), 30300001);
            }
        } else {
            if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                loadingView.setStatus(getActivity(), 20200001);
            } else {
                loadingView.setStatus(getActivity(), 30300001);
            }
        }
    }

    @Override
    public void showData(OrderUcoinBonusActivityModel data) {
        // Null data is ignored, so the previous texts, background and model stay on screen.
        if (data == null) return;
        this.model = data;
        // Each field goes through safeString before use.
        loadBackground(safeString(data.bg_image));
        loginPromptView.setText(safeString(data.prompt_for_login));
        unloginPromptView.setText(safeString(data.prompt_for_unlogin));
        rulesView.setText(safeString(data.rule));
    }

    /**
     * Width is the screen width and height follows the URL's size ratio minus 40dp; e.g. a
     * 750x1334 URL on a 1080 screen gives 1920 before the 40dp is subtracted.
     */
    private void loadBackground(String imageUrl) {
        int width = DeviceUtils.getScreenWidth(getActivity());
        int height = calcImageHeight(imageUrl, width);
        height = height - getResources().getDimensionPixelSize(R.dimen.dp_value_40); // 背景图高度减去 40dp
        loadImageInto(imageUrl, rootView, width, height);
    }

    private int calcImageHeight(String url, int newWidth) {
        int newHeight = 0;
        // Width and height come from the URL; a null or single-value result leaves both at 0.
        int[] wAndHFromUrl = UrlUtil.getWidthAndHeightFromUrl(url);
        int width = 0;
        if (wAndHFromUrl != null && wAndHFromUrl.length > 1) {
            width = wAndHFromUrl[0];
        }
        int height = 0;
        if (wAndHFromUrl != null && wAndHFromUrl.length > 1) {
            height = wAndHFromUrl[1];
        }

        // 宽高比例不变，按照指定宽度计算得到高度，进行适配
        if (width > 0) {
            newHeight = newWidth * height / width;
        }

        return newHeight;
    }

    @Override
    public void onDestroy() {// 退出界面之前
        super.onDestroy();
        // Reports the page exit under module "050", matching the module set in the click handlers.
        EcoStatisticsManager.getInstance().onPageExit("050");
    }
}
