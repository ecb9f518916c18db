/*
 * Bottom-sheet share dialog that lets the user pick QQ, QQ Zone, WeChat, WeChat Moments, Weibo or
 * copy-link, and for live rooms also report or contact customer service. The constructor builds
 * the window and then initViews, which asks a SocialService whether WeChat and QQ are installed
 * and hides their buttons if not. That service is obtained by routing each SocialService.prepare
 * call through AspectjUtil.handleSDKInit with a closure and join point, and the closures call back
 * into the static prepare helpers. initViews also parses the share URL tail as JSON to choose
 * which bottom buttons to show and to fill reportParams. A channel click starts an HTTP fetch
 * whose parsed EcoShareModel is turned into a WebViewDO for the WebView listener, tells both
 * listeners, records tracking events and dismisses.
 */
package com.oblatia.ecobase.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.oblatia.app.aspectj.AspectjUtil;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.EcoShareModel;
import com.oblatia.ecobase.model.LiveCostomerModel;
import com.oblatia.ecobase.model.ReportResultModel;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Iterator;
import java.util.TreeMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

public class EcoTaeItemShareDialog extends VelmefenDialog implements View.OnClickListener {

    /**
     * 分享到的渠道
     */
    public static interface OnShareChannelListener {
        public void onChannelSelected(ShareType channel);
    }

    /**
     * 分享弹框点击，交给上层处理
     */
    public static interface ShareTypeClick {
        void onShareTypeClick(View view);
    }

    /**
     * Told about every click, cancel included, with the raw view, before onClick picks a branch.
     */
    public ShareTypeClick shareTypeClick;
    public static final String DEFAULT_LOGO_URL = "http://www.share-logo.example/img/logo.png";
    /**
     * If shareUrl contains this substring, an extra lucky-draw tracking event is sent on each
     * channel click.
     */
    private static final String LUCKY_DRAW_KEYWORD = "lucky_draw";
    /**
     * Built once by the static initializer and shared by every dialog when initViews makes its
     * join points.
     */
    private static JoinPoint.StaticPart wechatPrepareStaticPart = null;
    private static JoinPoint.StaticPart qqPrepareStaticPart = null;
    /**
     * The constructor casts its Context to Activity, so a non-Activity context throws
     * ClassCastException; it is used for resources, tracking, HTTP tasks and URI handling.
     */
    protected Activity activity;
    private OnShareChannelListener shareChannelListener;
    /**
     * 分享数据链接
     */
    private String shareUrl;
    /**
     * Filled only by initViews for a live share with reporting enabled; requestReport sends it as
     * it is, so for other shares it is still null.
     */
    private TreeMap<String, String> reportParams;

    static {
        initStaticParts();
    }

    /**
     * The fields must be set before initWindow, because initWindow runs initViews, which reads
     * activity and shareUrl.
     */
    public EcoTaeItemShareDialog(Context context, String shareUrl) {
        super(context);
        this.activity = (Activity) context;


        this.shareUrl = shareUrl;
        initWindow();
    }

    public OnShareChannelListener getShareChannelListener() {
        return shareChannelListener;
    }

    public void setShareChannelListener(OnShareChannelListener shareChannelListener) {
        this.shareChannelListener = shareChannelListener;
    }

    public void setShareTypeClick(ShareTypeClick shareTypeClick) {
        this.shareTypeClick = shareTypeClick;
    }

    /**
     * Final step of the chain started by AjcClosure1.run; it returns whatever
     * service.prepare(activity) returns.
     */
    static final SocialService prepareWechatService(EcoTaeItemShareDialog dialog, SocialService service, Activity activity,
            JoinPoint point) {
        return service.prepare(activity);
    }

    /**
     * Final step of the chain started by AjcClosure3.run; it returns whatever
     * service.prepare(activity) returns.
     */
    static final SocialService prepareQqService(EcoTaeItemShareDialog dialog, SocialService service, Activity activity,
            JoinPoint point) {
        return service.prepare(activity);
    }

