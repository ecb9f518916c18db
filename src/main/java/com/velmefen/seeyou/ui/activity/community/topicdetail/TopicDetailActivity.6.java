package com.velmefen.seeyou.ui.activity.community.topicdetail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicRankContent;
import com.velmefen.seeyou.ui.activity.community.model.TopicRecommendListModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicReplyResult;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.seeyou.ui.activity.community.protocolshadow.Community2PregnancyToolsStub;
import com.velmefen.seeyou.ui.activity.community.publish.PublishPhotoAdapter;
import com.velmefen.seeyou.ui.activity.community.util.AppPlatformUtils;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.velmefen.seeyou.ui.activity.community.views.PraiseButtonForToolBar;
import com.velmefen.seeyou.ui.activity.community.views.TopicContentView;
import com.velmefen.seeyou.ui.activity.community.views.UserAvatarView;
import com.quavolix.adsdk.util.EventsUtils;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.URLEncoderUtils;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnReplyListener;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.PraiseButton;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.util.ViewUtils;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题详情页
 */
public class TopicDetailActivity extends PeriodBaseActivity implements View.OnClickListener{

    /**
     * 话题ID
     */
    @ActivityProtocolExtra("topicID")
    private int topicId;

    protected static final String ownerKey = "owner";
    protected static final String imageKey = "image";
    protected static final String emptyKey = "";
    protected static final String reviewedDateKey = "reviewed_date";
    protected static final String ORDER_REVIEWED_HOT = "reviewed_hot";
    private  static  final  String EXTRA_FROM_MSG="from_msg";

    protected static final String DEFAULT_FILTER = "";
    /**
     * 跳转到回复框
     */
    @ActivityExtra("becomeFirstResponder")
    boolean becomeFirstResponder = false;
    //从右上角跳转
    boolean fromRightTop = false;

    private TopicModel topic = new TopicModel();

    private final List<TopicDetailCommentModel> commentList = new ArrayList<>();
    /**
     * 话题页面推荐话题列表
     */
    private final TopicRecommendListModel recommendList = new TopicRecommendListModel();
    /**
     * Kept the same length and order as photos, and trimmed together with it on select and delete.
     */
    private final List<String> imagePaths = new ArrayList<>();
    private final List<PhotoModel> photos = new ArrayList<>();

    private ImageView moreIcon;
    private TextView floorView;
    private UserAvatarView avatarView;
    private TextView followLabelView;
    private TextView nameView;
    private TopicUserRankView userRankView;
    private TextView timeView;
    private TextView collectLabelView;
    private PraiseButton praiseButton;
    private TextView guideInfoText;
    private TextView contentText;
    private TopicContentView contentView;
    private View loadMoreFooter;
    private ProgressBar footerProgress;
    private TextView footerText;
    private ProgressBar bottomProgressBar;
    private ListView listView;
    private EditText commentEdit;
    private RelativeLayout footerContainer;
    private PraiseButtonForToolBar toolbarPraiseButton;
    private TextView commentCountText;
    private TextView replyTextView;
    private ImageView shareIcon;
    private TopicDetailReplyGridView replyGridView;
    private RelativeLayout bottomBar;
    private TopicDetailController controller;
    private BlockModel block;
    private TopicDetailWatchLayout watchLayout;
    private Activity activity;
    private AddScoreToast addScoreToast;
    private LinearLayout alphaLayout;
    private boolean alphaShown;
    private LinearLayout bottomLayout;
    private View activityView;
    private UserAvatarView avatarView2;
    private TextView activityTitleView;
    private LoaderImageView activityCoverView;

    /**
     * Posted runnables read this flag so they skip view work after the page is gone.
     */
    private boolean isDestroyed = false; // activity是否被销毁
    private int topOffset;
    private float contentWidth;
    private PublishPhotoAdapter photoAdapter;
    // 评论回复
    private boolean isReplying = false; // 标记是否正在回复，防止短期内出发多次评论
    private boolean fromMessage = false;
    private String orderBy = "";
    private String filterBy = "";

