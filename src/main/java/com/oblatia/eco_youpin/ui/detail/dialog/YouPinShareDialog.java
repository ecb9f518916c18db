/*
 * Bottom dialog that shares an item. Each share button sends a request for share data, keyed by
 * pub_item_id and a share_type string. The response is routed by a source code (100, 101 or 104)
 * captured in the callback. It is either passed to SocialService for a direct share or has its URL
 * copied to the clipboard, after which the dialog closes. setData and setFragment must be called
 * before the buttons are used, since the request and the click event read those fields. A failed
 * request leaves the dialog open with no message.
 */
package com.oblatia.eco_youpin.ui.detail.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.http.API;
import com.oblatia.eco_youpin.model.ShareInfoModel;
import com.oblatia.eco_youpin_base.base.EcoBaseBottomDialog;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.http.YPHttpManager;
import com.oblatia.eco_youpin_base.http.requesback.RequestCallBack;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.data.ShareImage;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享弹窗
 */

public class YouPinShareDialog extends EcoBaseBottomDialog implements View.OnClickListener {
    /**
     * Sent as pub_item_id in every share request; stays 0 if setData is never called.
     */
    private long pub_item_id;
    private TextView tv_wechat;
    private TextView tv_wechat_quan;
    private TextView tv_qq;
    private TextView tv_copy;
    private Button btn_cancel;
    /**
     * Used only to send the share click event; the copy button does not touch it.
     */
    private EcoYouPinBaseFragment mFragment;

    /**
     * Used whenever the response has no image URL.
     */
    public static final String DEFAULT_IMAGE_URL = "http://www.app.example/img/logo.png";


    public void setData(long pub_item_id) {
        this.pub_item_id = pub_item_id;
    }

    public void setFragment(EcoYouPinBaseFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void bindView(View view) {
        tv_wechat = view.findViewById(R.id.tv_wechat);
        tv_wechat_quan = view.findViewById(R.id.tv_wechat_quan);
        tv_qq = view.findViewById(R.id.tv_qq);
        tv_copy = view.findViewById(R.id.tv_copy);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        tv_wechat.setOnClickListener(this);
        tv_wechat_quan.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_copy.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_youpin_detail_share;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_wechat) {
            // The click event below is sent right after the request is started, not from its
            // callback, so it fires even if the request fails.
            requestShareInfo(100, "wechat");
            shareBiClick();

        } else if (id == R.id.tv_wechat_quan) {
            requestShareInfo(101, "wxtimeline");
            shareBiClick();

        } else if (id == R.id.tv_qq) {
            // 点击QQ不做处理

        } else if (id == R.id.tv_copy) {
            // Copy also requests share data, so the copied link is the response's fromURL. No
            // click event is sent.
            requestShareInfo(104, "copy");
        } else if (id == R.id.btn_cancel) {
            dismiss();
        }
    }

    /**
     * Maps the response into the BaseShareInfo that SocialService.directShare takes.
     */
    final BaseShareInfo parseWebDO2ShareInfo(ShareInfoModel infoModel) {

        BaseShareInfo shareinfo = new BaseShareInfo();
        shareinfo.setTopTitle("QQ空间分享");
        shareinfo.setTitle(infoModel.getTitle());
        shareinfo.setContent(infoModel.getContent());
        shareinfo.setUrl(infoModel.getFromURL());

        // The mini-program id, path and type 0 are set only when the response has a user name;
        // otherwise the share carries just title, content, URL and image.
        if (StringUtils.isNotEmpty(infoModel.getUserName())) {
            shareinfo.setMiniProgramId(infoModel.getUserName());
            shareinfo.setMiniProgramPath(infoModel.getPath());
            shareinfo.setMiniProgramType(0);
        }

        String imageUrl = "";
        shareinfo.setFrom(getResources().getString(R.string.app_name));

        ShareImage shareImage = new ShareImage();
        // A null or empty image URL falls back to DEFAULT_IMAGE_URL.
        if (TextUtils.isEmpty(infoModel.getImageURL())) {
            imageUrl = DEFAULT_IMAGE_URL;
        } else {
            imageUrl = infoModel.getImageURL();
        }
        shareImage.setImageUrl(imageUrl);
        shareinfo.setShareMediaInfo(shareImage);
        return shareinfo;
    }

    /**
     * Builds the same share data as a WebViewDO, with source as its code. If a setter throws, the
     * trace is printed and the partly filled object is returned.
     */
    private WebViewDO parseUrl2WebDO(ShareInfoModel infoModel, int source) {
        WebViewDO webViewDO = new WebViewDO();
        try {
            webViewDO.setCode(source);
            webViewDO.setTitle(infoModel.getTitle());
            webViewDO.setContent(infoModel.getContent());
            if (StringUtils.isNotEmpty(infoModel.getUserName())) {
                webViewDO.setMinProgramUserName(infoModel.getUserName());
                webViewDO.setMinProgramPath(infoModel.getPath());
                webViewDO.setMiniProgramType(0);
            }
            webViewDO.setImage_url(TextUtils.isEmpty(infoModel.getImageURL()) ? DEFAULT_IMAGE_URL : infoModel.getImageURL());
            webViewDO.setUrl(infoModel.getFromURL());
            webViewDO.setMediaType(infoModel.getMediaType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return webViewDO;
    }

    private void requestShareInfo(int source, String shareType) {
        final Map params = new HashMap();
        // type is always 1, and share_type names the channel that onClick passed in.
        params.put("type", 1);
        params.put("pub_item_id", pub_item_id);
        params.put("share_type", shareType);
        new YPHttpManager().requestData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return API.shareDoUrl;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return params;
            }

            @Override
            public boolean isPost() {
                // isPost returns false, so the request is not sent as POST.
                return false;
            }
        }, new RequestCallBack<ShareInfoModel>() {
            @Override
            public void loadSuccess(String id, ShareInfoModel data) {
                // A source that matches no case shares nothing and leaves the dialog open.
                switch (source) {
                    case 100:
                        SocialService.getInstance().prepare(getActivity())
                                .directShare(getActivity(), ShareType.WX_FRIENDS, parseWebDO2ShareInfo(data));
                        dismiss();
                        break;
                    case 101:
                        SocialService.getInstance().prepare(getActivity())
                                .directShare(getActivity(), ShareType.WX_CIRCLES, parseWebDO2ShareInfo(data));
                        dismiss();
                        break;
                    case 104:
                        copyToClickboard(data.getFromURL());
                        dismiss();
                        break;
                }
            }

            @Override
            public void loadFail(int code, String message) {

            }

            @Override
            public Class<ShareInfoModel> getDataClass() {
                // Tells the callback which class to parse the response data into.
                return ShareInfoModel.class;
            }
        });
    }

    public void copyToClickboard(String content) {
        // Uses the context from QuavolixFramework rather than the dialog's own, and picks the
        // success or failure toast from the copy result.
        if (StringUtils.copyToClipboard(QuavolixFramework.getContext(), content)) {
            ToastUtils.showToastByResIdAsync(QuavolixFramework.getContext(), R.string.youpin_clipboard_copy_success);
        } else {
            ToastUtils.showToastByResIdAsync(QuavolixFramework.getContext(), R.string.youpin_clipboard_copy_fail);
        }
    }

    private void shareBiClick() {
        Map<String, Object> map = new HashMap<>();
        // The event is named "share", and is_share is fixed at 0 for both share buttons.
        map.put("is_share", 0);
        mFragment.getEcoLinkRecordManager().sendEventWithParams("share", map);
    }
}