    /**
     * Both static parts describe the same SocialService.prepare(Activity) call signature; one is
     * used for the WeChat check and one for the QQ check.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("EcoTaeItemShareDialog.java", EcoTaeItemShareDialog.class);
        wechatPrepareStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "prepare", "com.oblatia.framework.share.SocialService", "android.app.Activity",
                        "activity", "", "com.oblatia.framework.share.SocialService"), 120);
        qqPrepareStaticPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "prepare", "com.oblatia.framework.share.SocialService", "android.app.Activity",
                        "activity", "", "com.oblatia.framework.share.SocialService"), 125);
    }

    /**
     * Called from initWindow right after setContentView, so the findViewById lookups resolve
     * against layout_ecotae_share.
     */
    public void initViews() {
        LinearLayout mQQShareBtn = (LinearLayout) this.findViewById(R.id.eco_tae_share_qq);
        LinearLayout mQQCircleShareBtn = (LinearLayout) this.findViewById(R.id.eco_tae_share_qq_circle);
        LinearLayout mWeixinShareBtn = (LinearLayout) this.findViewById(R.id.eco_tae_share_wechat);
        LinearLayout mWeixinCircleShareBtn = (LinearLayout) this.findViewById(R.id.eco_tae_share_wechat_circle);
        LinearLayout mCopyUrlShareBtn = (LinearLayout) this.findViewById(R.id.eco_tae_share_copy);
        LinearLayout mReportBtn = (LinearLayout) this.findViewById(R.id.eco_tae_share_report);
        LinearLayout mCustomerBtn = (LinearLayout) this.findViewById(R.id.eco_tae_customer);
        LinearLayout mWeiBoShareBtn = (LinearLayout) this.findViewById(R.id.eco_tae_share_weibo_circle);//share_sina
        LinearLayout mBottomLayout = (LinearLayout) this.findViewById(R.id.dialog_bottom_layout);//底部

        mQQShareBtn.setOnClickListener(this);
        mQQCircleShareBtn.setOnClickListener(this);
        mWeixinShareBtn.setOnClickListener(this);
        mWeixinCircleShareBtn.setOnClickListener(this);
        mCopyUrlShareBtn.setOnClickListener(this);
        mReportBtn.setOnClickListener(this);
        mCustomerBtn.setOnClickListener(this);
        mWeiBoShareBtn.setOnClickListener(this);

        this.findViewById(R.id.eco_tae_share_cancel).setOnClickListener(this);
        // SocialService.prepare 调用经由切面 handleSDKInit 处理
        try {
        SocialService wechatService = SocialService.getInstance();
        Activity wechatActivity = activity;
        // The join point records this dialog as caller, the service as target and the activity as
        // argument, matching the order of the state array that the closure unpacks.
        JoinPoint wechatPoint = Factory.makeJP(wechatPrepareStaticPart, this, wechatService, wechatActivity);
        AspectjUtil wechatAspect = AspectjUtil.aspectOf();
        Object[] wechatState = {this, wechatService, wechatActivity, wechatPoint};
        // The aspect's result is cast back to SocialService and asked whether WeChat is installed;
        // if it is not, both WeChat buttons are hidden.
        if (!((SocialService) wechatAspect.handleSDKInit(new EcoTaeItemShareDialog$AjcClosure1(wechatState)
                .linkClosureAndJoinPoint(4112))).getWechatInstalled(activity)) {
            ViewUtil.setVisible(mWeixinShareBtn, false);
            ViewUtil.setVisible(mWeixinCircleShareBtn, false);
        }

        SocialService qqService = SocialService.getInstance();
        Activity qqActivity = activity;
        JoinPoint qqPoint = Factory.makeJP(qqPrepareStaticPart, this, qqService, qqActivity);
        AspectjUtil qqAspect = AspectjUtil.aspectOf();
        Object[] qqState = {this, qqService, qqActivity, qqPoint};
        // Same sequence for QQ, using the second static part and closure; if QQ is not installed,
        // both QQ buttons are hidden.
        if (!((SocialService) qqAspect.handleSDKInit(new EcoTaeItemShareDialog$AjcClosure3(qqState)
                .linkClosureAndJoinPoint(4112))).getQQInstalled(activity)) {
            ViewUtil.setVisible(mQQShareBtn, false);
            ViewUtil.setVisible(mQQCircleShareBtn, false);
        }
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
        // With no share URL, the bottom row and its buttons keep the visibility set by the layout.
        if (!StringUtils.isEmpty(shareUrl)) {
            // Everything after the first 18 characters is treated as a JSON object; for example a
            // tail of {"type":"live","live_id":"7"} yields type live and live_id 7.
            String requestParams = shareUrl.substring(18, shareUrl.length());
            try {
                TreeMap<String, String> map = parseReportParams(requestParams);
                String type = map.get("type");
                LogUtils.debug("TAG", type);
                // Only live shares can show the bottom row: it appears when reporting is enabled
                // in preferences or a customer-service JSON is stored; any other type hides it.
                if ("live".equals(type)) {
                    boolean showReport = EcoSPHepler.getShareInstance().getBoolean2("live_room_report", false);
                    String customer_json = EcoSPHepler.getShareInstance().getString4("customer_service");
                    if (showReport || !StringUtils.isEmpty(customer_json)) {
                        ViewUtil.setVisible(mBottomLayout, true);
                    } else {
                        ViewUtil.setVisible(mBottomLayout, false);
                    }
                    if (showReport) {
                        ViewUtil.setVisible(mReportBtn, true);
                        // Keys are renamed for the report request: live_back_time is stored as
                        // watch_time, while live_id and host_id keep their names, and a missing id
                        // is stored as null.
                        reportParams = new TreeMap();
                        String live_id = map.get("live_id");
                        String host_id = map.get("host_id");
                        if (map.containsKey("live_back_time")) {
                            String live_back_time = map.get("live_back_time");
                            reportParams.put("watch_time", live_back_time);
                        }
                        reportParams.put("live_id", live_id);
                        reportParams.put("host_id", host_id);
                    } else {
                        ViewUtil.setVisible(mReportBtn, false);
                    }
                    if (!StringUtils.isEmpty(customer_json)) {
                        ViewUtil.setVisible(mCustomerBtn, true);
                    } else {
                        ViewUtil.setVisible(mCustomerBtn, false);
                    }
                } else {
                    ViewUtil.setVisible(mBottomLayout, false);
                }


            } catch (Exception e) {
                LogUtils.error("Exception", e);
            }
        }

    }

    /**
     * Read once by initWindow for setContentView.
     */
    public int getLayout() {
        return R.layout.layout_ecotae_share;
    }

    @Override
    public void onClick(View v) {
        // Both listeners are always notified before the branch for the clicked id runs.
        notifyShareTypeClick(v);
        // Every channel branch uses the same order: start the share fetch, notify the channel
        // listener, send tracking events, then dismiss.
        if (v.getId() == R.id.eco_tae_share_qq) {
            // The number is stored as the WebViewDO code when the fetched share data is handed to
            // the WebView listener.
            requestShareData(this.activity, null, shareRequestParams(), 102);
            notifyShareChannel(ShareType.QQ_FRIENDS);
            trackLuckyDrawShare(activity.getResources().getString(R.string.eco_share_qq_friend));
            reportShareAndDismiss(activity.getResources().getString(R.string.eco_share_qq_friend));
        } else if (v.getId() == R.id.eco_tae_share_qq_circle) {
            requestShareData(this.activity, null, shareRequestParams(), 103);
            notifyShareChannel(ShareType.QQ_ZONE);
            trackLuckyDrawShare(activity.getResources().getString(R.string.eco_share_qq_zone));
            reportShareAndDismiss(activity.getResources().getString(R.string.eco_share_qq_zone));
        } else if (v.getId() == R.id.eco_tae_share_wechat) {
            requestShareData(this.activity, null, shareRequestParams(), 100);
            notifyShareChannel(ShareType.WX_FRIENDS);
            trackLuckyDrawShare(activity.getResources().getString(R.string.eco_share_weixin_friend));
            reportShareAndDismiss(activity.getResources().getString(R.string.eco_share_weixin_friend));
        } else if (v.getId() == R.id.eco_tae_share_wechat_circle) {
            requestShareData(this.activity, null, shareRequestParams(), 101);
            notifyShareChannel(ShareType.WX_CIRCLES);
            trackLuckyDrawShare(activity.getResources().getString(R.string.eco_share_weixin_circle));
            reportShareAndDismiss(activity.getResources().getString(R.string.eco_share_weixin_circle));
        } else if (v.getId() == R.id.eco_tae_share_weibo_circle) {
            requestShareData(this.activity, null, shareRequestParams(), 1018);
            notifyShareChannel(ShareType.SINA);
            trackLuckyDrawShare(activity.getResources().getString(R.string.eco_share_weibo));
            reportShareAndDismiss(activity.getResources().getString(R.string.eco_share_weibo));
        } else if (v.getId() == R.id.eco_tae_share_copy) {
            requestShareData(this.activity, null, shareRequestParams(), 104);
            notifyShareChannel(ShareType.COPY_URL);
            trackLuckyDrawShare(activity.getResources().getString(R.string.eco_share_copy));
            reportShareAndDismiss(activity.getResources().getString(R.string.eco_share_copy));
        } else if (v.getId() == R.id.eco_tae_share_cancel) {
            // The channel listener receives null, which separates a cancel from any real channel
            // choice.
            this.dismiss();
            notifyShareChannel(null);
        } else if (v.getId() == R.id.eco_tae_share_report) {
            // The dialog is dismissed first; the report then uses the reportParams that initViews
            // left.
            this.dismiss();
            requestReport();
        } else if (v.getId() == R.id.eco_tae_customer) {
            // SHARE_TALK is reported before the preferences are read, so listeners hear of it even
            // when the method returns early without dismissing.
            notifyShareChannel(ShareType.SHARE_TALK);
            boolean isShow = EcoSPHepler.getShareInstance().getBoolean2("show_customer_service", true);
            String customer_json = EcoSPHepler.getShareInstance().getString4("customer_service");
            // Gson returns null for a null stored string, so a missing customer-service entry ends
            // in the early return below.
            LiveCostomerModel liveCostomerModel = new Gson().fromJson(customer_json, LiveCostomerModel.class);
            if (liveCostomerModel == null || liveCostomerModel.getCustomer_service() == null) {
                return;
            }
            // The flag defaults to true, so when nothing is stored the pop-up URL is opened.
            if (isShow) {
                //弹框的形式
                EcoUriHelper.handleUri(activity, liveCostomerModel.getCustomer_service().getPop_redirect_url());
            } else {
                // 直接跳转第三方
                EcoUriHelper.handleUri(activity, liveCostomerModel.getCustomer_service().getRedirect_url());
            }
            this.dismiss();
        }
    }

    /**
     * Gives the JSON tail sent with the share request: an empty string when shareUrl is null or
     * shorter than 18 characters, otherwise everything from index 18 on.
     */
    private String shareRequestParams() {
        return shareUrl == null || shareUrl.length() < 18 ? "" : shareUrl.substring(18);
    }

    /**
     * Sent in addition to the regular share event; channel is the localized label that onClick
     * passes in.
     */
    private void trackLuckyDrawShare(String channel) {
        if (!TextUtils.isEmpty(shareUrl) && shareUrl.contains(LUCKY_DRAW_KEYWORD)) {
            EventsUtils.getInstance().trackEvent(activity, "ybcj-fx", -323, channel);
        }
    }

    @Override
    public void show() {
        // Applied after super.show(): the width is set to the full display width so the bottom
        // sheet spans the screen, and the height is left as the layout sets it.
        super.show();
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        int w = DeviceUtils.getDisplayWidth(activity);
        params.width = w;
        this.getWindow().setAttributes(params);
    }

    /**
     * Runs once from the constructor. The no-title feature must be requested before
     * setContentView, and initViews must run after it so its view lookups succeed.
     */
    private void initWindow() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(this.getLayout());

        initViews();
        Window window = this.getWindow();
        // The colour int has no alpha bits set, so the window background is fully transparent and
        // only the layout's own background shows.
        ColorDrawable dw = new ColorDrawable(0x00ff00);
        window.setBackgroundDrawable(dw);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogBottomAnimation);