    /**
     * 话题活动
     * @param topicModel
     */
    private void showTopicActivity(TopicDetailModel topicModel) {
        // A null topic_activity hides the activity banner. Otherwise the title, cover and click
        // target are filled in.
        final boolean isShow = topicModel.topic_activity != null;
        if(isShow) {
            final String title = topicModel.topic_activity.title;
            final String cover = topicModel.topic_activity.cover;
            String label = topicModel.topic_activity.label;
            final String redirectUri = topicModel.topic_activity.redirect_uri;
            IconTextSpan icon =
                    new IconTextSpan(FrameworkApplication.getContext(),R.color.tag_zhiding, label);
            icon.setTextSize(8);
            // The leading space is a placeholder character that the icon span covers, so the label
            // badge is drawn in front of the title.
            SpannableString spannableString = new SpannableString(" "+title);
            // The span covers only index 0 to 1, the placeholder space, so the title text itself
            // is never styled by the badge.
            spannableString.setSpan(icon,0,1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            activityTitleView.setText(spannableString);
            ImageLoadParams params = new ImageLoadParams();
            params.needCompress = false;// 图片缓存是否需要压缩
            params.defaultHolder = R.color.black_a;
            params.width = DeviceUtils.dip2px(this.getApplicationContext(), 75);
            params.height = DeviceUtils.dip2px(this.getApplicationContext(), 50);

            // An empty cover skips loading, so the view keeps the black placeholder.
            if(!TextUtils.isEmpty(cover)) {
                ImageLoader.getInstance().displayImage(this.getApplicationContext(),activityCoverView, URLEncoderUtils.encode(cover,"UTF-8"), params, null);
            }

            activityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing, and count no event, when there is no redirect URI.
                    if(!TextUtils.isEmpty(redirectUri)) {
                        QuavolixDilutions.getInstance().handleUri(redirectUri);
                        EventsUtils.getInstance().trackEvent(TopicDetailActivity.this.getApplicationContext(), "htxq-hd",-334, null);
                    }
                }
            });
            activityView.setVisibility(View.VISIBLE);
        }else {
            activityView.setVisibility(View.GONE);
        }
    }

    private void updateAvatar(TopicUserModel user){
        if(user == null){
            return;
        }
    	// The same avatar and VIP flag are bound to two views. Only the second one gets an
    	// explicit 24dp size.
    	UserAvatarView.Params params = new UserAvatarView.Params.Builder()
    		.setUrl(user.getUserAvatar())
    		.setVip(user.isvip == 1)
    		.build();
    	avatarView2.bind(params);

        params = new UserAvatarView.Params.Builder()
    		.setUrl(user.getUserAvatar())
    		.setVip(user.isvip == 1)
            .setSize(DeviceUtils.dip2px(activity, 24))
    		.build();
    	avatarView.bind(params);
    }

    private void setProfileClickListener(final View target) {
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a topic with a publisher is loaded.
                if (topic == null || topic.publisher == null) return;
                // alphaLayout 未显示时不响应点击
                if (target == alphaLayout && !alphaShown) {
                    return;
                }
                AnalysisClickAgent.onEvent(getApplicationContext(), "htxq-grzl");
                TopicDetailController.getInstance().enterUserPage(
                        StringUtils.toInt(topic.publisher.id), topic.publisher.error);
            }
        });
    }

    private void updateUserRank(TopicUserModel user) {
        // Without a screen name the rank row is hidden entirely.
        if( user == null || StringUtils.isEmpty(user.screen_name)){
            userRankView.setVisibility(View.GONE);
        }else {
            userRankView.setVisibility(View.VISIBLE);
            int nameWidth = ViewUtils.getTextWidth(nameView);
            // Rank badges get whatever width the name leaves. For example, a contentWidth of 300
            // with a name 120 wide leaves 180.
            float width = contentWidth - nameWidth;

            TopicRankContent rankContent = new TopicRankContent.Builder()
                    .isAdmin(!StringUtils.isEmpty(user.admin_icon))
                    .isBlockManager(!StringUtils.isEmpty(user.master_icon))
                    .learnMasterIcon(user.learn_master_icon)
                    .isFloorHost(true)
                    .medalModels(user.medal_list)
                    .expertName(user.expert_name)
                    .build();
            userRankView.bindContent(rankContent, width);
        }
    }

    private void setCommentCount(int count) {
        // Zero or a negative count shows the default text instead of a number.
        if (count <= 0) {
            commentCountText.setText(R.string.community_no_comment_default_text);
        } else if (count >= 10000) {
            // Integer division drops the remainder, so 12345 shows "1万" and 19999 also shows "1万".
            commentCountText.setText(count / 10000 + "万");
        } else {
            commentCountText.setText(String.valueOf(count));
        }
    }

    /**
     * The header and toolbar praise buttons are always set together so they show the same state
     * and count.
     */
    private void updatePraise(boolean isPraised, int count) {
        praiseButton.setPraiseState(isPraised);
        praiseButton.setPraiseCount(count);

        toolbarPraiseButton.setPraiseCount(count);
        toolbarPraiseButton.setPraiseState(isPraised);
    }

    private void updateBottomBar() {
        // 区块 160 或属于 tab 的区块不显示底部栏
        if (getBlockId() == 160
                || CommunityController.getInstance().containsTabId(getBlockId())) {
            // The footer container and bottom bar are always shown or hidden together.
            footerContainer.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        } else {
            footerContainer.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        }
    }



    /**
     * 设置加载更多状态
     * 0 正常状态
     * 1 正在加载
     * 2 没有更多
     * -1 加载失败
     */
    private void setLoadMoreState(int state) {
        // Values other than 0, 1, 2 and -1 leave the footer unchanged.
        try {
            switch (state) {
                case 0:
                    loadMoreFooter.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    loadMoreFooter.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.VISIBLE);
                    footerText.setText("正在加载更多...");
                    break;
                case 2:
                    loadMoreFooter.setVisibility(View.VISIBLE);
                    footerProgress.setVisibility(View.INVISIBLE);
                    footerText.setText("没有更多回复啦~");
                    break;
                // On failure the footer is hidden, though its text is still set.
                case -1:
                    loadMoreFooter.setVisibility(View.INVISIBLE);
                    footerProgress.setVisibility(View.GONE);
                    footerText.setText("加载失败！");
                    break;
            }
        } catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Called when an activity you launched exits, giving you the requestCode
     * you started it with, the resultCode it returned, and any additional data
     * from it. The <var>resultCode</var> will be {@link #RESULT_CANCELED} if
     * the activity explicitly returned that, didn't return any result, or
     * crashed during its operation.
     * <p/>
     * <p/>
     * You will receive this call immediately before onResume() when your
     * activity is re-starting.
     * <p/>
     * <p/>
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     * @see #startActivityForResult
     * @see #createPendingResult
     * @see #setResult(int)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwards every result to SocialService so share flows started from this page receive
            // their callbacks. Errors are logged, not thrown.
            SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void enterBlock() {
        AnalysisClickAgent.onEvent(activity.getApplicationContext(), "qzxq-qz");
        CommunityBlockActivity.enterActivity(this, getBlockId());
    }

    private void scrollListToTop() {
        try {
            // Scrolls only when comments are loaded.
            if (commentList.size() > 0) {
            	ViewUtils.setSelectionFromTop(this.listView, 0, 0);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 预览图片
     *
     * @param index
     */
    private void previewImage(int index) {
        // The add-image cell sits one past the last photo, so an index equal to photos.size()
        // opens the picker instead of the preview.
        if (index == photos.size()) {
            //点击添加图片按钮
            selectPhotos();
        } else {
            List<PreviewImageModel> list = new ArrayList<PreviewImageModel>();
            for (int i = 0; i < photos.size(); i++) {
                PhotoModel model = photos.get(i);
                PreviewImageModel pModel = new PreviewImageModel();
                pModel.isLocal = false;
                pModel.url = model.Url;
                list.add(pModel);
            }
            PreviewImageActivity.enterActivity(activity, true, false, 0, list, index, new PreviewImageActivity.OnOperationListener() {
                @Override
                public void onDelete(final int index) {
                    try {
                        // photos and imagePaths are kept index-aligned, so a deleted preview
                        // removes the same position from both.
                        photos.remove(index);
                        imagePaths.remove(index);
                        photoAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

        }
    }

    /**
     * 上传图片
     */
    private void selectPhotos() {
    	// Without a block there is no image limit, so the picker is not opened.
    	if(block == null){
    		return;
    	}
    	// Remaining slots are the block limit minus photos already loaded. For example, a limit of
    	// 9 with 3 loaded allows 6 more.
    	int count = block.limit_reply_images - countLoadedPhotos();
    	
    	PhotoConfig config = new PhotoConfig();
    	config.userId = BeanManager.getInstance().getUserId(getApplicationContext());
    	config.maxCount = count;
    	config.source = "forumReply";	// 表示从论坛选择图片
        config.setTitle("回复");


        /**
         * 满足条件时提供从待产包选择
         */
        if(photos.size() == 0 && AppPlatformUtils.isPregnancyApp() && block.open_pregnancy_album){
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Callback cb = new Callback(){
                        @Override
                        public Object call(Object... args) {

                            // args[0] is text appended to the reply box. args[1], if present, is
                            // an image path added to both photos and imagePaths so the two lists
                            // stay the same length.
                            if(args != null && args.length > 0){
                                if(!StringUtils.isEmpty(args[0].toString())){
                                    commentEdit.append(args[0].toString());
                                }
                                if(args.length > 1){
                                    if(!StringUtils.isEmpty(args[1].toString())){
                                        imagePaths.add(args[1].toString());
                                        PhotoModel photoModel = new PhotoModel();
                                        photoModel.Url = args[1].toString();
                                        photoModel.UrlThumbnail = args[1].toString();
                                        photos.add(photoModel);
                                        photoAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            return null;
                        }
                    };

                    AnalysisClickAgent.onEvent(TopicDetailActivity.this, "hf-dcb");
                    ProtocolInterpreter.getDefault().create(Community2PregnancyToolsStub.class).jumpToMyExpectantPackage(TopicDetailActivity.this, cb);
                }
            };
            config.extraText = "从我的待产包选择";
            config.extraClickListener = clickListener;
        }

    	OnSelectPhotoListener selectPhotoListener = new OnSelectPhotoListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onResultSelect(List<PhotoModel> arg0) {
                // Keeps the first countLoadedPhotos() entries and replaces everything after them
                // with the new selection, so choosing again swaps the pending picks instead of
                // stacking them.
                List<PhotoModel> temp = new ArrayList<PhotoModel>();
                int count = countLoadedPhotos();
                if (count > 0){
                    temp.addAll(photos.subList(0,count));
                }
                photos.clear();
                photos.addAll(temp);

                if (arg0 != null){
                    photos.addAll(arg0);
                }
                photoAdapter.notifyDataSetChanged();
                // Posted so the grid scrolls to its last cell after the adapter change is laid
                // out. The runnable can run after the page closes, so it checks isDestroyed first.
                replyGridView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed == true) {
                            return;
                        }
                        replyGridView.setSelection(photoAdapter.getCount());
                    }
                });
            }

            @Override
            public void onResultSelectCompressPath(List<String> arg0) {
                if (arg0 == null || arg0.size() == 0){
                    return;
                }
                int count = countLoadedPhotos();
                for(int i = 0; i < arg0.size(); i++){
                    String path = arg0.get(i);
                    // Compressed paths line up with the newly chosen photos, which start right
                    // after the loaded ones: with 2 loaded photos, path 0 goes to photos[2]. This
                    // needs photos to hold at least count + arg0.size() entries.
                    PhotoModel photoModel = photos.get(i + count);
                    photoModel.UrlThumbnail = path;
                    photoModel.compressPath = path;
                }
                // imagePaths is rebuilt the same way as photos: keep the first count paths, then
                // append the new ones in selection order.
                List<String> temp = new ArrayList<String>();
                if (count > 0){
                    temp.addAll(imagePaths.subList(0,count));
                }
                imagePaths.clear();
                imagePaths.addAll(temp);

                imagePaths.addAll(arg0);

            }
        };
        PhotoActivity.enterActivity(getApplicationContext(), photos, config, selectPhotoListener);
    }

    private void handleMessageBox() {
        try {
            // Acts as a toggle: if the box is already open, a second call closes it and refreshes
            // the top view instead of fetching the count again.
            if (watchLayout.isShowing()) {
                hideMessageBox();
                getAKeyTopView().refresh();
                return;
            }

            CommunityExtraGetter.getInstance().getMessageCount(new CommomCallBack(){
                @Override
                public void onResult(Object o) {
                    try {
                        // The callback is expected to deliver an Object[] of length 2 with an
                        // Integer count first. Anything else is ignored, and cast failures are
                        // caught below.
                        Object[] ob = (Object[])o;
                        if(ob != null && ob.length == 2) {
                            int number = (Integer)ob[0];
                            showMessageBox(number);
                            updateBackToTopButton();
                        }
                    } catch(Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
        	if (v.getId() == R.id.ivRight) {
                showShareDialog(true);
            } else if (v.getId() == R.id.tvRight){
                if(CommunityController.getInstance().checkLogin(this.getApplicationContext())) {
                    // Notices toggle only for a logged-in user who came from a message and has
                    // notifications enabled.
                    if(fromMessage && BeanManager.getInstance().isQuavolixNotifyOpen(getApplicationContext())) {
                        //关注
                        toggleNotice();
                    }
                }
            }else if(v.getId() == R.id.rl_topic_detail_guide_bar) {
                enterBlock();
                return;
            }else if(v.getId() == R.id.linearItem){
                try {
                    // Tapping the item opens the reply box only when the reply permission check
                    // passes, by clicking replyTextView.
                    controller.checkReplyPermission(activity, block, new OnReplyListener() {
                        @Override
                        public void onReply(boolean isPermission) {
                            if (isPermission) {
                                replyTextView.performClick();
                            }
                        }
                    });
                } catch(Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
                return;
            }
            else if(v.getId() == R.id.ivLeft){
                onBackPressed();
            }
        } catch(Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void toggleFollow() {
        if(!CommunityController.getInstance().checkLogin(this.getApplicationContext())){
            return;
        }

        // Sends the opposite of the current state: is_followup 1 asks to unfollow, any other value
        // asks to follow.
        controller.followupTopic(this, topicId, topic.is_followup != 1);
    }

    private void sendComment(){
        // Blocks a second submit until the current one reports success or an error.
        if(isReplying){
            ToastUtils.showToast(this, "正在回复中，请稍候");
            return;
        }

        // With no comments loaded, the parent id is 1. Otherwise it is the id of the last comment
        // in the list.
        int parentId = 1;
        int size = commentList.size();
        if(size > 0) {
            parentId = commentList.get(size - 1).id;
        }
        String content = commentEdit.getText().toString();
        isReplying = true;
        controller.submitReply(this, topicId, getBlockId(), -1, content, imagePaths,
                parentId, TopicDetailController.isDefaultTypeAndEmpty(this.filterBy, this.orderBy),
                new TopicDetailController.OnReplyListener() {
                    @Override
                    public void onReplyResult(final TopicReplyResult result) {
                        try {
                            closePanelsIfShowing();
                            if(result == null){
                                return;
                            }

                            topic.total_review = result.reviewCount;
                            setCommentCount(StringUtils.toInt(topic.total_review));
                            topic.total_floor = result.floorCount;
                            // The text is read before the composer is reset, so resetComposer gets
                            // what was sent.
                            final String comment = commentEdit.getText().toString();

                            // When points were earned, the composer is reset only after the score
                            // toast closes. Otherwise it is reset at once and a success toast is
                            // shown.
                            if(result.score > 0) {
                                addScoreToast = new AddScoreToast(TopicDetailActivity.this, result.score, new Handler(), 1000);
                                addScoreToast.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        resetComposer(comment);
                                    }
                                });
                                addScoreToast.show();
                            }else {
                                resetComposer(comment);
                                ToastUtils.showToastRes(getApplicationContext(), R.string.post_topic_comment_success);
                            }

                            // 延迟刷新评论列表
                            listView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The refresh runs 200 ms later and may fire after the page is
                                    // destroyed, so it checks isDestroyed first.
                                    if(isDestroyed)
                                        return;
                                    refreshCommentAdapter();
                                    List<TopicDetailCommentModel> comments = result.mCommentModels;
                                    // New comments are appended only when the list is not sorted
                                    // by review date.
                                    if (comments != null && comments.size() > 0 && !TopicDetailController.isReviewedDate(orderBy)) {
                                        commentList.addAll(comments);
                                        updateCommentList();
                                    }
                                }
                            }, 200);

                            // Cleared here on success and in onReplyError on failure, so the next
                            // reply can be sent.
                            isReplying = false;
                        } catch(Exception e){
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onReplyError(String message, int type) {
                        isReplying = false;
                    }
                });
    }
}
