/*
 * Renders a topic's comment list where ordinary comment rows and four kinds of ad rows share one
 * list. getItemViewType picks a row type from whether a model carries an ad and from that ad's
 * position. getView inflates a layout per type, and the ViewHolder looks up and skins that
 * layout's views only when a row is first created. The bind methods then refill those views on
 * every call. The caller owns the models list, and it shares it with the adapter: the ad close
 * buttons remove entries from it. The constructor registers the adapter on EventBus, the praise
 * result comes back through onEventMainThread, and unregisterEvents must be called when the screen
 * is done.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.event.PressPraiseEvent;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.quavolix.adsdk.ADController;
import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.quavolix.adsdk.model.AD_ID;
import com.oblatia.app.common.otherstatistics.AppStatisticsController;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.Helper;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.framework.ui.views.CustomUrlTextView;
import com.oblatia.framework.ui.views.SearchStickHeader.BadgeImageView;
import com.oblatia.sdk.common.image.ImageLoadfinishCallBack;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.URLEncoderUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情--评论适配器
 *
 */
@SuppressLint("ResourceAsColor")
public class TopicCommentListAdatper extends BaseAdapter implements OnClickListener {
    private String TAG = "TopicCommentListAdatper";
    /**
     * Used for skinning, resources, and launching screens and dialogs from row clicks. Most image
     * and tag helpers get its application context instead.
     */
    Activity activity;
    private LayoutInflater inflater;
    /**
     * Width in pixels that every image row is sized to; it stays 0 if the constructor's
     * measurement throws, and then computed image widths and heights become 0.
     */
    private int screenWidth = 0;
    private boolean adFlag = false;

    /**
     * Holds the views of one row. findViews sets only the fields for that row's type, so for
     * example an ad row's holder has null comment fields. Being an inner class, it reads the
     * adapter's activity and type constants.
     */
    public class ViewHolder {
        private RelativeLayout headInfoLayout;

        private LinearLayout itemLayout;

        private TextView praiseText;    //点赞按钮
        TextView animationText;//点赞动画
        private LoaderImageView praiseImage;

        private TextView replyCountText;

        private ImageView markIcon;

        /**
         * Public so other code can reach the avatar view. bindTopicHeader loads the publisher
         * image into it and hangs the lazily created VIP badge on it.
         */
        public LoaderImageView userIcon;
        public TextView scoreLevelText;
        private TextView userName;
        private TextView timeText;
        private TextView floorText;
        public CustomUrlTextView topicContent;
        public LinearLayout refLayout;
        /**
         * Created only the first time a VIP publisher is bound to this holder; later binds just
         * show or hide it, so a recycled row never stacks two badges.
         */
        public BadgeImageView userBadge;

        private TextView refUserName;
        private TextView refTimeText;
        private TextView refFloorText;
        private CustomUrlTextView refContentView;

        public LoaderImageView topicImage;
        /**
         * Built once in findViews around topicImage; bindTopicImage enables it only while an image
         * is shown and shows the long-image mark only for long images.
         */
        private BadgeImageView topicBadge;
        /**
         * Captured from the inflated layout before any bind changes it, so bindTopicImage can
         * restore it after an earlier long image switched a recycled row to CENTER_INSIDE.
         */
        private ScaleType topicImageScaleType; // 图片默认缩放方式
        public TextView expertName;//专家
        public TextView babyDate;
        public TextView masterIcon;//圈主
        public TextView louzhuView;//楼主
        private TextView refExpertName;
        private TextView refMasterText;
        private TextView refLouzhuView;

        private View dividerLine;

        //======下载广告=======
        private RelativeLayout downloadAdContent;
        private RelativeLayout downloadAdLayout;
        private LoaderImageView downloadAdPic;
        private LinearLayout downloadAdCenter;
        private TextView downloadAdName;
        private TextView downloadAdDesc;
        private TextView downloadAdButton;
        private TextView adHint;

        //=======文本广告======
        private RelativeLayout txtAdLayout;
        private RelativeLayout txtAdContent;
        private TextView txtAdTitle;

        //=======图片广告======
        private LinearLayout picAdLayout;
        private LoaderImageView picAdImage;
        private View picAdLineLeft;
        private View picAdLineRight;
        private TextView picAdHint;
        private RelativeLayout picAdRoot;
        private ImageView picAdClose;

        //=======Item广告=======
        private LinearLayout itemAdLayout;
        private LoaderImageView itemAdIcon;
        private TextView itemAdName;
        private TextView itemAdHint;
        private CustomUrlTextView itemAdContent;
        private LoaderImageView itemAdImage;
        private View itemAdLine;
        private ImageView itemAdClose;
        private RelativeLayout itemAdCloseLayout;

