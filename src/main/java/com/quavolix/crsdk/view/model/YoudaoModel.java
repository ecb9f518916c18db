/*
 * Binds one native ad response, together with the settings in its CRModel, into several kinds of
 * list-row view holders: home feed, styled home feed, topic list, topic detail, community home and
 * a pregnancy home banner. Every bind method first calls reportExposure, which sends at most one
 * SHOW report per instance and passes the config's ad view to the response. The bind methods then
 * fill the rows from crModel and the response, and install close and click listeners. Each click
 * listener copies crModel, overwrites fields from the response, fills missing forum and topic ids
 * from the config, reports CLICK and then hands the clicked view to the response. Every bind
 * method catches any exception and only prints it, so a failure leaves the row partly bound.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.adapter.GridViewAdapter;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.UrlUtil;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.youdao.sdk.nativeads.NativeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one response beside the inherited crModel and index. crModel is shared with every listener
 * created here, and reportExposure writes into it, so its id differs after the first exposure.
 */
public class YoudaoModel extends CRDataModel {
    /**
     * Set once by the constructor and read by every bind method. It is also read by the listeners
     * they create, which capture this instance rather than a copy of the field.
     */
    NativeResponse response;

    /**
     * crModel and index go to the superclass. index is later handed to OnCRRemoveListener.onRemove
     * when the close view is tapped.
     */
    public YoudaoModel(CRModel crModel, int index, NativeResponse response) {
        super(crModel, index);
        this.response = response;
    }

    /**
     * Returns the same instance the bind methods and listeners use, so calls a caller makes on it
     * act on the shared object.
     */
    public NativeResponse getResponse() {
        return response;
    }

