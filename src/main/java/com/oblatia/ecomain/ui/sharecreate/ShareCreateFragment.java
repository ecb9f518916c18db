/*
 * Builds the share screen for one item. onCreate reads the item, live and host ids from the
 * arguments and parses the launching intent's parameters. initData asks the presenter to fetch
 * share data, but only once both storage permissions are held. The presenter answers through
 * setData, which fills the texts and passes the item to sgView. A later ScreenShotEvent hands the
 * screenshot path and the item's picture URLs to scjView and reveals the content. The copy button
 * copies the share text and then opens WeChat, and the image button hands the share content to
 * scjView.
 */
package com.oblatia.ecomain.ui.sharecreate;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.event.ScreenShotEvent;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.listener.CommonCallback;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ClipboardUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.GlobalHandlerUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.ShareCreateBean;
import com.oblatia.ecomain.presenter.ShareCreatePresenter;
import com.oblatia.ecomain.presenter.view.IShareCreateView;
import com.oblatia.ecomain.ui.sharecreate.view.ShareCreateJigsawView;
import com.oblatia.ecomain.utils.share.ShareGenerateView;
import com.oblatia.ecomain.utils.share.utils.NativeShareTool;
import com.oblatia.ecomain.utils.share.utils.ShareCreateNodeUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.permission.PermissionsResultAction;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.permission.PermissionsManager;
import com.oblatia.framework.ui.utils.PermissionsDialogUtil;
import com.oblatia.framework.ui.utils.ProtocolUtil;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 创建分享
 */
public class ShareCreateFragment extends EcoBaseFragment implements View.OnClickListener, IShareCreateView {

    public static final String TAG = "ShareCreateFragment";
    private static final String NUM_IID = "num_iid";
    private static final String LIVE_ID = "live_id";//直播id
    private static final String HOST_ID = "host_id";//主播ID
    /**
     * Used as the page name for the enter and quit statistics events.
     */
    private static final String PAGE_NAME = "create_share";

    private TextView tvEarn,tvTitleS, tvContentS;
    private ShareCreateJigsawView scjView;
    private LoadingView loadingView;
    private ShareGenerateView sgView;
    private TextView tvCopyText, tvShareImage,tvEarnText;
    private View vRoot;
    private LinearLayout llCopyS;
    private RelativeLayout rlEarnTips;
    /**
     * These three ids stay null when the fragment has no arguments, and they are still reported
     * that way in the statistics maps.
     */
    private String itemId;
    private String liveId;
    private String hostId;
    private ShareCreatePresenter presenter;
    /**
     * Stays null if reading or parsing the intent extra fails, and is then passed to createShare
     * as it is.
     */
    private Map<String, String> paramsMap;

    private ShareCreateBean shareCreateBean;
    private ShareCreateBean.ItemBean itemBean;
    /**
     * All three are assigned only by setData, so they are null until the presenter delivers data;
     * the click handlers check shareBean for this reason.
     */
    private ShareCreateBean.ShareBean shareBean;

    /**
     * The bundle becomes the fragment arguments, which onCreate reads for the num_iid, live_id and
     * host_id keys.
     */
    public static ShareCreateFragment newInstance(Bundle bundle) {
        ShareCreateFragment fragment = new ShareCreateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ShareCreatePresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the bundle carries URI call parameters, the values are read through
            // EcoStringUtils; otherwise they are plain bundle strings.
            if (ProtocolUtil.hasUriCallParam(bundle)){
                itemId = EcoStringUtils.getBundleString(NUM_IID, bundle);
                liveId = EcoStringUtils.getBundleString(LIVE_ID, bundle);
                hostId = EcoStringUtils.getBundleString(HOST_ID, bundle);
            }else {
                itemId = bundle.getString(NUM_IID);
                liveId = bundle.getString(LIVE_ID);
                hostId = bundle.getString(HOST_ID);
            }
            // These are static fields, so each new instance overwrites the values used by
            // ShareCreateNodeUtil for every caller.
            ShareCreateNodeUtil.liveId = liveId;
            ShareCreateNodeUtil.hostId = hostId;
        }

