/*
 * Shows one coupon for one item and lets the user claim it. The coupon and item ids come from the
 * host activity's intent extras. Once the view exists, login runs if needed, then the channel info
 * is fetched, which fills the views and stores channelModel. The button and the coupon card do
 * nothing until that model is set. A coupon that cannot be used opens the model's redirect URL;
 * otherwise the claim request runs and its result reaches call, which shows a toast, opens the
 * same URL and finishes the activity.
 */
package com.oblatia.eco_youpin.ui.coupon;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.app.common.model.LoginListener;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.http.API;
import com.oblatia.eco_youpin.model.CouponChannelModel;
import com.oblatia.eco_youpin.model.ReceiverCouponModel;
import com.oblatia.eco_youpin.ui.detail.mvp.EcoYouPinCouponDataManager;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.http.YPHttpManager;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.listener.CommonCallBack;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class EcoYouPinCouponChannelFragment extends EcoYouPinBaseFragment implements CommonCallBack<Integer> {
    public final static String TAG = EcoYouPinCouponChannelFragment.class.getSimpleName();
    /**
     * Read from the intent extras as a string; requestChannelInfo sends it as it is.
     */
    private String pub_item_id;
    /**
     * Kept as a string; fetchCoupon parses it to a long only when claiming.
     */
    private String coupon_id;
    private LoadingView mLoadingView;
    private LoaderImageView img_main;
    private TextView tv_main_title;
    private TextView tv_coupon_price_pre;
    private TextView tv_coupon_price_str;
    private TextView tv_coupon_price;
    private TextView tv_original_price;
    private TextView tv_coupon_name;
    private TextView tv_coupon_dec;
    private TextView tv_counpon_tag;
    private TextView btn_get;
    /**
     * Created in initLogic if absent and reused for the claim request.
     */
    private EcoYouPinCouponDataManager dataManager;
    /**
     * Null until the channel request succeeds; both click handlers return early while it is null,
     * and call reads its redirect URL.
     */
    private CouponChannelModel channelModel;
    private ConstraintLayout layout_coupon;

    public EcoYouPinCouponChannelFragment() {
    }

    private void finishActivity(View v) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    protected void beforeInitView(View view) {
        super.beforeInitView(view);
        // The left title button finishes the host activity when one is attached.
        titleBarCommon.setLeftButtonListener((View v) -> finishActivity(v));
        titleBarCommon.getViewBottomLine().setVisibility(View.GONE);
        // Loads pub_item_id and coupon_id from the intent so that requestChannelInfo has them to
        // send.
        initVariables();
    }

    @Override
    protected int getLayout() {
        return R.layout.frament_coupon_channel;
    }

    @Override
    public String getPageName() {
        return super.getPageName();
    }

    @Override
    protected void initListener() {
        super.initListener();
        btn_get.setOnClickListener((View v) -> onGetCouponClick(v));
        // Tapping the card only redirects when the coupon cannot be used; unlike the button, it
        // never claims the coupon.
        layout_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (channelModel == null) {
                    return;
                }
                if (!channelModel.isCoupon_can_use()) {
                    YpUriHelper.openUri(getActivity(), channelModel.getRedirect_url());
                }
            }
        });
    }

    private void onGetCouponClick(View v) {
        if (channelModel == null) {
            return;
        }
        // An unusable coupon turns the button into a link to the redirect URL; a usable one starts
        // the claim request.
        if (!channelModel.isCoupon_can_use()) {
            YpUriHelper.openUri(getActivity(), channelModel.getRedirect_url());
        } else {
            fetchCoupon();
        }
    }

    @Override
    protected void initLogic(Bundle savedInstanceState) {
        super.initLogic(savedInstanceState);
        // The null check lets a repeated initLogic call keep the existing manager.
        if (dataManager == null) {
            dataManager = new EcoYouPinCouponDataManager();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mLoadingView = (LoadingView) view.findViewById(R.id.loading_view);
        img_main = (LoaderImageView) view.findViewById(R.id.img_main);
        tv_main_title = (TextView) view.findViewById(R.id.tv_main_title);
        tv_coupon_price_pre = (TextView) view.findViewById(R.id.tv_coupon_price_pre);
        tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
        tv_original_price = (TextView) view.findViewById(R.id.tv_original_price);
        tv_coupon_price_str = (TextView) view.findViewById(R.id.tv_coupon_price_str);
        tv_coupon_name = (TextView) view.findViewById(R.id.tv_coupon_name);
        tv_coupon_dec = (TextView) view.findViewById(R.id.tv_coupon_dec);
        tv_counpon_tag = (TextView) view.findViewById(R.id.tv_counpon_tag);
        btn_get = (TextView) view.findViewById(R.id.btn_get);
        layout_coupon = (ConstraintLayout) view.findViewById(R.id.layout_coupon);
    }

    /**
     * Uses a transparent drawable for the placeholder, failure, retry and empty states. Sets the
     * first two of the four corner radii to 8 and the others to 0, and stretches the image with
     * FIT_XY to the exact width and height given.
     */
    private void displayImage(String url, int width, int height, LoaderImageView img) {
        ImageLoadParams params = new ImageLoadParams();
        params.placeholderDrawable = R.color.bg_transparent;
        params.failureDrawable = R.color.bg_transparent;
        params.retryDrawable = R.color.bg_transparent;
        params.emptyDrawable = R.color.bg_transparent;
        params.width = width;
        params.height = height;
        params.roundingRadii = new int[]{8, 8, 0, 0};
        params.scaleType = ImageView.ScaleType.FIT_XY;
        ImageLoader.getInstance().displayHeicOrImage(getActivity(), img, url, params, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A logged-in user gets the request at once. Otherwise login runs first: on success the
        // request follows, and a failed login finishes the activity.
        if (EcoUserManager.getInstance().isLogin2()) {
            requestChannelInfo();
        } else {
            LoginListener loginListener = new LoginListener() {
                @Override
                public void onSuccess(int type, HashMap bean) {
                    super.onSuccess(type, bean);
                    requestChannelInfo();
                }

                @Override
                public void onLoginFailed(Activity activity) {
                    super.onLoginFailed(activity);
                    getActivity().finish();
                }
            };
            EcoUserManager.getInstance().login(getActivity(), false, loginListener);
        }
    }


    /**
     * Shows the loading view, then sends a GET request (isPost is false) with both ids. Success
     * hides the loading view and fills the views. Failure keeps the loading view up in its error
     * state, together with the server message.
     */
    private void requestChannelInfo() {
        updateLoading(true, false, "");
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("coupon_id", coupon_id);
        paramsMap.put("pub_item_id", pub_item_id);
        new YPHttpManager().requestData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return API.couponChannelUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return paramsMap;
            }

            @Override
            public boolean isPost() {
                return false;
            }
        }, new RequestCallBack<CouponChannelModel>() {
            @Override
            public void loadSuccess(String s, CouponChannelModel o) {
                updateLoading(false, false, "");
                updatedUI(o);
            }

            @Override
            public Class<CouponChannelModel> getDataClass() {
                return CouponChannelModel.class;
            }

            @Override
            public void loadFail(int errorNum, String errorMsg) {
                updateLoading(true, true, errorMsg);
            }
        });
    }

    /**
     * Only changes the label when enable is false; passing true leaves the text as it is.
     */
    private void updateGetEnable(boolean enable) {
        boolean enableGet = enable;
        if (!enableGet) {
            btn_get.setText("去使用");
        }
    }


    /**
     * Stores the model first so that the click handlers and call can read it, then fills every
     * view from it.
     */
    private void updatedUI(CouponChannelModel model) {
        channelModel = model;
        // The image width is the screen width less 24dp. For example, at 3x density a 1080px
        // screen gives 1080 − 72 = 1008px. The height is fixed at 351dp.
        int width = DeviceUtils.getDisplayWidth(getActivity()) - DeviceUtils.dpToPx(getActivity(), 24);
        int height = DeviceUtils.dpToPx(getActivity(), (float) 351);
        displayImage(model.getImage(), width, height, img_main);
        tv_main_title.setText(model.getItem_title());
        tv_coupon_price_pre.setText(model.getCoupon_price_str());
        EcoYouPinPriceUtil.setPriceTextAndMeasure(tv_coupon_price, model.getCoupon_price(),
                22, 14);
        String priceMal = EcoYouPinPriceUtil.formatPrice(model.getReserve_price());
        tv_original_price.setText(priceMal);
        // Adds STRIKE_THRU_TEXT_FLAG to the paint's existing flags with a bitwise OR, so the
        // original price is struck through and the other flags stay set.
        TextPaint textPaint = tv_original_price.getPaint();
        textPaint.setAntiAlias(true);
        textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tv_coupon_price_str.setText(EcoYouPinPriceUtil.formatPrice(model.getCoupon_amount()));
        tv_coupon_name.setText(model.getCoupon_title());
        tv_coupon_dec.setText(model.getCoupon_use_desc());
        // The length check reads the formatted text as it is shown. A five-character amount
        // switches to 19sp with a 10sp tag; four characters or fewer keep 30sp with a 14sp tag.
        String priceStr = tv_coupon_price_str.getText().toString();
        // longer amounts get smaller text so they fit the coupon
        if (StringUtils.isNotEmpty(priceStr) && priceStr.length() > 4) {
            tv_counpon_tag.setTextSize(10);
            tv_coupon_price_str.setTextSize(19);
        } else {
            tv_counpon_tag.setTextSize(14);
            tv_coupon_price_str.setTextSize(30);
        }
        btn_get.setText(model.getCoupon_button_str());
        // An unusable coupon gets the disabled background and a disabled button, so button clicks
        // no longer fire and the card is left as the way to the redirect URL.
        if (!model.isCoupon_can_use()) {
            btn_get.setBackgroundResource(R.drawable.shape_bg_corners_white_16_unable);
            btn_get.setEnabled(false);
        }
        titleBarCommon.setTitle(model.getTitle());
    }

    /**
     * When show is false the view is only hidden. When it is shown, the status code depends on
     * both isError and the current connectivity, and only the offline error case passes the error
     * message to the view.
     */
    public void updateLoading(boolean show, boolean isError, String error) {
        int visibility = show ? View.VISIBLE : View.GONE;
        mLoadingView.setVisibility(visibility);
        if (show) {
            if (!isError) {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    mLoadingView.setStatus(111101);
                } else {
                    mLoadingView.setStatus(30300001);
                }
            } else {
                if (NetWorkStatusUtils.isNetworkConnected(getActivity())) {
                    mLoadingView.setStatus(50500001);
                } else {
                    mLoadingView.setStatus(getActivity(), 50500001, error);
                }
            }
        }
    }

    private void initVariables() {
        // If the fragment is detached or the intent or extras are missing, both ids stay null. An
        // exception while parsing is printed and swallowed.
        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                try {
                    pub_item_id = EcoStringUtils.getUriCallParamString("pub_item_id", bundle);
                    coupon_id = EcoStringUtils.getUriCallParamString("coupon_id", bundle);
                    LogUtils.log("协议获取-->pub_item_id->" + pub_item_id + "-channel->" + coupon_id);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The bundle is stored as the fragment's arguments, but the ids are read from the activity
     * intent, not from these arguments.
     */
    public static EcoYouPinCouponChannelFragment newInstance(Bundle bundle) {
        EcoYouPinCouponChannelFragment fragment = new EcoYouPinCouponChannelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void fetchCoupon() {
        // An empty coupon id means nothing is claimed and no toast or redirect happens.
        if (StringUtils.isEmpty(coupon_id)) {
            return;
        }
        dataManager.receiveCoupon(Long.parseLong(coupon_id), new OrderPriceCallBack<ReceiverCouponModel>() {
            @Override
            public Class<ReceiverCouponModel> getDataClass() {
                return ReceiverCouponModel.class;
            }

            @Override
            public void loadSuccess(String s, ReceiverCouponModel o) {
                // Only a status of 1 counts as success; any other status reaches call as a failure
                // with code 200 and an empty message. A null body does nothing.
                if (o != null) {
                    call(o.getStatus() == 1, o.getStatus(), 200, "");
                }
            }

            @Override
            public void loadError(int code, String msg, String jsonResult) {
                // The status is read from the raw JSON. If it is absent or not a number, -1 is
                // passed on.
                String status = EcoStringUtils.getTrimmedStringFromJson(jsonResult, "status");
                int codeNum = -1;
                if (StringUtils.isNumber(status)) {
                    codeNum = Integer.parseInt(status);
                }
                call(false,codeNum, code, msg);
            }
        });
    }

    @Override
    public void call(boolean suc, Integer status, int code, String errMsg) {
        // A success shows a fixed toast and a failure shows errMsg. In both cases, if the fragment
        // is still attached, the redirect URL opens and the activity finishes.
        if (suc) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(),"领取成功~");
        } else {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(),errMsg);
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // channelModel is already set here, because the claim button only sends a request after
        // updatedUI has stored the model.
        YpUriHelper.openUri(activity,channelModel.getRedirect_url());
        activity.finish();
    }

}
