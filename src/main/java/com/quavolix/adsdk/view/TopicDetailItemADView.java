/*
 * Builds and fills the ad card shown inside a topic detail page. The constructor picks a layout
 * from styleType and inflates it once. One of three bind methods then fills that same root view
 * from a Youdao response, a list of Baidu responses, or the SDK's own ADModel. Each bind goes
 * through a fresh view holder: TopicDetailItemADViewOne for styles 1 and 4,
 * TopicDetailItemADViewThree otherwise. Shared helpers load the avatar and images and wire the
 * close button to remove the item from the FeedsAdapter and notify ADController. They also set
 * click listeners that report a CLICK action, with forum and topic ids defaulted from the request
 * config.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.adapter.FeedsAdapter;
import com.quavolix.adsdk.adapter.GridViewAdapter;
import com.quavolix.adsdk.manager.BaiduManager;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.quavolix.adsdk.util.ViewUtil;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情中的广告视图，根据配置有两种样式
 */
public class TopicDetailItemADView {

    Context context;
    ADRequestConfig requestConfig;

    /**
     * Chooses both the layout in the constructor and the branch in every bind method. Styles 1 and
     * 4 use the style-one holder, and 4 adds a download label and blanks the description. Style 0
     * shows a single full-width image, and any other value falls to the grid branch.
     */
    private int styleType;

    /**
     * Screen width in pixels, read once in the constructor; it is also the target width of the
     * full-width image in style 0.
     */
    int screenWidth;
    /**
     * Text width handed to ViewUtil.measureLines: the screen width less 106dp. For example, on a
     * 1080-pixel screen where 106dp converts to 318 pixels, it is 762.
     */
    private int contentWidth;

    /**
     * Stays null when styleType is not 0, 1, 3 or 4, since the constructor inflates nothing in
     * that case; getRootView then returns null.
     */
    private View rootView;

    public TopicDetailItemADView(final Context context, ADRequestConfig requestConfig, int styleType) {
        this.context = context;
        this.requestConfig = requestConfig;
        this.styleType = styleType;

        screenWidth = DeviceUtils.getScreenWidth(context);
        contentWidth = screenWidth - DeviceUtils.dp2px(context, 106);

        // 样式 1、4 使用 style_one 布局，样式 0、3 使用 style_three 布局
        if (this.styleType == 1
                || this.styleType == 4) {
            // The inflater from the request config is preferred, falling back to one built from
            // the context. Either way the layout is inflated with a null parent, so it is not
            // attached to any view group here.
            if (requestConfig.getInflater() == null) {
                rootView = LayoutInflater.from(context).inflate(R.layout.ad_topic_detail_style_one, null);
            } else {
                rootView = requestConfig.getInflater().inflate(R.layout.ad_topic_detail_style_one, null);
            }
        } else if (this.styleType == 0
                || styleType == 3) {
            if (requestConfig.getInflater() == null) {
                rootView = LayoutInflater.from(context).inflate(R.layout.ad_topic_detail_style_three, null);
            } else {
                rootView = requestConfig.getInflater().inflate(R.layout.ad_topic_detail_style_three, null);
            }
        }
    }