        // Any exception here, such as one from a missing extra or unparseable JSON, is only
        // logged, and the screen continues with paramsMap unset.
        try {
            String paramsStr = getActivity().getIntent().getStringExtra("uri-call-all");
            paramsMap = EcoStringUtils.paramsJsonToSortedStrings(paramsStr);
        }catch (Exception e){
            LogUtils.d("Exception",e);
        }

    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        titleBarCommon.setTitle("");
        titleBarCommon.setLeftButtonListener(v -> {
            // The activity's back handling decides what closing means, and the null check covers a
            // fragment that is already detached.
            if (getActivity() != null) getActivity().onBackPressed();
        });
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        tvEarn = contentView.findViewById(R.id.tv_earn);
        tvTitleS = contentView.findViewById(R.id.tv_title_s);
        tvContentS = contentView.findViewById(R.id.tv_content_s);

        scjView = contentView.findViewById(R.id.scj_view);

        loadingView = contentView.findViewById(R.id.loading_view);
        sgView = contentView.findViewById(R.id.sg_view);
        tvCopyText = contentView.findViewById(R.id.tv_copy_text);
        tvShareImage = contentView.findViewById(R.id.tv_share_image);
        tvEarnText = contentView.findViewById(R.id.tv_earnings_text);

        vRoot = contentView.findViewById(R.id.v_root);
        llCopyS = contentView.findViewById(R.id.ll_copy_s);
        rlEarnTips = contentView.findViewById(R.id.rl_earn_tips);