        // 按条目类型查找视图
        private void findViews(View convertView, int type) {
            switch (type) {
                case TYPE_TOPIC:
                    headInfoLayout = (RelativeLayout) convertView.findViewById(R.id.rl_head_info);
                    praiseImage = (LoaderImageView) convertView.findViewById(R.id.ivGoodZanEditBg);
                    animationText = (TextView) convertView.findViewById(R.id.tvAnimation);
                    praiseText = (TextView) convertView.findViewById(R.id.tvAsk);
                    itemLayout = (LinearLayout) convertView.findViewById(R.id.linearItem);
                    replyCountText = (TextView) convertView.findViewById(R.id.tvReplyCount);

                    masterIcon = (TextView) convertView.findViewById(R.id.iv_master_icon_topic);
                    louzhuView = (TextView) convertView.findViewById(R.id.ivLouzhu);
                    markIcon = (ImageView) convertView.findViewById(R.id.ivMark);
                    userIcon = (LoaderImageView) convertView.findViewById(R.id.ivUserIcon);
                    scoreLevelText = (TextView) convertView.findViewById(R.id.tvScoreLevel);
                    userName = (TextView) convertView.findViewById(R.id.tvUserName);
                    timeText = (TextView) convertView.findViewById(R.id.tvTime);
                    floorText = (TextView) convertView.findViewById(R.id.tvCommentLay);
                    topicContent = (CustomUrlTextView) convertView.findViewById(R.id.tvTopicContent);
                    expertName = (TextView) convertView.findViewById(R.id.tvExpertName);
                    babyDate = (TextView) convertView.findViewById(R.id.tvBabyDate);
                    refLayout = (LinearLayout) convertView.findViewById(R.id.relativeRef);

                    topicImage = (LoaderImageView) convertView.findViewById(R.id.ivTopicImage);
                    // Read here, right after inflation, because this is the only point where the
                    // view still has the scale type declared in the layout.
                    topicImageScaleType = topicImage.getScaleType();
                    // The badge overlays topicImage and is built with the activity context; one
                    // per row is enough because later binds reuse it.
                    topicBadge = new BadgeImageView(activity, topicImage);
                    topicBadge.setBadgePosition(4);

                    dividerLine = convertView.findViewById(R.id.topic_detail_line);

                    refUserName = (TextView) convertView.findViewById(R.id.tvRefUserName);
                    refExpertName = (TextView) convertView.findViewById(R.id.tvRefExpertName);
                    refLouzhuView = (TextView) convertView.findViewById(R.id.ivRefLouzhu);
                    refFloorText = (TextView) convertView.findViewById(R.id.tvRefCommentLay);
                    refTimeText = (TextView) convertView.findViewById(R.id.tvRefTime);
                    refMasterText = (TextView) convertView.findViewById(R.id.ivRefMaster);
                    refContentView = (CustomUrlTextView) convertView.findViewById(R.id.tvRefCommentContent);
                    break;
                case TYPE_AD_DOWNLOAD: {
                    downloadAdLayout = (RelativeLayout) convertView.findViewById(R.id.rl_ad_download);
                    downloadAdPic = (LoaderImageView) convertView.findViewById(R.id.ivAdDownloadPic);
                    downloadAdCenter = (LinearLayout) convertView.findViewById(R.id.linearADCenter);
                    downloadAdName = (TextView) convertView.findViewById(R.id.tvAdDownloadName);
                    downloadAdDesc = (TextView) convertView.findViewById(R.id.tvAdDownloadContent);
                    downloadAdButton = (TextView) convertView.findViewById(R.id.tvADDownload);
                    downloadAdContent = (RelativeLayout) convertView.findViewById(R.id.rl_ad_download_content);
                    adHint = (TextView) convertView.findViewById(R.id.tvTuiGuangHint);
                }
                break;
                case TYPE_AD_TXT: {
                    txtAdLayout = (RelativeLayout) convertView.findViewById(R.id.rl_ad_txt);
                    txtAdContent = (RelativeLayout) convertView.findViewById(R.id.rl_ad_txt_content);
                    txtAdTitle = (TextView) convertView.findViewById(R.id.tvAdTitle);
                }
                break;
                case TYPE_AD_PIC: {
                    picAdLayout = (LinearLayout) convertView.findViewById(R.id.rl_ad_pic);
                    picAdImage = (LoaderImageView) convertView.findViewById(R.id.ivADPic);
                    picAdLineLeft = convertView.findViewById(R.id.ad_pic_line_left);
                    picAdLineRight = convertView.findViewById(R.id.ad_pic_line_right);
                    picAdHint = (TextView) convertView.findViewById(R.id.tvTopicPicTuiGuang);
                    picAdRoot = (RelativeLayout) convertView.findViewById(R.id.rlPicAD);
                    picAdClose = (ImageView) convertView.findViewById(R.id.ivClosePicAD);
                }
                break;
                case TYPE_AD_ITEM: {
                    itemAdLayout = (LinearLayout) convertView.findViewById(R.id.ll_topic_ad);
                    itemAdIcon = (LoaderImageView) convertView.findViewById(R.id.ivUserADIcon);
                    itemAdName = (TextView) convertView.findViewById(R.id.tvUserADName);
                    itemAdHint = (TextView) convertView.findViewById(R.id.tvTopicADTuiGuang);
                    itemAdContent = (CustomUrlTextView) convertView.findViewById(R.id.tvTopicADContent);
                    itemAdImage = (LoaderImageView) convertView.findViewById(R.id.ivTopicADImage);
                    itemAdLine = convertView.findViewById(R.id.topic_ad_item_line);
                    itemAdClose = (ImageView) convertView.findViewById(R.id.ivAdClose);
                    itemAdCloseLayout = (RelativeLayout) convertView.findViewById(R.id.rl_ad_item_close);
                }
                break;
            }
        }

