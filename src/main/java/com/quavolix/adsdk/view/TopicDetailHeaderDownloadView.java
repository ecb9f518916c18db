/*
 * Builds an ad card for a topic detail header with a picture, a title, a description and a
 * download button. The card is inflated through the config's inflater when it has one. bind fills
 * the views from an ADModel and wires both the button and the whole card to handleAdClick.
 * handleAdClick reports the click and then either starts an APK download or passes the model to
 * the config's activity click listener. Downloads start at once on Wi-Fi; on other networks they
 * wait for the user to confirm in a dialog. Each step catches and prints its own exceptions, so a
 * failure ends that step without propagating to the caller.
 */
package com.quavolix.adsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.R;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.ADRequestConfig;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class TopicDetailHeaderDownloadView extends BaseView
{
    private Context                      context; // context
    private LoaderImageView              pictureView; // 广告组件－图片
    private TextView nameView;
    private TextView textView; // 广告组件－推广提示
    private TextView contentView;
    private TextView downloadButton; // 广告组件－下载按钮
    /**
     * Supplies the optional inflater, the activity that owns the confirmation dialog, and the
     * activity click listener used when a click leads to no download.
     */
    private ADRequestConfig              config;
    private View                         rootView;
    private ViewGroup                    container;

    /**
     * The layout is inflated with a null parent, so its root layout params are dropped until a
     * caller attaches the view. applySkin runs last because it needs every child view already
     * looked up.
     */
    public TopicDetailHeaderDownloadView(Context context, ADRequestConfig config)
    {
        this.context = context;
        this.config = config;
        if (config.getInflater() == null)
            rootView = LayoutInflater.from(context).inflate(R.layout.ad_topic_detail_header_download, null);
        else
            rootView = config.getInflater().inflate(R.layout.ad_topic_detail_header_download, null);
        container = (ViewGroup) rootView.findViewById(R.id.rl_ad_download);
        pictureView = (LoaderImageView) rootView.findViewById(R.id.ivAdDownloadPic);
        nameView = (TextView) rootView.findViewById(R.id.tvAdDownloadName);
        contentView = (TextView) rootView.findViewById(R.id.tvAdDownloadContent);
        downloadButton = (TextView) rootView.findViewById(R.id.tvADDownload);
        textView = (TextView) rootView.findViewById(R.id.tvTuiGuangHint);
        applySkin();
    }

    /**
     * Colours and backgrounds go through SkinEngine so they follow the active skin.
     * super.applySkin still runs if any of these calls throws, because the catch absorbs the
     * failure.
     */
    @Override
    protected void applySkin()
    {
        try
        {
            SkinEngine.getInstance().setViewBackground(context,container, R.drawable.apk_all_white_selector);
            SkinEngine.getInstance().setViewTextColor(context,nameView, R.color.black_a);
            SkinEngine.getInstance().setViewTextColor(context,textView, R.color.black_b);
            SkinEngine.getInstance().setViewTextColor(context,contentView, R.color.black_b);
            SkinEngine.getInstance().setViewTextColorStateList(context,downloadButton, R.color.add_community_color_selector);
            SkinEngine.getInstance().setViewBackground(context, downloadButton, R.drawable.apk_check_redbg_selector);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.applySkin();
    }

    public View getView()
    {
        return rootView;
    }

    /**
     * Each call replaces both click listeners, so rebinding the same view to another model
     * redirects later clicks to that model. The model is captured by the listeners.
     */
    public void bind(final ADModel model)
    {
        try
        {
            // Only the first image is shown. A null list, an empty list or a blank first URL all
            // leave the picture with the plain black_f background instead.
            if (model.images != null && model.images.size() > 0)
            {
                String url = model.images.get(0);
                if (!StringUtils.isNull(url))
                ImageLoader.getInstance().displayImage(context.getApplicationContext(), pictureView, url, 0, 0, 0, R.color.black_f, false,
                        ImageLoader.getImageSize(context.getApplicationContext()), ImageLoader.getImageSize(context.getApplicationContext()), null);
                else {
                    pictureView.setBackgroundResource(R.color.black_f);
                }
            }else
                pictureView.setBackgroundResource(R.color.black_f);
            // Blank text hides the view with GONE, so the layout collapses around it rather than
            // keeping empty space.
            if (!StringUtils.isNull(model.title))
            {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(model.title);
            }else {
                nameView.setVisibility(View.GONE);
            }
            if (!StringUtils.isNull(model.content))
            {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(model.content);
            }else {
                contentView.setVisibility(View.GONE);
            }
            // 下载按钮点击
            downloadButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    handleAdClick(model, true);
                }
            });

            // 容器点击
            container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    handleAdClick(model, false);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 广告点击
     *
     * @param model 广告对象
     * @param isDownload 是否是下载
     */
    final void handleAdClick(ADModel model, boolean isDownload)
    {
        // Clicks with a null model are ignored. Otherwise the click is reported first and a target
        // is chosen afterwards. Any exception, including one from reporting, stops the rest of the
        // flow, so neither a download nor the listener is reached.
        if (model != null)
        {
            try
            {
                // A button click is posted as CLICK_DOWNLOAD and a card click as CLICK.
                ADController.getInstance().postAdAction(model, isDownload ? ACTION.CLICK_DOWNLOAD : ACTION.CLICK);
                // Only models whose source is "liebao" also hit their click tracking URL.
                if (model.source.equals("liebao"))
                {
                    ADController.getInstance().callTrackUrl(model.click_tracking_url);
                }
                // Records app statistics and an analytics event on every click, whichever target
                // follows.
                AppStatisticsController.getInstance().addEvent("002");
                MobclickAgent.onEvent(context.getApplicationContext(), "qzxq-xzyy");
                AppStatisticsController.getInstance().addAdEvent(context.getApplicationContext(),model.type, "009000",0,model.id,model.attr_text,model.attr_id);
                // The card uses attr_text as the APK link and the button uses download_url. For
                // example, a button click with download_url "a/b.apk" downloads it and returns, so
                // the listener is skipped. A card click whose attr_text lacks ".apk" falls through
                // to the listener.
                if (!isDownload)
                {
                    if (!StringUtils.isNull(model.attr_text) && model.attr_text.contains(".apk"))
                    {
                        downloadApk(model.attr_text);
                        return;
                    }
                }
                else
                {
                    if (!StringUtils.isNull(model.download_url) && model.download_url.contains(".apk"))
                    {
                        downloadApk(model.download_url);
                        return;
                    }
                }
                // The fallback for non-APK clicks. It does nothing when no listener is set.
                if (config.getActivityClickListener() != null)
                    config.getActivityClickListener().onClick(model);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广告下载
     *
     * @param url
     */
    public void downloadApk(String url)
    {
        // The network type is checked once, at click time.
        try
        {
            // wifi环境直接下载，否则先确认
            if (NetWorkStatusUtil.isWifi(context.getApplicationContext()))
            {
                startDownload(url);
            }
            else
            {
                // On non-Wi-Fi networks nothing downloads until the user confirms in the dialog.
                confirmWifiDownload(url);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 开始下载
     *
     * @param url
     */
    public void startDownload(String url)
    {
        try
        {
            // This local DownloadConfig shadows the ADRequestConfig field inside this method only.
            DownloadConfig config = new DownloadConfig();
            config.notify_title = "正在下载";
            // Progress shows in a notification and is not broadcast. The file is saved under the
            // app's cache directory.
            config.isShowNotificationProgress = true;
            config.isBrocastProgress = false;
            config.dirPath = CacheDisc.getCacheDirPath(context.getApplicationContext());
            config.url = url;
            // The toast appears as soon as the request is handed to DownloadManager, before the
            // download has actually progressed or finished.
            DownloadManager.getInstance().startDownload(context.getApplicationContext(), config);
            // 提示消息
            ToastUtils.show(context.getApplicationContext(), context.getResources().getString(R.string.quavolix_download_hint));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 提示正在使用非wifi情况，让用户确定是否下载
     */
    private void confirmWifiDownload(final String url)
    {
        try
        {
            // The dialog needs the activity from config, while its strings come from this view's
            // context.
            XiuAlertDialog dialog = new XiuAlertDialog(config.getActivity(), context.getResources().getString(R.string.quavolix_wifi_download_title),
                    context.getResources().getString(R.string.quavolix_wifi_download_hint));
            dialog.setContentPadding(40, 0, 20, 20);
            dialog.setContentGravity(Gravity.LEFT);
            dialog.setButtonOkText(R.string.confirm);
            dialog.setButtonCancelText(R.string.cancel);
            dialog.setOnClickListener(new XiuAlertDialog.onDialogClickListener()
            {

                @Override
                public void onOk()
                {
                    // Confirming calls startDownload directly without checking the network again.
                    startDownload(url);
                }

                // Cancelling leaves nothing to undo, because no download has been started at this
                // point.
                @Override
                public void onCancle()
                {
                }
            });
            dialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