        // Both calls use the fields found above, so they must come after all the findViewById
        // lookups.
        setAdapterColor();
        setListener(contentView);
    }

    /**
     * 根据主题设置颜色
     */
    private void setAdapterColor(){
        ViewUtil.setSkinGradientColor(getContext(),llCopyS, R.drawable.bg_white_6_corner,R.color.white_an);
        ViewUtil.setSkinGradientColor(getContext(),rlEarnTips, R.drawable.bg_white_6_corner,R.color.white_an);
        ViewUtil.setSkinGradientColor(getContext(),scjView, R.drawable.bg_white_6_corner,R.color.white_an);
    }

    private void setListener(View contentView) {
        tvCopyText.setOnClickListener(this);
        tvShareImage.setOnClickListener(this);
        // Tapping the loading view repeats the same request with the same paramsMap, which acts as
        // the retry after an error status.
        loadingView.setOnClickListener(view -> presenter.createShare(paramsMap));
    }


    @Override
    public void initData() {
        super.initData();
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // createShare runs only when both storage permissions are held, either already or after
        // the dialog grants them; a denial or a cancel leaves the screen through onBackPressed.
        if (!PermissionsManager.getInstance().hasAllPermissions(QuavolixFramework.getContext(), permissions)) {
            PermissionsDialogUtil.showRequestPermissionDialog((VelmefenActivity) getActivity(),
                    QuavolixFramework.getContext().getResources().getString(R.string.app_name) + "请求使用手机存储权限",
                    "可以将商品图片保存到您的相册", permissions, true, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            presenter.createShare(paramsMap);
                        }

                        @Override
                        public void onDenied(String deniedPermission) {
                            getActivity().onBackPressed();
                        }

                    }, new XiuAlertDialog.onDialogClickListener() {
                        @Override
                        public void onOk() {

                        }

                        @Override
                        public void onCancle() {
                            getActivity().onBackPressed();
                        }
                    });

        } else {
            presenter.createShare(paramsMap);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id, so only the two bottom buttons registered in setListener
        // do anything.
        if (v.getId() == R.id.tv_copy_text) {
            copyTextAndToWeChat();
        } else if (v.getId() == R.id.tv_share_image) {
            // Nothing is shared until setData has supplied share content.
            if (shareBean == null) return;
            // The image share gets the copy text, the item id and the pop picture URL from the
            // share content.
            scjView.shareImage(getActivity(),shareBean.copy_content,itemId,shareBean.pop_pict_url);
        }
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_share_create;
    }

    private void copyTextAndToWeChat() {
        // Nothing is copied, and WeChat is not opened, when there is no share content or its copy
        // text is empty.
        if (shareBean == null || StringUtil.isEmpty(shareBean.copy_content)) return;
        ClipboardUtils.copyToClipboard(QuavolixFramework.getContext(), (CharSequence) shareBean.copy_content);
        ToastUtils.showToast(QuavolixFramework.getContext(), "复制文案成功");
        ShareCreateNodeUtil.reportCopyWord(itemId);
        // WeChat is opened through the global handler 1000 ms after the toast, not right away.
        GlobalHandlerUtils.postDelayed(NativeShareTool::openWechatApp,1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenShotEvent event){
        // Delivered on the main thread. A missing event, one not flagged fromUser, or an empty
        // path sets error status 50500001 and leaves scjView untouched.
        if (event == null || !event.fromUser || StringUtil.isEmpty(event.path)){
            updateLoading(50500001);
            return;
        }

        // Collects the non-empty picture URLs in list order and skips null entries; the list is
        // empty when no item or picture list is loaded.
        List<String> imsgs = new ArrayList<>();
        if (itemBean != null && itemBean.pict_url_list != null && itemBean.pict_url_list.size() > 0) {
            for (int i = 0; i < itemBean.pict_url_list.size(); i++) {
                ShareCreateBean.ItemBean.PictUrlListNewBean bean = itemBean.pict_url_list.get(i);
                if (bean != null && !StringUtil.isEmpty(bean.pict_url)){
                    imsgs.add(bean.pict_url);
                }
            }
        }

        scjView.setData(event.path,imsgs);

        LogUtils.d(TAG,"截图地址："+event.path);
        // sgView is removed from its parent only when the root view exists. After that, vRoot is
        // shown and status 0 is set, whether or not the removal happened.
        if (sgView != null) {
            if (getRootView() != null)
                ViewUtil.removeFromParent(sgView);
        }
        ViewUtil.setVisible(vRoot, true);
        updateLoading(0);
    }



    @Override
    public void onInitEnter() {
        // Enter and quit report the same three keys, so the two events can be matched by live_id,
        // tbid and host_id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("live_id", liveId);
        map.put("tbid", itemId);
        map.put("host_id", hostId);
        NodeEvent.onEnterWithParams(getPageName(), map);
    }

    @Override
    public void onPageQuit() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("live_id", liveId);
        map.put("tbid", itemId);
        map.put("host_id", hostId);
        NodeEvent.onQuitWithParams(getPageName(), map);
    }

    @Override
    public void setData(ShareCreateBean bean) {
        // The bean is stored even when null. In that case the method returns early and itemBean
        // and shareBean keep their earlier values.
        this.shareCreateBean = bean;
        if (bean == null) return;
        itemBean = shareCreateBean.item;
        shareBean = shareCreateBean.share_content;
        // When the page title is empty the screen shows "分享"; both button labels fall back to
        // empty text.
        titleBarCommon.setTitle(StringUtils.defaultIfEmpty(bean.page_title, "分享"));
        tvCopyText.setText(StringUtils.defaultIfEmpty(bean.bottom_left_button_str,""));
        tvShareImage.setText(StringUtils.defaultIfEmpty(bean.bottom_right_button_str,""));
        String tips = StringUtils.defaultIfEmpty(bean.rebate_str, "");
        // A colon is added only to non-empty text that does not already end in a full-width or
        // ASCII colon. For example, "预估收益" becomes "预估收益：", while "收益:" and an empty string stay
        // unchanged.
        if (!StringUtil.isEmpty(tips) && !tips.endsWith("：") && !tips.endsWith(":")) {
            tips += "：";
        }
        tvEarnText.setText(tips);
        tvEarn.setText(StringUtils.defaultIfEmpty(bean.rebate_money, ""));

        // The copy block is hidden when share content is absent or both its title and content are
        // empty; if either one is present, it is shown.
        if (shareBean == null || ((StringUtil.isEmpty(shareBean.title) && StringUtil.isEmpty(shareBean.content)))) {
            ViewUtil.setVisible(llCopyS, false);
        } else {
            ViewUtil.setVisible(llCopyS, true);
            tvTitleS.setText(StringUtils.defaultIfEmpty(shareBean.title, ""));
            tvContentS.setText(StringUtils.defaultIfEmpty(shareBean.content, ""));
        }

        if (itemBean != null) {
            // Only a failed result sets error status 50500001; success changes nothing here. When
            // the item is absent, sgView receives no data at all.
            sgView.setData(itemBean, new CommonCallback<Boolean>() {
                @Override
                public void onResult(Boolean success) {
                    if (!success) updateLoading(50500001);
                }
            });
        }
    }

    @Override
    public void updateLoading(int status) {
        // The presenter and this fragment both report progress and errors only through this status
        // value on the loading view.
        loadingView.setStatus(status);
    }

    @Override
    public String getPageName() {
        return PAGE_NAME;
    }

}