    /**
     * 展示上报
     */
    @Override
    protected void reportExposure(final CRRequestConfig config) {
        try {
            // isShowReported is inherited. Once it is true, later binds of this instance skip the
            // whole block, including the c() call, so rebinding a recycled row does not repeat the
            // exposure.
            if (isShowReported == false) {
                // The flag is set before any other step, so if a later step throws, the flag stays
                // true and the exposure is not tried again on the next bind.
                isShowReported = true;
                // The SHOW report is sent only when w(), r() and z() all return false. If any one
                // returns true, only the c() call below runs.
                if (!response.w() && !response.r() && !response.z()) {
                    // This writes into the shared crModel, not into a copy, so later close calls
                    // and click copies start from this id. Click copies then replace the id with
                    // F().
                    crModel.setId(response.t() + response.F());
                    // The forum and topic fallbacks are written into this copy only. For example,
                    // crModel forum id 0 with config forum id 12 reports 12, while crModel still
                    // holds 0.
                    CRModel cr = new CRModel(crModel);
                    if (cr.getForum_id() <= 0) {
                        cr.setForum_id(config.getForumId());
                    }
                    if (cr.getTopic_id() <= 0) {
                        cr.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(cr, ACTION.SHOW);
                }
                // Runs once per instance whether or not the SHOW report was sent, using the ad
                // view taken from config.
                response.c(config.getAdView());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills a plain home-feed row. Header and info views are hidden and the tag is shown. Title
     * and content are fitted to limitLen, and the image width is set to limitLen with its height
     * taken from the size parsed from the image URL.
     */
    @Override
    public void bindHomeItem(Context context, final CRRequestConfig config, HomeItemCRManager.ViewHolder viewHolder, View convertView, ViewGroup parent, final OnCRRemoveListener listener, int limitLen, int topLen, int tagLen, int avatarSize, int txtMaxLen, int tipLen) {
        try {
            // Exposure is handled before any view work, so an exception during binding still
            // leaves the exposure counted.
            reportExposure(config);
            viewHolder.headerView.setVisibility(View.GONE);
            // The avatar is loaded as a 40 dp circle only when both user and avatar are present;
            // otherwise the default drawable is set directly.
            if (crModel.user != null && !StringUtils.isEmpty(crModel.user.avatar)) {
                ImageLoadParams aiLoadParams = new ImageLoadParams();
                aiLoadParams.placeholder = R.drawable.apk_first_meetyouicon_home;
                aiLoadParams.errorholder = R.drawable.apk_first_meetyouicon_home;
                aiLoadParams.width = DeviceUtils.dip2px(context, 40);
                aiLoadParams.height = DeviceUtils.dip2px(context, 40);
                aiLoadParams.isCircle = true;
                ImageLoader.getInstance().displayImage(context, viewHolder.ivAvatar, crModel.user.avatar, aiLoadParams, null);
            } else {
                viewHolder.ivAvatar.setImageResource(R.drawable.apk_first_meetyouicon_home);
            }
            if (crModel != null && crModel.user != null) {
                viewHolder.tvNickname.setText(crModel.user.screen_name);
            }
            // The text from i() fills the title. An empty value hides the view instead of showing
            // blank space.
            if (!StringUtils.isEmpty(response.i())) {
                viewHolder.tvTitle.setText(response.i());
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(response.k())) {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(response.k());
            } else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }

            viewHolder.infoView.setVisibility(View.GONE);
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            // An empty tag_title falls back to the string resource tag_tuiguang_str.
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                viewHolder.tvTag.setText(crModel.tag_title);
            } else {
                viewHolder.tvTag.setText(R.string.tag_tuiguang_str);
            }
            // fitText returns a line count that decides the last argument of the content fit. A
            // 1-line title passes true and a 3-line title passes false.
            int lines = ViewUtil.fitText(viewHolder.tvTitle, response.i(), limitLen, true);
            ViewUtil.fitText(viewHolder.tvContent, response.k(), limitLen, lines < 2);

            // The close view is shown only when has_shut_action equals 1. Any other value,
            // including 0, hides it and leaves any old listener in place.
            if (crModel.has_shut_action == 1) {
                viewHolder.ivClose.setVisibility(View.VISIBLE);
                viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // The row is removed through the listener before closeAd runs. Here
                            // closeAd gets a null config.
                            listener.onRemove(index);
                        }
                        CRController.getInstance().closeAd(crModel, (CRRequestConfig) null);

                    }
                });
            } else {
                viewHolder.ivClose.setVisibility(View.GONE);
            }
            // An empty value from d() hides the image, and no size or loading work is done.
            if (StringUtils.isEmpty(response.d())) {
                viewHolder.ivImage.setVisibility(View.GONE);
            } else {
                viewHolder.ivImage.setVisibility(View.VISIBLE);
                // When no size can be parsed from the URL, 640 by 300 is used so the height
                // calculation still has a ratio.
                ImageSize size = UrlUtil.parseImageSize(response.d());
                if (size == null) {
                    size = new ImageSize(640, 300);
                }
                // The cast expects LinearLayout params on ivImage. Other params throw
                // ClassCastException, which is caught below, so the click listener after this
                // point is not installed.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.ivImage.getLayoutParams();
                layoutParams.width = limitLen;
                // Multiplying before dividing keeps integer precision. With limitLen 1000 and the
                // 640 by 300 fallback, 300000 / 640 gives 468 px.
                layoutParams.height = limitLen * size.getHeight() / size.getWidth();
                viewHolder.ivImage.setLayoutParams(layoutParams);
                ImageLoadParams aiLoadParams = new ImageLoadParams();
                aiLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
                // The application context is passed to the loader here, while the avatar load
                // above uses the given context.
                ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivImage, response.d(), aiLoadParams, null);
            }
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copy keeps crModel untouched across repeated clicks. Title, image and id
                    // come from the response, and the source tag, price and ordinal are set on the
                    // copy.
                    CRModel model = new CRModel(crModel);
                    model.source = "youdao";
                    model.title = response.i();
                    model.image = response.d();
                    model.id = response.F();
                    model.price = crModel.price;
                    model.ordinal = crModel.ordinal;
                    // Only ids that are zero or negative are replaced by the config's values.
                    if (model.getForum_id() <= 0) {
                        model.setForum_id(config.getForumId());
                    }
                    if (model.getTopic_id() <= 0) {
                        model.setTopic_id(config.getTopicId());
                    }
                    // CLICK is reported before the view goes to g() and e(). Those two calls are
                    // in their own try, so a failure in them does not escape onClick after the
                    // report was sent.
                    CRController.getInstance().reportAction(model, ACTION.CLICK);
                    try {
                        response.g(v);
                        response.e(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Styled variant of the home row. Unlike bindHomeItem, it never touches tvTitle or calls
     * fitText. image_style picks the layout: 0 or an empty URL hides all images, 5 shows a
     * right-hand image, 3 shows a grid, and any other value shows a full-width image.
     */
    @Override
    public void bindHomeItemByStyle(Context context, final CRRequestConfig config, HomeItemCRManager.ViewHolder viewHolder, View convertView, ViewGroup parent, final OnCRRemoveListener listener, int imageSize, int topLen, int tagLen, int avatarSize, int txtMaxLen, int tipLen) {
        try {
            //上报展示
            reportExposure(config);
            viewHolder.headerView.setVisibility(View.GONE);
            if (crModel.user != null && !StringUtils.isEmpty(crModel.user.avatar)) {
                ImageLoadParams aiLoadParams = new ImageLoadParams();
                aiLoadParams.placeholder = R.drawable.apk_first_meetyouicon_home;
                aiLoadParams.errorholder = R.drawable.apk_first_meetyouicon_home;
                aiLoadParams.width = DeviceUtils.dip2px(context, 40);
                aiLoadParams.height = DeviceUtils.dip2px(context, 40);
                aiLoadParams.isCircle = true;
                ImageLoader.getInstance().displayImage(context, viewHolder.ivAvatar, crModel.user.avatar, aiLoadParams, null);
            } else {
                viewHolder.ivAvatar.setImageResource(R.drawable.apk_first_meetyouicon_home);
            }
            if (crModel != null && crModel.user != null) {
                viewHolder.tvNickname.setText(crModel.user.screen_name);
            }

            if (!StringUtils.isEmpty(response.k())) {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(response.k());
            } else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }

            viewHolder.infoView.setVisibility(View.GONE);
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                viewHolder.tvTag.setText(crModel.tag_title);
            } else {
                viewHolder.tvTag.setText(R.string.tag_tuiguang_str);
            }


            if (crModel.has_shut_action == 1) {
                viewHolder.ivClose.setVisibility(View.VISIBLE);
                viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // This close handler wraps removal and closeAd in its own try, so an
                            // exception is printed instead of leaving onClick.
                            if (listener != null) {
                                listener.onRemove(index);
                            }
                            CRController.getInstance().closeAd(crModel, (CRRequestConfig) null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                viewHolder.ivClose.setVisibility(View.GONE);
            }
            // The container height is reset to WRAP_CONTENT on every bind, so a recycled holder
            // does not keep the fixed height an earlier style-5 row set. The params are applied
            // after the branch.
            LinearLayout.LayoutParams lamparam = (LinearLayout.LayoutParams) viewHolder.imageContainer.getLayoutParams();
            lamparam.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            // A nonzero image_style is not enough on its own: an empty URL from d() also sends the
            // row to the branch that hides every image view.
            if (crModel.image_style != 0 && !StringUtils.isEmpty(response.d())) {
                if (crModel.image_style == 5) {
                    //右侧图
                    viewHolder.gridView.setVisibility(View.GONE);
                    viewHolder.ivImage.setVisibility(View.GONE);

                    String imgUrl = response.d();
                    if (!StringUtils.isEmpty(imgUrl)) {
                        // The container height becomes a third of imageSize minus 30 dp. For
                        // example, imageSize 990 with dip2px returning 90 gives 900 / 3 = 300 px.
                        lamparam.height = (imageSize - DeviceUtils.dip2px(context, 30)) / 3;
                        viewHolder.ivRightImage.setVisibility(View.VISIBLE);
                        ImageLoadParams aiLoadParams = new ImageLoadParams();
                        aiLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
                        ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivRightImage, imgUrl, aiLoadParams, null);
                    } else {
                        viewHolder.ivImage.setVisibility(View.GONE);
                    }
                } else if (crModel.image_style == 3) {
                    viewHolder.ivImage.setVisibility(View.GONE);
                    viewHolder.ivRightImage.setVisibility(View.GONE);
                    viewHolder.gridView.setVisibility(View.VISIBLE);
                    // The grid adapter gets a one-element list holding only the URL from d().
                    List<String> nativeImgs = new ArrayList<>();
                    nativeImgs.add(response.d());

                    GridViewAdapter adapter = new GridViewAdapter(context, nativeImgs);
                    viewHolder.gridView.setAdapter(adapter);

                } else {
                    viewHolder.ivRightImage.setVisibility(View.GONE);
                    viewHolder.gridView.setVisibility(View.GONE);
                    viewHolder.ivImage.setVisibility(View.VISIBLE);
                    // This branch casts ivImage params to RelativeLayout, while bindHomeItem casts
                    // the same holder field to LinearLayout. The holder's layout decides which
                    // cast succeeds.
                    ImageSize size = UrlUtil.parseImageSize(response.d());
                    if (size == null) {
                        size = new ImageSize(640, 300);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivImage.getLayoutParams();
                    layoutParams.width = imageSize;
                    // Sized against imageSize. For example, imageSize 720 with the 640 by 300
                    // fallback gives 216000 / 640 = 337 px.
                    layoutParams.height = imageSize * size.getHeight() / size.getWidth();
                    viewHolder.ivImage.setLayoutParams(layoutParams);

                    ImageLoadParams aiLoadParams = new ImageLoadParams();
                    aiLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
                    ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivImage, response.d(), aiLoadParams, null);
                }
            } else {
                viewHolder.ivImage.setVisibility(View.GONE);
                viewHolder.ivRightImage.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.GONE);
            }

            // Applied after every branch, so the WRAP_CONTENT reset or the style-5 height takes
            // effect in both cases.
            viewHolder.imageContainer.setLayoutParams(lamparam);
            viewHolder.imageContainer.requestLayout();

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CRModel model = new CRModel(crModel);
                    model.source = "youdao";
                    model.title = response.i();
                    model.image = response.d();
                    model.id = response.F();
                    model.price = crModel.price;
                    model.ordinal = crModel.ordinal;
                    if (model.getForum_id() <= 0) {
                        model.setForum_id(config.getForumId());
                    }
                    if (model.getTopic_id() <= 0) {
                        model.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(model, ACTION.CLICK);
                    try {
                        response.g(v);
                        response.e(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Topic-list row. The nickname is cleared when there is no user. image_style 0 hides images, 1
     * shows one sized image when the URL is non-empty, and any other value shows a grid.
     */
    @Override
    public void bindTopicItem(Context context, final CRRequestConfig config, TopicItemCRManager.ViewHolder viewHolder, View convertView, ViewGroup parent, final OnCRRemoveListener listener, int imageSize, int tipLen, int approvalLen, int isApprovalLen) {
        try {
            reportExposure(config);
            // Setting an empty nickname when user is null keeps a recycled holder from showing the
            // previous row's name.
            if (crModel.user != null) {
                viewHolder.tvNickname.setText(crModel.user.screen_name);
            } else {
                viewHolder.tvNickname.setText("");
            }
            // This check uses StringUtil.isNullOrEmpty, while the other checks in this class use
            // StringUtils.isEmpty.
            if (!StringUtil.isNullOrEmpty(response.i())) {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                viewHolder.tvTitle.setText(response.i());
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }

            if (crModel.image_style == 0) {
                viewHolder.ivImage.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.GONE);
            } else if (crModel.image_style == 1) {
                viewHolder.gridView.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(response.d())) {
                    viewHolder.ivImage.setVisibility(View.VISIBLE);
                    ImageSize size = UrlUtil.parseImageSize(response.d());
                    if (size == null) {
                        size = new ImageSize(640, 300);
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivImage.getLayoutParams();
                    layoutParams.width = imageSize;
                    // With imageSize 600 and the 640 by 300 fallback, the height is 180000 / 640 =
                    // 281 px.
                    layoutParams.height = imageSize * size.getHeight() / size.getWidth();
                    viewHolder.ivImage.setLayoutParams(layoutParams);
                    ImageLoadParams aiLoadParams = new ImageLoadParams();
                    aiLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
                    ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivImage, response.d(), aiLoadParams, null);
                } else {
                    viewHolder.ivImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ivImage.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.VISIBLE);
                List<String> nativeImgs = new ArrayList<>();
                nativeImgs.add(response.d());

                GridViewAdapter adapter = new GridViewAdapter(context, nativeImgs);
                viewHolder.gridView.setAdapter(adapter);

            }

            // The tag text is set here but its visibility is not, so it stays as the holder's
            // layout or an earlier bind left it.
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                viewHolder.tvTag.setText(crModel.tag_title);
            } else {
                viewHolder.tvTag.setText(R.string.tag_tuiguang_str);
            }

            if (crModel.has_shut_action == 1) {
                viewHolder.ivClose.setVisibility(View.VISIBLE);
                viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRemove(index);
                        }
                        CRController.getInstance().closeAd(crModel, (CRRequestConfig) null);
                    }
                });
            } else {
                viewHolder.ivClose.setVisibility(View.GONE);
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the home binders, this copy does not set the source, price or
                    // ordinal. It carries whatever crModel holds, including the id written by
                    // reportExposure, until F() replaces it.
                    CRModel model = new CRModel(crModel);
                    model.title = response.i();
                    model.image = response.d();
                    model.id = response.F();
                    if (model.getForum_id() <= 0) {
                        model.setForum_id(config.getForumId());
                    }
                    if (model.getTopic_id() <= 0) {
                        model.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(model, ACTION.CLICK);
                    try {
                        response.g(v);
                        response.e(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Topic-detail row. The row at detailItemManager.topPosition gets the full layout with
     * content, download label and image. Other positions show a sized single image for image_style
     * 0 and a grid otherwise.
     */
    @Override
    public void bindTopicDetailItem(Context context, final CRRequestConfig config, TopicDetailItemCRManager detailItemManager, final TopicDetailItemCRManager.ViewHolder viewHolder, int position, View convertView, ViewGroup parent, final OnCRRemoveListener listener, int limitLen, int txtLen, int approvalLen, int isApprovalLen, int replyLen) {
        try {
            reportExposure(config);
            // When user is null, only the avatar is hidden and the nickname view is left
            // unchanged.
            if (crModel.user != null) {
                if (!StringUtils.isEmpty(crModel.user.avatar)) {
                    viewHolder.ivAvatar.setVisibility(View.VISIBLE);
                    if (StringUtils.isEmpty(crModel.user.avatar)) {
                        viewHolder.ivAvatar.setImageResource(R.drawable.apk_first_meetyouicon_home);
                    } else {
                        ImageLoadParams aiLoadParams = new ImageLoadParams();
                        aiLoadParams.placeholder = R.drawable.apk_first_meetyouicon_home;
                        aiLoadParams.errorholder = R.drawable.apk_first_meetyouicon_home;
                        aiLoadParams.isCircle = true;
                        aiLoadParams.width = DeviceUtils.dip2px(context, 40);
                        aiLoadParams.height = DeviceUtils.dip2px(context, 40);
                        ImageLoader.getInstance().displayImage(context, viewHolder.ivAvatar, crModel.user.avatar, aiLoadParams, null);
                    }
                } else {
                    viewHolder.ivAvatar.setVisibility(View.GONE);
                }
                viewHolder.tvNickname.setText(crModel.user.screen_name);
            } else {
                viewHolder.ivAvatar.setVisibility(View.GONE);
            }
            // Visibility follows crModel.getTitle(), while the text shown comes from i(). Visible
            // titles are limited to 2 lines.
            if (!StringUtils.isEmpty(crModel.getTitle())) {
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
                viewHolder.tvTitle.setText(response.i());
                viewHolder.tvTitle.setMaxLines(2);
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }

            if (crModel.has_shut_action == 1) {
                viewHolder.ivClose.setVisibility(View.VISIBLE);
                viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRemove(index);
                        }
                        // This is the one close handler in the class that passes config to closeAd
                        // instead of null.
                        CRController.getInstance().closeAd(crModel, config);
                    }
                });
            } else {
                viewHolder.ivClose.setVisibility(View.GONE);
            }


            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CRModel model = new CRModel(crModel);
                    model.title = response.i();
                    model.image = response.d();
                    model.id = response.F();
                    if (model.getForum_id() <= 0) {
                        model.setForum_id(config.getForumId());
                    }
                    if (model.getTopic_id() <= 0) {
                        model.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(model, ACTION.CLICK);
                    try {
                        response.g(v);
                        response.e(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // topPosition is read from the manager on each bind, so which position gets the top
            // layout is decided by that manager.
            if (position == detailItemManager.topPosition) {
                // image_style 4 swaps the content text for a fixed download label; every other
                // style shows the content from k().
                if (crModel.image_style == 4) {
                    viewHolder.tvContent.setVisibility(View.GONE);
                    viewHolder.tvDownload.setVisibility(View.VISIBLE);
                    viewHolder.tvDownload.setText("立即下载");

                } else {
                    viewHolder.tvContent.setVisibility(View.VISIBLE);
                    viewHolder.tvContent.setText(response.k());
                    viewHolder.tvDownload.setVisibility(View.GONE);
                }

                // The top layout fits against txtLen. The content fit receives true only when the
                // title took fewer than 2 lines.
                int lines = ViewUtil.fitText(viewHolder.tvTitle, response.i(), txtLen, true);
                ViewUtil.fitText(viewHolder.tvContent, response.k(), txtLen, lines < 2);

                // The top image is shown without a size calculation, with a background color
                // placeholder while it loads.
                viewHolder.ivImage.setVisibility(View.VISIBLE);
                ImageLoadParams aiLoadParams = new ImageLoadParams();
                aiLoadParams.bgholder = R.color.xiyou_bg_color;
                aiLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
                ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivImage, response.d(), aiLoadParams, null);
            } else if (crModel.image_style == 0) {
                viewHolder.ivImage.setVisibility(View.VISIBLE);
                viewHolder.gridView.setVisibility(View.GONE);
                ImageSize size = UrlUtil.parseImageSize(response.d());
                if (size == null) {
                    size = new ImageSize(640, 300);
                }
                // The params object is changed in place and requestLayout is called, instead of
                // setLayoutParams as in the other binders.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.ivImage.getLayoutParams();
                layoutParams.width = limitLen;
                // With limitLen 1000 and the 640 by 300 fallback, the height is 468 px.
                layoutParams.height = limitLen * size.getHeight() / size.getWidth();
                viewHolder.ivImage.requestLayout();
                ImageLoadParams aiLoadParams = new ImageLoadParams();
                aiLoadParams.bgholder = R.color.xiyou_bg_color;
                aiLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
                ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivImage, response.d(), aiLoadParams, null);
            } else {
                viewHolder.ivImage.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.VISIBLE);
                List<String> nativeImgs = new ArrayList<>();
                nativeImgs.add(response.d());

                GridViewAdapter adapter = new GridViewAdapter(context, nativeImgs);
                viewHolder.gridView.setAdapter(adapter);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Community home row. The avatar is loaded at topLen by topLen. tagLen is used both for
     * fitting the text and as the image width, and image_style picks no image, a single image or a
     * grid as in bindTopicItem.
     */
    @Override
    public void bindCommunityHomeItem(Context context, final CRRequestConfig config, CommunityHomeItemCRManager.ViewHolder viewHolder, View convertView, ViewGroup parent, final OnCRRemoveListener listener, int tagLen, int topLen, int txtMaxLen, int imgMaxHeight, int tipLen, int imageSize) {
        try {
            reportExposure(config);
            if (crModel.user != null && !StringUtils.isEmpty(crModel.user.avatar)) {
                ImageLoadParams aiLoadParams = new ImageLoadParams();
                aiLoadParams.placeholder = R.drawable.apk_first_meetyouicon_home;
                aiLoadParams.errorholder = R.drawable.apk_first_meetyouicon_home;
                aiLoadParams.width = topLen;
                aiLoadParams.height = topLen;
                aiLoadParams.isCircle = true;
                ImageLoader.getInstance().displayImage(context, viewHolder.ivAvatar, crModel.user.avatar, aiLoadParams, null);
            } else {
                viewHolder.ivAvatar.setImageResource(R.drawable.apk_first_meetyouicon_home);
            }

            if (crModel.user != null) {
                viewHolder.tvNickname.setText(crModel.user.screen_name);
            } else {
                viewHolder.tvNickname.setText("");
            }
            if (!StringUtils.isEmpty(response.i())) {
                viewHolder.tvTitle.setText(response.i());
                viewHolder.tvTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvTitle.setVisibility(View.GONE);
            }

            if (!StringUtils.isEmpty(response.k())) {
                viewHolder.tvContent.setText(response.k());
                viewHolder.tvContent.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvContent.setVisibility(View.GONE);
            }

            // The title and the content are fitted from the response, as shown above.
            int lines = ViewUtil.fitText(viewHolder.tvTitle, response.i(), tagLen, true);
            ViewUtil.fitText(viewHolder.tvContent, response.k(), tagLen, lines < 2);

            if (crModel.image_style == 0) {
                viewHolder.ivImage.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.GONE);
            } else if (crModel.image_style == 1) {
                viewHolder.gridView.setVisibility(View.GONE);
                if (!StringUtils.isEmpty(response.d())) {
                    viewHolder.ivImage.setVisibility(View.VISIBLE);
                    ImageSize size = UrlUtil.parseImageSize(response.d());
                    if (size == null) {
                        size = new ImageSize(640, 300);
                    }
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.ivImage.getLayoutParams();
                    layoutParams.width = tagLen;
                    // With tagLen 640 and the 640 by 300 fallback, the height equals 300 px, the
                    // fallback's own height.
                    layoutParams.height = tagLen * size.getHeight() / size.getWidth();
                    viewHolder.ivImage.setLayoutParams(layoutParams);
                    ImageLoadParams aiLoadParams = new ImageLoadParams();
                    aiLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
                    ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivImage, response.d(), aiLoadParams, null);
                } else {
                    viewHolder.ivImage.setVisibility(View.GONE);
                }
            } else {
                viewHolder.ivImage.setVisibility(View.GONE);
                viewHolder.gridView.setVisibility(View.VISIBLE);
                List<String> nativeImgs = new ArrayList<>();
                nativeImgs.add(response.d());
                GridViewAdapter adapter = new GridViewAdapter(context, nativeImgs);
                viewHolder.gridView.setAdapter(adapter);
            }

            viewHolder.infoView.setVisibility(View.GONE);
            viewHolder.tvTag.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(crModel.tag_title)) {
                viewHolder.tvTag.setText(crModel.tag_title);
            } else {
                viewHolder.tvTag.setText(R.string.tag_tuiguang_str);
            }
            // The close handler here sends a null config, as in the home and topic binders.
            if (crModel.has_shut_action == 1) {
                viewHolder.ivClose.setVisibility(View.VISIBLE);
                viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRemove(index);
                        }
                        CRController.getInstance().closeAd(crModel, (CRRequestConfig) null);
                    }
                });
            } else {
                viewHolder.ivClose.setVisibility(View.GONE);
            }

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No source, price or ordinal is set on this copy, unlike the home and
                    // pregnancy binders.
                    CRModel model = new CRModel(crModel);

                    model.title = response.i();
                    model.image = response.d();
                    model.id = response.F();
                    if (model.getForum_id() <= 0) {
                        model.setForum_id(config.getForumId());
                    }
                    if (model.getTopic_id() <= 0) {
                        model.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(model, ACTION.CLICK);
                    try {
                        response.g(v);
                        response.e(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pregnancy home banner. Text and bottom sections are hidden and the banner is shown. The tips
     * label is placed by tips_position, and the image spans screenWidth. Closing logs an analytics
     * event and sends a copy of crModel with content_type set to 0.
     */
    @Override
    public void bindPregnancyHomeItem(final Context context, final CRRequestConfig config, PregnancyHomeItemCRManager.ViewHolder viewHolder, final OnCRRemoveListener listener, int screenWidth) {
        try {

            reportExposure(config);

            viewHolder.bottomLayout.setVisibility(View.GONE);
            viewHolder.contentLayout.setVisibility(View.GONE);
            // tvTips is made visible here and then set again by the tips_position branch below,
            // which decides its final state.
            viewHolder.tvTips.setVisibility(View.VISIBLE);
            viewHolder.iconView.setVisibility(View.GONE);
            viewHolder.bannerLayout.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) viewHolder.tvTips.getLayoutParams();

            // tips_position 1 aligns the tips to the left and 0 hides them. Any other value, for
            // example 2, aligns them to the right.
            if (crModel.tips_position == 1) {

                viewHolder.tvTips.setVisibility(View.VISIBLE);
                // Passing 0 to addRule clears the opposite alignment, so a recycled view does not
                // end up with both left and right rules.
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            } else if (crModel.tips_position == 0) {
                viewHolder.tvTips.setVisibility(View.GONE);
            } else {
                viewHolder.tvTips.setVisibility(View.VISIBLE);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            }
            viewHolder.tvTips.setLayoutParams(layoutParams1);


            // The title here comes from crModel, not from the response.
            viewHolder.tvTitle.setText(crModel.getTitle());

            String imgUrl = response.d();

            // The image is shown even when the URL from d() is empty, with a black background
            // behind it.
            viewHolder.ivImage.setVisibility(View.VISIBLE);
            viewHolder.ivImage.setBackgroundColor(context.getResources().getColor(R.color.black_i));
            ImageSize size = UrlUtil.parseImageSize(imgUrl);
            if (size == null) {
                // The fallback ratio here is 640 by 200. With screenWidth 1080, the height is
                // 216000 / 640 = 337 px.
                size = new ImageSize(640, 200);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.ivImage.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth * size.getHeight() / size.getWidth();
            viewHolder.ivImage.setLayoutParams(layoutParams);
            ImageLoadParams aiLoadParams = new ImageLoadParams();
            aiLoadParams.scaleType = ImageView.ScaleType.FIT_XY;
            ImageLoader.getInstance().displayImage(context.getApplicationContext(), viewHolder.ivImage, imgUrl, aiLoadParams, null);

            if (crModel.has_shut_action == 1) {
                viewHolder.ivClose.setVisibility(View.VISIBLE);
                viewHolder.ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onRemove(index);
                        }
                        // The analytics event is logged before closeAd, and after the row has been
                        // removed through the listener.
                        AnalysisClickAgent.onEvent(context, "hbanner-gb");
                        // content_type is zeroed only on this copy, so crModel keeps its value for
                        // later clicks.
                        CRModel m = new CRModel(crModel);
                        m.content_type = 0;
                        CRController.getInstance().closeAd(m, (CRRequestConfig) null);
                    }
                });

            } else {
                viewHolder.ivClose.setVisibility(View.GONE);
            }


            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As in the home binders, the copy also gets the source tag, price and ordinal
                    // before CLICK is reported.
                    CRModel model = new CRModel(crModel);
                    model.source = "youdao";
                    model.title = response.i();
                    model.image = response.d();
                    model.id = response.F();
                    model.price = crModel.price;
                    model.ordinal = crModel.ordinal;
                    if (model.getForum_id() <= 0) {
                        model.setForum_id(config.getForumId());
                    }
                    if (model.getTopic_id() <= 0) {
                        model.setTopic_id(config.getTopicId());
                    }
                    CRController.getInstance().reportAction(model, ACTION.CLICK);
                    try {
                        response.g(v);
                        response.e(v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