        HorizontalScrollView scrollView = (HorizontalScrollView) this.findViewById(R.id.hor_scrollview);
        ViewUtil.setSkinGradientColor(this.getContext(),
                scrollView, R.drawable.bg_dialog_share_top, R.color.black_h);

    }


    public static void showDialog(Context context, String shareUrl) {
        EcoTaeItemShareDialog shareDialog = new EcoTaeItemShareDialog(context, shareUrl);
        shareDialog.show();
    }

    /**
     * 上报分享事件并关闭弹框
     */
    private void reportShareAndDismiss(String shareName) {
        // The event name depends on the host activity's simple class name: SpecialConcertActivity
        // sends zc-fx and any other host sends zspxq-fx; the dialog is dismissed in both cases.
        String contxt = activity.getClass().getSimpleName();
        if (contxt.equals("SpecialConcertActivity")) {
            EventsUtils.getInstance().trackEvent(activity, "zc-fx", -323, shareName);
        } else {
            EventsUtils.getInstance().trackEvent(activity, "zspxq-fx", -323, shareName);
        }
        this.dismiss();
    }

    /**
     * 分享渠道告诉上层
     *
     * @param type
     */
    private void notifyShareChannel(ShareType type) {
        if (getShareChannelListener() != null) {
            getShareChannelListener().onChannelSelected(type);
        }
    }

    /**
     * 分享弹框点击，交给上层处理
     *
     * @param v
     */
    private void notifyShareTypeClick(View v) {
        if (shareTypeClick != null) {
            shareTypeClick.onShareTypeClick(v);
        }
    }

    /**
     * 得到分享数据
     */
    private void requestShareData(final Activity context, String requestUrl, final String requestParams, final int type) {
        // requestUrl is handed to ThreadUtil unchanged, and every onClick caller passes null;
        // requestParams is the JSON tail from shareRequestParams.
        ThreadUtil.addTaskForActivity(context, false, requestUrl, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                EcoHttpManager manager = EcoHttpManager.getInstance();
                HttpResult result = manager.requestJsonParams(context, requestParams);
                // Only a successful result whose payload is a String is parsed; any other outcome
                // returns null, which onFinish ignores.
                if (result.isSuccess()) {
                    Object object = result.getResult();
                    if (object instanceof String) {
                        EcoShareModel model = JSON.parseObject((String) object, EcoShareModel.class);
                        return model;
                    }
                }
                return null;
            }

            @Override
            public void onFinish(Object object) {
                // Nothing is shared when no model was produced or no WebView listener is
                // registered; otherwise the model is converted with the click's type as its code.
                if (object != null && WebViewController.getInstance().getWebViewListener() != null) {
                    WebViewController.getInstance().getWebViewListener().handleShare(context, buildWebViewDO((EcoShareModel) object, type));
                }
            }
        });
    }

    private void requestReport() {
        // The toast is raised from onExcute and onFinish does nothing, so the user sees only the
        // server's message, and sees nothing when the request fails.
        ThreadUtil.addTaskIoMsg(activity, false, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                EcoHttpManager manager = EcoHttpManager.getInstance();
                HttpResult result = manager.requestExposure(activity, reportParams);
                if (result.isSuccess()) {
                    Object object = result.getResult();
                    if (object instanceof String) {
                        ReportResultModel reportResultModel = JSON.parseObject((String) object, ReportResultModel.class);
                        if (reportResultModel != null && reportResultModel.getData() != null) {
                            ToastUtils.showToastDefault(activity, reportResultModel.getData().getMsg());
                        }
                        return reportResultModel;
                    }
                }
                return null;
            }

            @Override
            public void onFinish(Object object) {
            }
        });
    }

    /**
     * Copies each top-level JSON key into a sorted map, and optString turns numbers and nested
     * values into strings. Invalid JSON fails in the JSONObject constructor, before any put, so
     * the result is then an empty map.
     */
    private TreeMap<String, String> parseReportParams(String requestParams) {
        TreeMap<String, String> reportParams = new TreeMap<>();
        try {
            JSONObject jsonObject = new JSONObject(requestParams);
            Iterator<String> ite = jsonObject.keys();
            while (ite.hasNext()) {
                String key = String.valueOf(ite.next());
                String value = jsonObject.optString(key);
                reportParams.put(key, value);
            }
        } catch (Exception e) {
            // 字符化错误
        }
        return reportParams;
    }

    private WebViewDO buildWebViewDO(EcoShareModel shareModel, int type) {
        WebViewDO wvdo = new WebViewDO();
        try {
            wvdo.setCode(type);
            wvdo.setTitle(shareModel.getTitle());
            wvdo.setContent(shareModel.getContent());
            wvdo.setMinProgramUserName("MINI_PROGRAM_USER_NAME");
            wvdo.setMinProgramPath(shareModel.path);
            // Falls back to DEFAULT_LOGO_URL when the model's image URL is null or empty.
            wvdo.setImage_url(!TextUtils.isEmpty(shareModel.getImageURL()) ? shareModel.getImageURL() : EcoTaeItemShareDialog.DEFAULT_LOGO_URL);
            wvdo.setUrl(shareModel.getFromURL());
        } catch (Exception e) {
            LogUtils.error("Exception", e);
        }
        return wvdo;
    }
}