        // 按条目类型应用皮肤
        private void applySkin(int type) {
            try {
                switch (type) {
                    case TYPE_TOPIC:
                        SkinEngine.getInstance().setViewBackground(activity, itemLayout, R.drawable.apk_all_white_selector);
                        SkinEngine.getInstance().setTextColor(activity, userName, R.color.colour_b_diefloor);
                        SkinEngine.getInstance().setTextColor(activity, timeText, R.color.black_b);
                        SkinEngine.getInstance().setTextColor(activity, floorText, R.color.black_b);
                        SkinEngine.getInstance().setTextColor(activity, topicContent, R.color.black_a);
                        SkinEngine.getInstance().setTextColor(activity, babyDate, R.color.black_b);

                        SkinEngine.getInstance().setTextColor(activity, replyCountText, R.color.red_b);
                        // The reply count gets the skinned comment drawable from the application
                        // context; the three null arguments leave the other drawable slots empty.
                        StringUtil.setDrawables(replyCountText, SkinEngine.getInstance().getDrawable(activity.getApplicationContext(), R.drawable.apk_tata_comment), null, null,
                                null);

                        SkinEngine.getInstance().setViewBackground(activity, refLayout, R.drawable.apk_tata_floor2_bg);
                        SkinEngine.getInstance().setTextColor(activity, refUserName, R.color.colour_b_diefloor);
                        SkinEngine.getInstance().setTextColor(activity, refTimeText, R.color.black_b);
                        SkinEngine.getInstance().setTextColor(activity, refFloorText, R.color.black_b);
                        SkinEngine.getInstance().setTextColor(activity, refExpertName, R.color.white_a);
                        SkinEngine.getInstance().setTextColor(activity, refLouzhuView, R.color.white_a);
                        SkinEngine.getInstance().setTextColor(activity, refContentView, R.color.black_a);

                        SkinEngine.getInstance().setViewBackground(activity, dividerLine, R.drawable.apk_all_lineone);
                        break;
                    case TYPE_AD_DOWNLOAD: {
                        SkinEngine.getInstance().setViewBackground(activity, downloadAdContent, R.drawable.apk_all_white_selector);
                        SkinEngine.getInstance().setTextColor(activity, downloadAdName, R.color.black_a);
                        SkinEngine.getInstance().setTextColor(activity, adHint, R.color.black_b);
                        SkinEngine.getInstance().setTextColor(activity, downloadAdDesc, R.color.black_b);
                        // The download button takes a colour state list rather than a single
                        // colour, so its text follows the pressed state of the red selector
                        // background set next.
                        SkinEngine.getInstance().setTextColorStateList(activity, downloadAdButton, R.color.add_community_color_selector);
                        SkinEngine.getInstance().setViewBackground(activity, downloadAdButton, R.drawable.apk_check_redbg_selector);
                    }
                    break;
                    case TYPE_AD_TXT: {
                        SkinEngine.getInstance().setViewBackground(activity, txtAdContent, R.drawable.apk_all_white_selector);
                        SkinEngine.getInstance().setTextColor(activity, txtAdTitle, R.color.colour_b_diefloor);
                    }
                    break;
                    case TYPE_AD_PIC: {
                        SkinEngine.getInstance().setViewBackground(activity, picAdLayout, R.drawable.apk_all_white_selector);
                        SkinEngine.getInstance().setTextColor(activity, picAdHint, R.color.black_b);
                        SkinEngine.getInstance().setViewBackground(activity, picAdLineLeft, R.drawable.apk_all_lineone);
                        SkinEngine.getInstance().setViewBackground(activity, picAdLineRight, R.drawable.apk_all_lineone);
                        SkinEngine.getInstance().setViewBackground(activity, picAdClose, R.drawable.btn_close_selector);
                    }
                    break;
                    case TYPE_AD_ITEM: {
                        SkinEngine.getInstance().setViewBackground(activity, itemAdLayout, R.drawable.apk_all_white_selector);
                        SkinEngine.getInstance().setTextColor(activity, itemAdName, R.color.colour_b_diefloor);
                        SkinEngine.getInstance().setTextColor(activity, itemAdHint, R.color.black_b);
                        SkinEngine.getInstance().setTextColor(activity, itemAdContent, R.color.black_a);
                        SkinEngine.getInstance().setViewBackground(activity, itemAdLine, R.drawable.apk_all_lineone);
                        SkinEngine.getInstance().setViewBackground(activity, itemAdClose, R.drawable.apk_ic_ad_close);
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private boolean showBottom = false;

    /**
     * The list passed to the constructor, held by reference. Ad close clicks remove from it
     * directly, so the caller sees those removals too.
     */
    List<TopicCommentModel> models;
    /**
     * True from a praise tap until onEventMainThread receives the result. While it is set, no row
     * can start another praise post. If no result event ever arrives, it stays true.
     */
    boolean praisPosting;
    /**
     * Compared as a string with publisher ids, but also parsed with Integer.valueOf. A non-numeric
     * value throws inside the bind methods, and that aborts the rest of that row's binding.
     */
    private String currentUserId;
    /**
     * Handed to the comment text view before it renders HTML content, only for comments with
     * privilege 1.
     */
    private int blockId;

    private String topicTitle = "";
    private String topicTag = "";

    /**
     * @Fields praiseEnabled 赞的开关，是否显示赞
     */
    private boolean praiseEnabled;

    /**
     * Measures the screen width and two drawable sizes once; if that throws, the remaining fields
     * keep 0 and construction continues. Registering on EventBus here is what lets
     * PressPraiseEvent reach onEventMainThread, and it must be undone with unregisterEvents.
     */
    public TopicCommentListAdatper(Activity activity, List<TopicCommentModel> models) {
        super();

        this.activity = activity;
        this.models = models;
        // The inflater comes from the application context; row colours come from SkinEngine in
        // applySkin rather than from an activity theme.
        inflater = LayoutInflater.from(this.activity.getApplicationContext());
        try {
            screenWidth = DeviceUtils.getScreenWidth(this.activity);
            // Both sizes come from drawables measured through UrlUtil; noImageHeight later sizes
            // topic images whose dimensions cannot be read from the URL.
            quanIconWidth = UrlUtil.getDrawableSize(this.activity, R.drawable.apk_rank_quan);

            noImageHeight = UrlUtil.getDrawableSize(this.activity, R.drawable.apk_remind_noimage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().register(this);
    }

    /**
     * Call when the owning screen ends; until then EventBus keeps a reference to this adapter and,
     * through it, to the activity.
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getCount() {
        // The list must not be null; count changes only when the caller or a close click changes
        // the shared list.
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The model's id must be a decimal string such as "1024", or Long.parseLong throws
        // NumberFormatException.
        return Long.parseLong(models.get(position).id);
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setBlockId(int blockId) {
        this.blockId = blockId;
    }

    public void setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
    }

    /**
     * Type values must run from 0 to TYPE_COUNT - 1, because the list view uses them to choose
     * which recycled row to hand back to getView.
     */
    private static final int TYPE_TOPIC = 0;
    private static final int TYPE_AD_DOWNLOAD = 1;
    private static final int TYPE_AD_TXT = 2;
    private static final int TYPE_AD_PIC = 3;
    private static final int TYPE_AD_ITEM = 4;
    private static final int TYPE_COUNT = 5;

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        TopicCommentModel model = models.get(position);
        if (model == null) {
            return TYPE_TOPIC;
        }

        if (model.adModel != null) {
            if (model.adModel.position == AD_ID.TOPIC_DETAIL_HEADER.value()) {
                return TYPE_AD_TXT;
            } else if (model.adModel.position == AD_ID.TOPIC_DETAIL_DOWNLOAD.value()) {
                return TYPE_AD_DOWNLOAD;
            } else if (model.adModel.position == AD_ID.TOPIC_DETAIL_BOTTOM.value()) {
                return TYPE_AD_PIC;
            } else {
                return TYPE_AD_ITEM;
            }
        } else {
            return TYPE_TOPIC;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        try {
            int type = getItemViewType(position);
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                switch (type) {
                    case TYPE_TOPIC:
                        view = inflater.inflate(R.layout.layout_topic_list_item, parent, false);
                        break;
                    case TYPE_AD_DOWNLOAD:
                        view = inflater.inflate(R.layout.layout_topic_ad_download_item, parent, false);
                        break;
                    case TYPE_AD_TXT:
                        view = inflater.inflate(R.layout.layout_topic_ad_txt_item, parent, false);
                        break;
                    case TYPE_AD_PIC:
                        view = inflater.inflate(R.layout.layout_topic_ad_pic_item, parent, false);
                        break;
                    case TYPE_AD_ITEM:
                        view = inflater.inflate(R.layout.layout_topic_ad_item, parent, false);
                        break;
                }
                // Lookup has to run before applySkin, because skinning reads the fields that
                // lookup fills.
                holder.findViews(view, type);
                holder.applySkin(type);
                view.setTag(holder);
            }

            // If the list shrank between the count query and this call, the row is returned
            // without binding rather than reading past the end.
            if (position > models.size() - 1) {
                return view;
            }
            final TopicCommentModel model = (TopicCommentModel) models.get(position);
            switch (type) {
                case TYPE_TOPIC:
                    // Order matters. The header shows or hides the reference block and image by
                    // the deleted flag, and then bindTopicImage and bindReference may hide them
                    // again for rows without an image or reference. The praise button is bound
                    // before bindTopicClicks so its tag already points at this model.
                    bindTopicHeader(holder, model, position);
                    bindTopicImage(holder, model);
                    bindReference(holder, model);
                    bindPraiseButton(holder, model);
                    bindBestPraise(holder, model);
                    bindTopicClicks(holder, model, position);
                    break;
                case TYPE_AD_DOWNLOAD:
                    bindDownloadAd(holder, model.adModel);
                    bindAdClick(view, model, type);
                    ADController.getInstance().postAdAction(model.adModel, ACTION.SHOW);
                    break;
                case TYPE_AD_TXT:
                    bindTxtAd(holder, model.adModel);
                    bindAdClick(view, model, type);
                    ADController.getInstance().postAdAction(model.adModel, ACTION.SHOW);
                    break;
                case TYPE_AD_PIC:
                    bindPicAd(holder, model.adModel);
                    bindAdClick(view, model, type);
                    // The close listener is bound separately, after the row click, because it sits
                    // on the close icon and not on the whole row.
                    bindPicAdClose(model, holder);
                    ADController.getInstance().postAdAction(model.adModel, ACTION.SHOW);
                    break;
                case TYPE_AD_ITEM:
                    bindUserAd(holder, model.adModel, position);
                    bindItemAdClose(model, holder);
                    bindAdClick(view, model, type);
                    ADController.getInstance().postAdAction(model.adModel, ACTION.SHOW);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Measured in the constructor from a drawable; 0 if that measurement failed.
     */
    private int quanIconWidth;

    /**
     * The ad's user must be non-null, or the row stops binding at the avatar lookup. An avatar URL
     * is loaded at avatar size, and an empty one falls back to the default photo. The divider
     * under the ad is hidden when the next row is the last row and that row is also an ad. For
     * example, with 10 rows, an ad at position 8 and another ad at 9, the line is hidden.
     */
    private void bindUserAd(ViewHolder holder, ADModel data, int position) {
        holder.itemAdLayout.setVisibility(View.VISIBLE);
        String avatar = data.user.avatar;
        if (!StringUtil.isNull(data.user.avatar)) {
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.itemAdIcon, avatar, R.drawable.apk_mine_photo,
                    R.drawable.apk_mine_photo,
                    0, 0, true, ImageLoader.getAvatarSize(activity.getApplicationContext()), ImageLoader.getAvatarSize(activity.getApplicationContext()), null);
        } else {
            holder.itemAdIcon.setImageResource(R.drawable.apk_mine_photo);
        }
        holder.itemAdName.setText(data.user.screen_name);
        holder.itemAdContent.setHtmlText(data.content);

        loadAdImage(holder.itemAdImage, data);
        if (position > getCount() - 1) {
            holder.itemAdLine.setVisibility(View.GONE);
        } else if (position == getCount() - 2 && models.get(getCount() - 1).adModel != null) {
            holder.itemAdLine.setVisibility(View.GONE);
        } else {
            holder.itemAdLine.setVisibility(View.VISIBLE);
        }
        // The close button appears only when the ad reports has_shut_action 1; the close listener
        // checks the same flag before removing anything.
        if (data != null && data.has_shut_action == 1) {
            holder.itemAdClose.setVisibility(View.VISIBLE);
        } else {
            holder.itemAdClose.setVisibility(View.GONE);
        }
    }

    /**
     * Failures are caught here as well, so a picture ad with bad data still leaves the layout
     * visible.
     */
    private void bindPicAd(ViewHolder holder, ADModel data) {
        try {
            holder.picAdLayout.setVisibility(View.VISIBLE);

            loadAdImage(holder.picAdImage, data);
            if (data != null && data.has_shut_action == 1) {
                holder.picAdClose.setVisibility(View.VISIBLE);
            } else {
                holder.picAdClose.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the ad's first image, and an empty or null first URL skips everything. The image
     * view's parent must be a RelativeLayout. Width is the screen width, and height keeps the
     * ratio. For example, a screen 1080 wide and a size of {600, 400} give 1080 x 720, with imgH
     * 600. A source height above 2000 caps the height at a third of the screen height. A size of 0
     * in the first slot throws ArithmeticException.
     */
    public void loadAdImage(LoaderImageView loaderImageView, ADModel model) {
        if (model.images.size() != 0) {
            String imageUrl = model.images.get(0);
            if (imageUrl == null || imageUrl.equals("")) {
                return;
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loaderImageView.getLayoutParams();
            int imgH = 0;
            int[] size = UrlUtil.parseImageSize(imageUrl);
            if (size == null || size.length != 2) {
                // When the URL does not encode a size, only a minimum height is set; width and
                // height stay whatever this recycled view last had and are passed on as they are.
                loaderImageView.setMinimumHeight(UrlUtil.getDrawableSize(activity, R.drawable.apk_remind_noimage));
            } else {
                imgH = size[0];
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth * size[1] / size[0];
                // Width here is always the screen width, so this branch only runs on screens wider
                // than 2000 pixels; the image is then wrapped and centred instead of stretched.
                if (layoutParams.width > 2000) {
                    layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    loaderImageView.setScaleType(ScaleType.CENTER_INSIDE);
                }
                if (size[1] > 2000) {
                    layoutParams.height = DeviceUtils.getScreenHeight(activity) / 3;
                    loaderImageView.setScaleType(ScaleType.CENTER_INSIDE);
                    // For tall images the width, not the source height, becomes the value handed
                    // to the thumbnail builder.
                    imgH = layoutParams.width;
                }
            }
            loaderImageView.requestLayout();

            // The thumbnail URL is built from the final layout size, and the image is only
            // requested when that URL is non-empty; it is URL-encoded as UTF-8 before loading.
            String url = UrlUtil.getThumbImageUrl(activity.getApplicationContext(), imageUrl, layoutParams.width,
                    layoutParams.height, imgH);

            if (!StringUtil.isNull(url)) {
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), loaderImageView, URLEncoderUtils.encode(url, "UTF-8"), 0,
                        R.drawable.apk_remind_noimage, 0, R.color.dynamic_image_bg, false, layoutParams.width,
                        layoutParams.height, null);
            }
        }
    }

    /**
     * Loads the first image at icon size, or paints a plain background colour when there is no
     * image or the first URL is empty. Title and description each disappear when empty instead of
     * leaving blank space.
     */
    private void bindDownloadAd(ViewHolder holder, ADModel data) {
        try {
            holder.downloadAdLayout.setVisibility(View.VISIBLE);
            if (data.images.size() > 0) {
                String pic = data.images.get(0);
                if (!StringUtil.isNull(pic)) {
                    ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.downloadAdPic, pic, 0, 0,
                            0, R.color.dynamic_image_bg,
                            false, ImageLoader.getIconSize(activity.getApplicationContext()),
                            ImageLoader.getIconSize(activity.getApplicationContext()), null);
                } else {
                    holder.downloadAdPic.setBackgroundResource(R.color.dynamic_image_bg);
                }
            } else {
                holder.downloadAdPic.setBackgroundResource(R.color.dynamic_image_bg);
            }

            if (!StringUtil.isNull(data.title)) {
                holder.downloadAdName.setVisibility(View.VISIBLE);
                holder.downloadAdName.setText(data.title);
            } else {
                holder.downloadAdName.setVisibility(View.GONE);
            }

            if (!StringUtil.isNull(data.content)) {
                holder.downloadAdDesc.setVisibility(View.VISIBLE);
                holder.downloadAdDesc.setText(data.content);
            } else {
                holder.downloadAdDesc.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The text ad shows the ad's content field as its title line.
     */
    private void bindTxtAd(ViewHolder holder, ADModel data) {
        try {
            holder.txtAdLayout.setVisibility(View.VISIBLE);
            holder.txtAdTitle.setText(data.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置话题头部数据
     *
     * @param holder
     * @param model
     */
    public void bindTopicHeader(ViewHolder holder, TopicCommentModel model, int position) {

        holder.userName.setText(model.publisher.screen_name);
        if (StringUtil.isNull(model.publisher.baby_info)) {
            holder.babyDate.setVisibility(View.GONE);
        } else {
            holder.babyDate.setVisibility(View.VISIBLE);
            holder.babyDate.setText(model.publisher.baby_info);
        }
        String time1 = CalendarUtil.formatTime(model.updated_date);
        holder.timeText.setText(time1);
        if (!StringUtil.isNull(model.publisher.expert_name)) {
            holder.expertName.setText(model.publisher.expert_name);
            holder.expertName.setVisibility(View.VISIBLE);
        } else {
            holder.expertName.setVisibility(View.GONE);
        }
        String masterIcon = StringUtil.isNull(model.publisher.master_icon) ? model.publisher.admin_icon : model.publisher.master_icon;
        if (!StringUtil.isNull(masterIcon)) {
            holder.masterIcon.setVisibility(View.VISIBLE);
            if (!StringUtil.isNull(model.publisher.master_icon)) {
                Helper.setTagView(activity.getApplicationContext(), holder.masterIcon, "圈", R.color.tag_quan);
            } else if (!StringUtil.isNull(model.publisher.admin_icon)) {
                Helper.setTagView(activity.getApplicationContext(), holder.masterIcon, "管", R.color.tag_zhiding);
            }
        } else {
            holder.masterIcon.setVisibility(View.GONE);
        }
        // The tag is shown only when a positive current user id equals the comment's publisher id.
        // An empty id hides it without parsing; a non-numeric one throws and ends this row's
        // binding.
        if (TextUtils.isEmpty(currentUserId) || Integer.valueOf(currentUserId) <= 0
                || !model.publisher.id.equals(currentUserId)) {
            holder.louzhuView.setVisibility(View.GONE);
        } else {
            holder.louzhuView.setVisibility(View.VISIBLE);
            Helper.setTagView(activity.getApplicationContext(), holder.louzhuView, "楼", R.color.tag_recommend);
        }

        String userIconUrl = model.getUserMediumImageUrl();
        if (!StringUtil.isNull(userIconUrl)) {
            ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.userIcon, userIconUrl,
                    R.drawable.apk_mine_photo, R.drawable.apk_mine_photo, 0, 0, true,
                    ImageLoader.getAvatarSize(activity.getApplicationContext()),
                    ImageLoader.getAvatarSize(activity.getApplicationContext()), null);
        } else {
            holder.userIcon.setImageResource(R.drawable.apk_mine_photo);
        }
        // Score 0 or less hides the level with INVISIBLE rather than GONE, so the name line keeps
        // its layout.
        if (model.publisher.isvip > 0) {
            if (holder.userBadge == null) {
                holder.userBadge = new BadgeImageView(activity.getApplicationContext(), holder.userIcon);
                holder.userBadge.setBadgePosition(4);
                holder.userBadge.setImageResource(R.drawable.apk_personal_v);
            }
            holder.userBadge.show();
        } else {
            if (holder.userBadge != null) {
                holder.userBadge.hide();
            }
        }

        if (model.publisher.score_level > 0) {
            holder.scoreLevelText.setText(String.valueOf(model.publisher.score_level));
            holder.scoreLevelText.setVisibility(View.VISIBLE);
        } else {
            holder.scoreLevelText.setVisibility(View.INVISIBLE);
        }

        // A deleted comment shows the fixed notice in grey. The else branch must set black again,
        // because a recycled row may still carry the grey.
        if (model.is_deleted) {
            holder.topicContent.setText("该楼层因违规已被屏蔽");
            SkinEngine.getInstance().setTextColor(activity, holder.topicContent, R.color.black_b);
        } else {
            SkinEngine.getInstance().setTextColor(activity, holder.topicContent, R.color.black_a);
            try {
                // Only privilege 1 content goes through the HTML renderer with the block id; other
                // content is set as plain text.
                if (model.privilege == 1)// 处理话题内部@用户
                {
                    holder.topicContent.setBlockId(blockId);
                    holder.topicContent.setHtmlText(model.content);
                } else {
                    holder.topicContent.setText(model.content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Deleted comments hide both the quote block and the image. The later binds for those
        // views may hide them again for other reasons, but they only show them when there is
        // content.
        if (model.is_deleted) {
            holder.refLayout.setVisibility(View.GONE);
            holder.topicImage.setVisibility(View.GONE);
        } else {
            holder.refLayout.setVisibility(View.VISIBLE);
            holder.topicImage.setVisibility(View.VISIBLE);
        }
        // Floors 1 and 2 get fixed labels; any other floor appends the floor suffix to the raw
        // string, so "15" shows as "15楼".
        if (model.floor_no.equals("1")) {
            holder.floorText.setText("沙发");
        } else if (model.floor_no.equals("2")) {
            holder.floorText.setText("板凳");
        } else {
            holder.floorText.setText((model.floor_no + "楼"));
        }

        if (Integer.valueOf(model.floor_no) == 1) {
            holder.markIcon.setVisibility(View.VISIBLE);
        } else if (Integer.valueOf(model.floor_no) == 2) {
            holder.markIcon.setVisibility(View.VISIBLE);
        } else {
            holder.markIcon.setVisibility(View.GONE);
        }
        holder.markIcon.setVisibility(View.GONE);

        // The last row never draws a divider, and neither does the second-to-last when a bottom
        // picture ad follows it. For example, with 12 rows, position 10 loses its line when row 11
        // is that ad.
        if (position == getCount() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else if (position == getCount() - 2
                && models.get(getCount() - 1).adModel != null
                && models.get(getCount() - 1).adModel.position == AD_ID.TOPIC_DETAIL_BOTTOM.value()) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the best-praise image or, failing that, the editor-recommend image, with best_praise
     * taking precedence. Without either image, the head block gets a 15dp top margin. With one,
     * the margin is 1dp and the image is sized to the screen width. When praise is disabled the
     * margin is left untouched.
     */
    private void bindBestPraise(ViewHolder holder, TopicCommentModel model) {
        try {
            if (!praiseEnabled) {
                holder.praiseImage.setVisibility(View.GONE);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.headInfoLayout.getLayoutParams();
                String imageUrl = null;
                if (!StringUtil.isNull(model.best_praise)) {
                    imageUrl = model.best_praise;
                } else if (!StringUtil.isNull(model.edit_recommend)) {
                    imageUrl = model.edit_recommend;
                }
                if (StringUtil.isNull(imageUrl)) {
                    holder.praiseImage.setVisibility(View.GONE);
                    layoutParams.topMargin = DeviceUtils.dp2px(activity.getApplicationContext(), 15);
                } else {
                    layoutParams.topMargin = DeviceUtils.dp2px(activity.getApplicationContext(), 1);
                    holder.praiseImage.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.praiseImage.getLayoutParams();
                    int imgH = 0;
                    int[] size = UrlUtil.parseImageSize(imageUrl);
                    // An unreadable size gives the view a 43dp minimum height and keeps its
                    // previous layout width and height.
                    if (size == null || size.length != 2) {
                        //错误占位图
                        holder.praiseImage.setMinimumHeight(DeviceUtils.dp2px(activity.getApplicationContext(), 43));
                    } else {
                        imgH = size[0];
                        layoutParams2.width = screenWidth;
                        layoutParams2.height = screenWidth * size[1] / size[0];

                        if (layoutParams2.width > 2000) {
                            layoutParams2.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                            holder.praiseImage.setScaleType(ScaleType.CENTER_INSIDE);
                        }
                        // Here the computed height is checked, not the source height. For example,
                        // a 1080-wide screen and a {500, 1500} image give 3240, which is capped to
                        // a third of the screen height.
                        if (layoutParams2.height > 2000) {
                            layoutParams2.height = DeviceUtils.getScreenHeight(activity) / 3;
                            holder.praiseImage.setScaleType(ScaleType.CENTER_INSIDE);
                        }
                    }
                    holder.praiseImage.requestLayout();

                    // The thumbnail URL only decides whether to load at all; the request itself
                    // uses the original image URL at the computed size.
                    String url = UrlUtil.getThumbImageUrl(activity.getApplicationContext(), imageUrl, layoutParams2.width,
                            layoutParams2.height, imgH);

                    if (!StringUtil.isNull(url)) {
                        ImageLoader.getInstance().displayImage(activity.getApplicationContext(), holder.praiseImage, imageUrl, 0, 0, 0, 0, false,
                                layoutParams2.width, layoutParams2.height, null);

                    }
                }
                // The head block's margin was changed in place on its layout params, so a layout
                // pass is requested for it to take effect.
                holder.headInfoLayout.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The tag is set first, even when praise is disabled, so onEventMainThread can tell whether
     * this holder still shows the model that was praised. A count above 0 is appended to the
     * label. has_praise 0 gets the active, tappable look, and any other value the grey,
     * already-praised look.
     */
    private void bindPraiseButton(ViewHolder holder, TopicCommentModel model) {
        holder.praiseText.setTag(model);
        if (!praiseEnabled) {
            holder.praiseText.setVisibility(View.GONE);
        } else {
            holder.praiseText.setVisibility(View.VISIBLE);
            if (model.praise_num > 0) {
                holder.praiseText.setText("有用 " + StringUtil.formatCount(model.praise_num));
            } else {
                holder.praiseText.setText("有用");
            }
            if (model.has_praise == 0) {
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), holder.praiseText, R.drawable.apk_topic_ask_avail_selector);
                SkinEngine.getInstance().setTextColorStateList(activity.getApplicationContext(), holder.praiseText,
                        R.color.apk_topic_ask_avail_color_selector);
            } else {
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), holder.praiseText, R.drawable.apk_topic_ask_no_avail_selector);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), holder.praiseText, R.color.black_b);
            }
        }
    }

    /**
     * @param listener
     */
    public void setReplyListener(IReplyListener listener) {
        // Replaces any earlier listener. With none set, reply taps pass the login check and then
        // do nothing.
        this.replyListener = listener;
    }

    IReplyListener replyListener;

    public interface IReplyListener {
        /**
         * Receives the tapped comment and its adapter position after the login and nickname check
         * has passed.
         */
        void onReply(TopicCommentModel model, int position);
    }

    /**
     * Note the order: the tag comes first and the title second, the reverse of the fields' storage
     * order.
     */
    public void setTopicInfo(String topicTag, String topicTitle) {
        this.topicTitle = topicTitle;
        this.topicTag = topicTag;
    }

    /**
     * @param praiseEnabled 设置赞的开关
     */
    public void setPraiseEnabled(boolean praiseEnabled) {
        this.praiseEnabled = praiseEnabled;
    }

    OnCallBackListener longClickListener;

    /**
     * The listener receives the long-pressed row's position, and only for a logged-in user.
     */
    public void setLongClickListener(OnCallBackListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * An empty reference hides the quote block. The author tag is shown for a quoted comment
     * written by the current user, and that needs a positive numeric current user id. A quoted id
     * of "0" gets a fixed label instead of a floor number. A quoted deleted comment shows the
     * notice in grey. Master and admin tags follow the same precedence as the header.
     */
    private void bindReference(ViewHolder holder, TopicCommentModel model) {
        try {
            if (model.references.isEmpty()) {
                holder.refLayout.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(currentUserId) && Integer.valueOf(currentUserId) > 0) {
                    if (model.references.publisher.id.equals(currentUserId)) {
                        if (model.references.publisher.equals("0")) {
                            holder.refLayout.setVisibility(View.GONE);
                            return;
                        }
                        holder.refLouzhuView.setVisibility(View.VISIBLE);
                        Helper.setTagView(activity.getApplicationContext(), holder.refLouzhuView, "楼", R.color.tag_recommend);
                    } else {
                        holder.refLouzhuView.setVisibility(View.GONE);
                    }
                } else {
                    holder.refLouzhuView.setVisibility(View.GONE);
                }
                holder.refLayout.setVisibility(View.VISIBLE);
                holder.refUserName.setText(model.references.publisher.screen_name);
                String time1 = CalendarUtil.formatTime(model.references.updated_date);
                holder.refTimeText.setText(time1);

                String masterIcon = StringUtil.isNull(model.references.publisher.master_icon) ? model.references.publisher.admin_icon
                        : model.references.publisher.master_icon;

                if (model.references.id.equals("0")) {
                    holder.refFloorText.setText("楼主");
                } else {
                    holder.refFloorText.setText((model.references.floor_no + "楼"));
                }

                if (model.references.is_deleted) {
                    holder.refContentView.setText("该楼层因违规已被屏蔽");
                    // These colours come straight from resources rather than SkinEngine, so the
                    // quoted text does not follow the skin.
                    holder.refContentView.setTextColor(activity.getResources()
                            .getColor(R.color.black_b));
                } else {
                    holder.refContentView.setTextColor(activity.getResources()
                            .getColor(R.color.black_a));
                    // Quoted content goes through setTextFilterUrl rather than the HTML path used
                    // for the comment body.
                    holder.refContentView.setTextFilterUrl(model.references.content);
                }

                if (!StringUtil.isNull(model.references.publisher.expert_name)) {
                    holder.refExpertName.setText(model.references.publisher.expert_name);
                    holder.refExpertName.setVisibility(View.VISIBLE);
                } else {
                    holder.refExpertName.setVisibility(View.GONE);
                }
                if (!StringUtil.isNull(masterIcon)) {
                    holder.refMasterText.setVisibility(View.VISIBLE);
                    if (!StringUtil.isNull(model.references.publisher.master_icon)) {
                        Helper.setTagView(activity.getApplicationContext(), holder.refMasterText, "圈", R.color.tag_quan);
                    } else if (!StringUtil.isNull(model.references.publisher.admin_icon)) {
                        Helper.setTagView(activity.getApplicationContext(), holder.refMasterText, "管", R.color.tag_zhiding);
                    }
                } else {
                    holder.refMasterText.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Height in pixels, measured in the constructor, given to topic images whose size cannot be
     * parsed from the URL; 0 if the measurement failed.
     */
    private int noImageHeight;

    /**
     * Deleted comments and empty image URLs hide the image and disable its badge. Otherwise the
     * view is enabled, capped at 1000 by 1000, and made clickable but not focusable, so taps reach
     * the image and not the list row. The image's parent must be a FrameLayout.
     */
    private void bindTopicImage(ViewHolder holder, TopicCommentModel model) {
        try {
            if (model.is_deleted) {
                holder.topicImage.setVisibility(View.GONE);
                holder.topicBadge.disable();
            } else {
                String imgurl = model.image;

                if (StringUtil.isNull(imgurl)) {
                    holder.topicImage.setVisibility(View.GONE);
                    holder.topicBadge.disable();
                } else {
                    holder.topicBadge.enable();
                    holder.topicImage.setVisibility(View.VISIBLE);
                    holder.topicImage.setMaxHeight(1000);
                    holder.topicImage.setMaxWidth(1000);
                    holder.topicImage.setFocusable(false);
                    holder.topicImage.setClickable(true);
                    if (imgurl == null || imgurl.equals("")) {
                        return;
                    }
                    int imgH = 0;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.topicImage.getLayoutParams();
                    int[] size = UrlUtil.parseImageSize(imgurl);
                    // The layout's original scale type is restored before sizing, so a view
                    // recycled from a long image does not stay CENTER_INSIDE.
                    holder.topicImage.setScaleType(holder.topicImageScaleType);
                    // Without a parsable size, the view takes the full screen width and the
                    // measured placeholder height.
                    if (size == null || size.length != 2) {
                        layoutParams.width = screenWidth;
                        //错误图片高度
                        layoutParams.height = noImageHeight;
                    } else {
                        imgH = size[0];
                        layoutParams.width = screenWidth;
                        // For example, a screen 1080 wide and a size of {720, 960} give 1080 x
                        // 1440, with imgH 720.
                        layoutParams.height = screenWidth * size[1] / size[0];

                        if (layoutParams.width > 2000) {
                            layoutParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                            holder.topicImage.setScaleType(ScaleType.CENTER_INSIDE);
                        }
                        // A long image is cut to a third of the screen height and centred inside,
                        // and the width replaces imgH for the thumbnail request. The next check
                        // then shows the long-image mark, which otherwise stays hidden.
                        if (CommunityController.isLongImage(size)) {
                            layoutParams.height = DeviceUtils.getScreenHeight(activity) / 3;
                            holder.topicImage.setScaleType(ScaleType.CENTER_INSIDE);
                            imgH = layoutParams.width;
                        }
                        if (CommunityController.isLongImage(size)) {
                            //长图badge
                            holder.topicBadge.setImageResource(R.drawable.apk_longpic);
                            holder.topicBadge.show();
                        } else {
                            holder.topicBadge.hide();
                        }
                    }
                    holder.topicImage.requestLayout();
                    // The image loads at the size just computed, and the tap handler is installed
                    // as part of the same call.
                    loadTopicImage(holder.topicImage, model, layoutParams.width, layoutParams.height, imgH, 0, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the thumbnail at the given size and records a successful load on the model itself.
     * Because the flag lives on the model, it survives row recycling. A tap opens the full-screen
     * preview of that single image once it has loaded. Before that, a tap calls this method again
     * with the same size, which retries the load and reinstalls the listener.
     */
    final void loadTopicImage(LoaderImageView loaderImageView, final TopicCommentModel model, final int width,
            final int height, final int imgH, final int networkType, final boolean isClick) {
        try {
            String picUrl = model.image;
            String url = UrlUtil.getThumbImageUrl(activity.getApplicationContext(), picUrl, width, height, imgH);

            if (!StringUtil.isNull(url)) {
                ImageLoader.getInstance().displayImage(activity.getApplicationContext(), loaderImageView, URLEncoderUtils.encode(url, "UTF-8"),
                        0, 0, 0, R.color.dynamic_image_bg, false, width, height,
                        new ImageLoadfinishCallBack() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                    Bitmap loadedImage, boolean isCallImmediately) {
                                // Only set to true here; nothing in this adapter clears it, so
                                // later taps always go to the preview.
                                model.bLoadImageSuccess = true;
                            }

                        });
            }
            loaderImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (model.bLoadImageSuccess) {
                        List<PreviewImageModel> previewImageList = new ArrayList<PreviewImageModel>();
                        PreviewImageModel previewImage = new PreviewImageModel();
                        previewImage.isLocal = false;
                        previewImage.url = model.image;
                        previewImageList.add(previewImage);

                        // The list holds one remote image and the preview starts at index 0.
                        PreviewImageActivity.enterActivity(activity, true, true, 1, previewImageList, 0, null);
                    } else {
                        loadTopicImage(loaderImageView, model, width, height, imgH, networkType, true);
                    }


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole row is the click target. A click reports a CLICK action, then builds a banner
     * model and hands it to the community dispatcher with a fixed source name. The ad's attr_id,
     * converted to an int, fills forum_id, topic_id and attr_id alike, and attr_text fills both
     * url and attr_text. The banner id is left unset here. Finally each ad type sends its own
     * fixed statistics code.
     */
    private void bindAdClick(View view, final TopicCommentModel model, final int type) {
        try {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (model.adModel != null) {
                        ADController.getInstance().postAdAction(model.adModel, ACTION.CLICK);
                        CommunityBannerModel bannerModel = new CommunityBannerModel();
                        bannerModel.type = model.adModel.type;
                        bannerModel.forum_id = StringUtil.toInt(model.adModel.attr_id);
                        bannerModel.topic_id = StringUtil.toInt(model.adModel.attr_id);
                        bannerModel.url = model.adModel.attr_text;
                        bannerModel.attr_id = StringUtil.toInt(model.adModel.attr_id);
                        bannerModel.attr_text = model.adModel.attr_text;
                        bannerModel.isHomeType = false;
                        CommunityEventDispatcher.getInstance().handleBannerClick(activity, bannerModel, "communitydetail_ad", null);
                        // The row type is captured when the listener is bound. A recycled view
                        // gets a new listener on every bind, so the type always matches the row it
                        // now shows.
                        if (type == TYPE_AD_TXT) {
                            AppStatisticsController.getInstance().setEntranceType("002");
                            AppStatisticsController.getInstance().postAdStatistics(activity.getApplicationContext(), bannerModel.type, "006000", 0, bannerModel.id, bannerModel.attr_text, bannerModel.attr_id);
                        } else if (type == TYPE_AD_ITEM) {
                            AppStatisticsController.getInstance().setEntranceType("002");
                            AppStatisticsController.getInstance().postAdStatistics(activity.getApplicationContext(), bannerModel.type, "007000", 0, bannerModel.id, bannerModel.attr_text, bannerModel.attr_id);
                        } else if (type == TYPE_AD_DOWNLOAD) {
                            AppStatisticsController.getInstance().setEntranceType("002");
                            AppStatisticsController.getInstance().postAdStatistics(activity.getApplicationContext(), bannerModel.type, "009000", 0, bannerModel.id, bannerModel.attr_text, bannerModel.attr_id);
                        } else if (type == TYPE_AD_PIC) {
                            AppStatisticsController.getInstance().setEntranceType("002");
                            AppStatisticsController.getInstance().postAdStatistics(activity.getApplicationContext(), bannerModel.type, "008000", 0, bannerModel.id, bannerModel.attr_text, bannerModel.attr_id);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener sits on the wider close layout, not just the icon. It acts only when the ad
     * allows closing, even if the layout is tapped while the icon is hidden. The model is removed
     * from the shared list before the redraw, so the refreshed list no longer contains it, and the
     * ad controller is told last.
     */
    private void bindItemAdClose(final TopicCommentModel model, ViewHolder holder) {
        try {
            holder.itemAdCloseLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (null != model.adModel && model.adModel.has_shut_action == 1) {
                        models.remove(model);
                        notifyDataSetChanged();
                        ADController.getInstance().closeAd(model.adModel);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same close steps as the item ad, but the listener is on the close icon itself, which
     * bindPicAd only shows when closing is allowed.
     */
    private void bindPicAdClose(final TopicCommentModel model, ViewHolder holder) {
        try {
            holder.picAdClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (null != model.adModel && model.adModel.has_shut_action == 1) {
                        models.remove(model);
                        notifyDataSetChanged();
                        ADController.getInstance().closeAd(model.adModel);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs fresh listeners on each bind, replacing the ones from the row's previous model.
     * Name and avatar open the publisher's profile unless the comment is deleted. Tapping the row
     * or the reply count asks for a reply after the login and nickname check. A long press returns
     * true, which consumes the event so no click follows.
     */
    private void bindTopicClicks(ViewHolder holder, final TopicCommentModel model, final int position) {
        try {
            holder.userName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!model.is_deleted) {
                        MobclickAgent.onEvent(activity.getApplicationContext(), "htxq-grzl");
                        // The publisher id is converted to an int with StringUtil.toInt before the
                        // profile screen is opened.
                        CommunityEventDispatcher.getInstance().enterPersonalActivity(activity.getApplicationContext(), StringUtil.toInt(model.publisher.id), 1, null);
                    }
                }
            });

            holder.userIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!model.is_deleted) {
                        MobclickAgent.onEvent(activity.getApplicationContext(), "htxq-grzl");
                        CommunityEventDispatcher.getInstance().enterPersonalActivity(activity.getApplicationContext(), StringUtil.toInt(model.publisher.id), 1, null);
                    }
                }
            });

            holder.itemLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommunityController.getInstance().checkLoginAndNickname(
                            activity,
                            activity.getResources().getString(R.string.login_if_youwant_something),
                            "设置昵称后才能发表回复哦~") && replyListener != null) {
                        replyListener.onReply(model, position);
                    }
                }
            });

            holder.replyCountText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommunityController.getInstance().checkLoginAndNickname(
                            activity,
                            activity.getResources().getString(R.string.login_if_youwant_something),
                            "设置昵称后才能发表回复哦~") && replyListener != null) {
                        replyListener.onReply(model, position);
                    }
                }
            });

            holder.itemLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press needs only a login, not a nickname, before the position goes to
                    // the listener.
                    if (CommunityController.getInstance().checkLogin(activity.getApplicationContext())) {
                        if (longClickListener != null)
                            longClickListener.onCallBack(position);
                    }
                    return true;
                }
            });

            holder.praiseText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A post starts only when the comment is not yet praised and no other post is
                    // running. The holder travels with the request, so the result event can update
                    // this exact row.
                    if (model.has_praise == 0 && !praisPosting) {
                        praisPosting = true;
                        MobclickAgent.onEvent(activity.getApplicationContext(), "qzxq-dz");
                        new TopicDetailController(activity.getApplicationContext()).postPraise(model.topic_id, model.id, model, holder);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onEventMainThread(PressPraiseEvent event) {
        // Cleared before the success check, so a failed post leaves the comment unpraised and the
        // button can be tapped again.
        praisPosting = false;
        if (event.result != null && event.result.isSuccess()) {
            // On success the model is updated locally: a count of 5 becomes 6 and shows as "有用 6".
            // The button is then rebound to its already-praised look, on the holder that the event
            // carries, if that holder still shows this comment. Otherwise the list is redrawn.
            event.model.has_praise = 1;
            event.model.praise_num += 1;
            if (event.holder.praiseText.getTag() == event.model) {
                bindPraiseButton(event.holder, event.model);
                playPraiseAnimation(event.holder);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs for 800 ms: the floating text fades from fully opaque to invisible, grows to 1.5 times
     * its size, and moves from -10 to -40 pixels vertically, all at once. It is hidden again when
     * the animation ends.
     */
    private void playPraiseAnimation(final ViewHolder holder) {
        holder.animationText.setVisibility(View.VISIBLE);
        ObjectAnimator aD = ObjectAnimator.ofFloat(holder.animationText, "alpha", 1.0f, 0.0f);
        ObjectAnimator sX = ObjectAnimator.ofFloat(holder.animationText, "scaleX", 1.0f, 1.5f);
        ObjectAnimator sY = ObjectAnimator.ofFloat(holder.animationText, "scaleY", 1.0f, 1.5f);
        ObjectAnimator tY = ObjectAnimator.ofFloat(holder.animationText, "translationY", -10f, -40f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(800).playTogether(aD, sX, sY, tY);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                holder.animationText.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

}