    /**
     * Returns the inflated card for the caller to place in its list; a bind method must then fill
     * it.
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 有道数据
     */
    public void bindYoudaoAd(int position, FeedsAdapter adapter, NativeResponse response, ADModel model) {
        // Any exception thrown while binding is printed and swallowed, so a bind that fails midway
        // leaves the card partly filled instead of propagating to the adapter.
        try {
            if (styleType == 1
                    || styleType == 4) {
                // A new holder is built on every bind. It looks the child views up again inside
                // rootView, and its constructor adds another skin-update listener to
                // requestConfig.
                final TopicDetailItemADViewOne one = new TopicDetailItemADViewOne(context, requestConfig, rootView);
                // Avatar and name come from the ADModel's user, not from the response; with no
                // user these views are left untouched.
                if (model.user != null) {
                    loadAvatar(one.iconView, model.user.avatar);
                    bindText(one.titleView, model.user.screen_name);
                }
                bindText(one.contentView, response.i());
                // Style 4 blanks the description and shows a fixed download label; style 1 shows
                // the response's k() text and hides the label.
                if (styleType == 4) {
                    bindText(one.descView, "");
                    one.downloadView.setVisibility(View.VISIBLE);
                    one.downloadView.setText("立即下载");
                } else {
                    bindText(one.descView, response.k());
                    one.downloadView.setVisibility(View.GONE);
                }
                // The description gets the single-line flag only when the content text fits in one
                // line at contentWidth. Content measuring 2 or more lines sets maxDesLine to 0, so
                // the second measureLines call receives false. That call's return value is not
                // used.
                int maxDesLine = 1;
                int titleLine = ViewUtil.measureLines(one.contentView, response.i(), contentWidth, true);
                if (titleLine >= 2) {
                    maxDesLine = 0;
                }
                ViewUtil.measureLines(one.descView, response.k(), contentWidth, maxDesLine == 1);
                // The thumbnail is requested as a 76dp square.
                int imageWidth = DeviceUtils.dp2px(context, 76);
                loadImage(one.imageView, response.d(), imageWidth, imageWidth);
                // response.F() is passed as the id that the close handler writes into the model
                // before calling closeAd.
                bindShutAction(one.closeView, model.has_shut_action, adapter, position, model, response.F());
                bindYoudaoClick(one.rootLayout, response, model);
            } else {
                final TopicDetailItemADViewThree three = new TopicDetailItemADViewThree(context, requestConfig, rootView);
                if (model.user != null) {
                    loadAvatar(three.iconView, model.user.avatar);
                    bindText(three.titleView, model.user.screen_name);
                }
                bindText(three.contentView, response.i());
                bindShutAction(three.closeView, model.has_shut_action, adapter, position, model, response.F());
                bindYoudaoClick(three.rootLayout, response, model);

                // Within this branch only style 0 shows the single image; style 3, and any other
                // value reaching here, shows the grid instead.
                if (styleType == 0) {
                    three.imageView.setVisibility(View.VISIBLE);
                    three.gridView.setVisibility(View.GONE);
                    // The decode size is capped at the screen dimensions; the view itself is sized
                    // afterwards in onSuccess.
                    ImageLoadParams params = new ImageLoadParams();
                    params.width = DeviceUtils.getScreenWidth(context);
                    params.height = DeviceUtils.getScreenHeight(context);
                    ImageLoader.getInstance().loadImage(context, response.d(), params, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... paramVarArgs) {
                            if (bitmap != null) {
                                // The cast assumes the image view's parent in the style-three
                                // layout is a LinearLayout. The height keeps the bitmap's aspect
                                // ratio at full screen width, multiplying before dividing so
                                // integer math loses little. For example, a 600x400 bitmap on a
                                // 1080-pixel screen gives 1080*400/600 = 720.
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) three.imageView.getLayoutParams();
                                params.width = screenWidth;
                                params.height = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                                three.imageView.requestLayout();
                                three.imageView.setImageBitmap(bitmap);
                            }
                        }

                        // Progress, failure and extension callbacks do nothing, so on failure the
                        // image view keeps its previous content and size.
                        @Override
                        public void onProgress(int current, int total) {
                        }

                        @Override
                        public void onFail(String url, Object... paramVarArgs) {
                        }

                        @Override
                        public void onExtend(Object... paramVarArgs) {
                        }
                    });
                } else {
                    three.imageView.setVisibility(View.GONE);
                    three.gridView.setVisibility(View.VISIBLE);
                    // The grid gets a one-element list holding only d().
                    List<String> images = new ArrayList<>();
                    images.add(response.d());
                    GridViewAdapter gridAdapter = new GridViewAdapter(context, images);
                    three.gridView.setAdapter(gridAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 百度数据
     */
    public void bindBaiduAd(int position, FeedsAdapter adapter, List<com.baidu.mobad.feeds.NativeResponse> response, ADModel model, BaiduManager baiduManager) {
        try {
            if (styleType == 1
                    || styleType == 4) {
                final TopicDetailItemADViewOne one = new TopicDetailItemADViewOne(context, requestConfig, rootView);
                // Only the first response supplies the text, avatar, thumbnail and click target.
                // An empty list throws here and the catch below swallows it, leaving the card
                // unbound.
                com.baidu.mobad.feeds.NativeResponse res = response.get(0);
                // Unlike the other binds, avatar and title come from the response rather than from
                // model.user.
                loadAvatar(one.iconView, res.c());
                bindText(one.titleView, res.a());
                bindText(one.contentView, res.b());
                if (styleType == 4) {
                    bindText(one.descView, "");
                    one.downloadView.setVisibility(View.VISIBLE);
                    one.downloadView.setText("立即下载");
                } else {
                    // Both styles blank the description here; only style 4 also shows the download
                    // label.
                    bindText(one.descView, "");
                    one.downloadView.setVisibility(View.GONE);
                }
                int maxDesLine = 1;
                // Lines are measured on b(), the text shown in the content view. The description
                // is measured with b().
                int titleLine = ViewUtil.measureLines(one.contentView, res.b(), contentWidth, true);
                if (titleLine >= 2) {
                    maxDesLine = 0;
                }
                ViewUtil.measureLines(one.descView, res.b(), contentWidth, maxDesLine == 1);
                int imageWidth = DeviceUtils.dp2px(context, 76);
                loadImage(one.imageView, res.d(), imageWidth, imageWidth);
                // The fixed id "0" is passed to the close action, so closeAd receives a model
                // whose id is "0".
                bindShutAction(one.closeView, model.has_shut_action, adapter, position, model, "0");
                bindBaiduClick(one.rootLayout, res, model, baiduManager);
            } else {
                com.baidu.mobad.feeds.NativeResponse res = response.get(0);
                final TopicDetailItemADViewThree three = new TopicDetailItemADViewThree(context, requestConfig, rootView);
                loadAvatar(three.iconView, res.c());
                bindText(three.titleView, res.a());
                bindText(three.contentView, res.b());
                bindShutAction(three.closeView, model.has_shut_action, adapter, position, model, "0");
                bindBaiduClick(three.rootLayout, res, model, baiduManager);

                if (styleType == 0) {
                    three.imageView.setVisibility(View.VISIBLE);
                    three.gridView.setVisibility(View.GONE);
                    ImageLoadParams params = new ImageLoadParams();
                    params.width = DeviceUtils.getScreenWidth(context);
                    params.height = DeviceUtils.getScreenHeight(context);

                    ImageLoader.getInstance().loadImage(context, res.d(), params, new AbstractImageLoader.onCallBack() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... paramVarArgs) {
                            if (bitmap != null) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) three.imageView.getLayoutParams();
                                params.width = screenWidth;
                                params.height = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                                three.imageView.requestLayout();
                                three.imageView.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onProgress(int current, int total) {
                        }

                        @Override
                        public void onFail(String url, Object... paramVarArgs) {
                        }

                        @Override
                        public void onExtend(Object... paramVarArgs) {
                        }
                    });
                } else {
                    three.imageView.setVisibility(View.GONE);
                    three.gridView.setVisibility(View.VISIBLE);
                    List<String> images = new ArrayList<>();
                    // Unlike the Youdao grid, every response in the list contributes its d()
                    // image, so the grid shows one cell per response.
                    for (com.baidu.mobad.feeds.NativeResponse response1 : response) {
                        images.add(response1.d());
                    }
                    GridViewAdapter gridAdapter = new GridViewAdapter(context, images);
                    three.gridView.setAdapter(gridAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ADModel 数据
     */
    public void bindAd(int position, FeedsAdapter adapter, ADModel model) {
        try {
            if (styleType == 1
                    || styleType == 4) {
                final TopicDetailItemADViewOne one = new TopicDetailItemADViewOne(context, requestConfig, rootView);
                if (model.user != null) {
                    loadAvatar(one.iconView, model.user.avatar);
                    bindText(one.titleView, model.user.screen_name);
                }
                // The title feeds the content view and the content feeds the description, and the
                // same two strings are measured below.
                bindText(one.contentView, model.getTitle());
                if (styleType == 4) {
                    bindText(one.descView, "");
                    one.downloadView.setVisibility(View.VISIBLE);
                    one.downloadView.setText("立即下载");
                } else {
                    bindText(one.descView, model.getContent());
                    one.downloadView.setVisibility(View.GONE);
                }
                int maxDesLine = 1;
                int titleLine = ViewUtil.measureLines(one.contentView, model.getTitle(), contentWidth, true);
                if (titleLine >= 2) {
                    maxDesLine = 0;
                }
                ViewUtil.measureLines(one.descView, model.getContent(), contentWidth, maxDesLine == 1);
                // The model's own id is passed, so the close handler's setId leaves it unchanged.
                bindShutAction(one.closeView, model.has_shut_action, adapter, position, model, model.getId());
                bindModelClick(one.rootLayout, model);

                int imageWidth = DeviceUtils.dp2px(context, 76);
                // A null images list throws and is caught. An empty list, or an empty first entry,
                // skips loadImage, so the thumbnail view is left untouched.
                if (model.images.size() != 0) {
                    String image = model.images.get(0);
                    if (image != null && !image.equals("")) {
                        loadImage(one.imageView, image, imageWidth, imageWidth);
                    }
                }
            } else {
                final TopicDetailItemADViewThree three = new TopicDetailItemADViewThree(context, requestConfig, rootView);
                if (model.user != null) {
                    loadAvatar(three.iconView, model.user.avatar);
                    bindText(three.titleView, model.user.screen_name);
                }
                bindText(three.contentView, model.getTitle());
                // Only this bind caps the style-three content at two lines; the Youdao and Baidu
                // binds do not set a maximum.
                three.contentView.setMaxLines(2);
                bindShutAction(three.closeView, model.has_shut_action, adapter, position, model, model.getId());
                bindModelClick(three.rootLayout, model);
                if (styleType == 0) {
                    three.imageView.setVisibility(View.VISIBLE);
                    three.gridView.setVisibility(View.GONE);
                    ImageLoadParams params = new ImageLoadParams();
                    params.width = DeviceUtils.getScreenWidth(context);
                    params.height = DeviceUtils.getScreenHeight(context);
                    // Only the first image is loaded in style 0, and nothing is requested when it
                    // is missing or empty.
                    if (model.images.size() != 0) {
                        String image = model.images.get(0);
                        if (image != null && !image.equals("")) {
                            ImageLoader.getInstance().loadImage(context, image, params, new AbstractImageLoader.onCallBack() {
                                @Override
                                public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... paramVarArgs) {
                                    if (bitmap != null) {
                                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) three.imageView.getLayoutParams();
                                        params.width = screenWidth;
                                        params.height = screenWidth * bitmap.getHeight() / bitmap.getWidth();
                                        three.imageView.requestLayout();
                                        three.imageView.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onProgress(int current, int total) {
                                }

                                @Override
                                public void onFail(String url, Object... paramVarArgs) {
                                }

                                @Override
                                public void onExtend(Object... paramVarArgs) {
                                }
                            });
                        }
                    }
                } else {
                    three.imageView.setVisibility(View.GONE);
                    three.gridView.setVisibility(View.VISIBLE);
                    List<String> images = new ArrayList<>();
                    // All images are passed to the grid, including null or empty entries, which
                    // are not filtered here.
                    for (String s : model.images) {
                        images.add(s);
                    }
                    GridViewAdapter gridAdapter = new GridViewAdapter(context, images);
                    three.gridView.setAdapter(gridAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载头像
     */
    private void loadAvatar(LoaderImageView iconView, String avatar) {
        // An empty avatar shows the default drawable directly. Otherwise a 40dp square is loaded
        // with the avatar flag set, and the same drawable serves as placeholder and failure image.
        if (StringUtils.isEmpty(avatar)) {
            iconView.setImageResource(R.drawable.apk_first_meetyouicon_home);
        } else {
            ImageLoadParams params = new ImageLoadParams();
            params.placeholder = R.drawable.apk_first_meetyouicon_home;
            params.failureHolder = R.drawable.apk_first_meetyouicon_home;
            params.isAvatar = true;
            params.width = DeviceUtils.dp2px(context, 40);
            params.height = DeviceUtils.dp2px(context, 40);
            ImageLoader.getInstance().displayImage(context, iconView, avatar, params, null);
        }
    }

    /**
     * 绑定文字
     */
    private void bindText(TextView tv, String str) {
        tv.setText(str);
    }

    /**
     * 加载图片
     */
    private void loadImage(LoaderImageView iconView, String url, int width, int height) {
        // Both branches make the view visible. An empty url only paints the background color and
        // loads nothing, while a url is displayed at the given size over the same color as its
        // background holder.
        if (StringUtils.isEmpty(url)) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundColor(context.getResources().getColor(R.color.xiyou_bg_color));
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoadParams params = new ImageLoadParams();
            params.width = width;
            params.height = height;
            params.bgHolder = R.color.xiyou_bg_color;
            ImageLoader.getInstance().displayImage(context, iconView, url, params, null);
        }
    }

    /**
     * 绑定关闭按钮
     */
    private void bindShutAction(ImageView closeView, int closeFlag, final FeedsAdapter adapter, final int pos, final ADModel model, final String id) {
        // The close button appears only when closeFlag is exactly 1; any other value hides it and
        // sets no listener.
        if (closeFlag == 1) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // pos is the position captured at bind time. A null adapter skips the removal,
                    // but the close is still sent to ADController.
                    if (adapter != null) {
                        adapter.removeItem(pos);
                    }
                    // The id is written into the bound model itself before closeAd, so the model
                    // carries the id chosen by the bind method that was used.
                    model.setId(id);
                    ADController.getInstance().closeAd(model);
                }
            });
        } else {
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定有道广告的点击事件
     */
    private void bindYoudaoClick(View view, final NativeResponse response, final ADModel model) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new ADModel is built from the bound one and given the response's values, so
                // the report carries the shown ad's data; the bound model's own fields are not
                // assigned here.
                ADModel am = new ADModel(model);
                am.title = response.i();
                am.image = response.d();
                am.id = response.F();
                // Ids of zero or below are treated as unset and replaced by the request config's
                // forum and topic ids.
                if (am.getForum_id() <= 0) {
                    am.setForum_id(requestConfig.getForumId());
                }
                if (am.getTopic_id() <= 0) {
                    am.setTopic_id(requestConfig.getTopicId());
                }
                // The click is reported before the response's g and e calls run, so a failure
                // there, which is caught, does not cancel the report.
                ADController.getInstance().reportAction(am, ACTION.CLICK);
                try {
                    response.g(view);
                    response.e(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定百度广告的点击事件
     */
    private void bindBaiduClick(View view, final com.baidu.mobad.feeds.NativeResponse response, final ADModel model, final BaiduManager baiduManager) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // b(view) runs first inside the try, so if it throws, the click is not
                    // reported.
                    response.b(view);

                    ADModel am = new ADModel(model);
                    am.title = response.a();
                    am.image = response.d();
                    // The id comes from BaiduManager.getAdId rather than from the response itself.
                    am.id = baiduManager.getAdId(response);
                    if (am.getForum_id() <= 0) {
                        am.setForum_id(requestConfig.getForumId());
                    }
                    if (am.getTopic_id() <= 0) {
                        am.setTopic_id(requestConfig.getTopicId());
                    }
                    ADController.getInstance().reportAction(am, ACTION.CLICK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定广告模型的点击事件
     */
    private void bindModelClick(View view, final ADModel model) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Reporting is deferred only when all four conditions hold: image_style 4,
                    // type 4, a network available, and that network not Wi-Fi. Every other case
                    // reports at once.
                    if (model.image_style == 4 &&
                            NetWorkStatusUtil.isNetworkAvailable(context) && !NetWorkStatusUtil.isWifi(context) && model.type == 4) {
                        // 等下载开始后再上报点击
                        new DownloadReceiver(context) {
                            @Override
                            public void onReceive(DownloadStatus status, DownloadConfig down) {
                                // Only a download-start event whose url contains the model's
                                // attr_text counts. Other events, including starts for other
                                // downloads, are ignored and the receiver stays active.
                                if (status == DownloadStatus.DOWNLOAD_START && down.url != null) {
                                    if (down.url.contains(model.attr_text)) {
                                        if (model.getForum_id() <= 0) {
                                            model.setForum_id(requestConfig.getForumId());
                                        }
                                        if (model.getTopic_id() <= 0) {
                                            model.setTopic_id(requestConfig.getTopicId());
                                        }
                                        LogUtils.log("test", "发送点击了");
                                        ADController.getInstance().reportAction(model, ACTION.CLICK);
                                        // Unregistering after the first match keeps the click from
                                        // being reported again for later download starts.
                                        unregister();
                                    }
                                }
                            }

                            ;
                        };
                    } else {
                        // Unlike the Youdao and Baidu handlers, this path writes the defaulted
                        // forum and topic ids into the bound model itself.
                        if (model.getForum_id() <= 0) {
                            model.setForum_id(requestConfig.getForumId());
                        }
                        if (model.getTopic_id() <= 0) {
                            model.setTopic_id(requestConfig.getTopicId());
                        }
                        ADController.getInstance().reportAction(model, ACTION.CLICK);
                    }
                    //回调通知上层业务已经点击了
                    if (requestConfig.getClickListener() != null) {
                        // The listener runs right away, even when the report is deferred until the
                        // download starts.
                        requestConfig.getClickListener().onADClick(model);
                    }
                    // Only the one source string matched here also sends its click_tracking_url
                    // through ADController. A null source throws after the report and callback
                    // have run, and the exception is caught below.
                    if (model.source.equals("liebao")) {
                        ADController.getInstance().reportTrackingUrl(model.click_tracking_url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
