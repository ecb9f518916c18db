/*
 * Drives a screen for writing a forum post: the user enters a title and body, picks up to three
 * pictures, may choose a tag, then publishes. start() stores a static result callback and packs
 * the forum, tag, text and picture extras into the intent. readIntentExtras turns those extras
 * into fields, initViews builds each section of the screen, and refreshPhotos lays out the picture
 * slots. Publishing runs publish's checks, then submitPost uploads local pictures through
 * ImageUploader and runs a SendTask, which calls CommunityHttpManager.publishTopic with
 * picturePaths. Fields such as picturePaths, photoModels, markModel, sending and uploadedUrls are
 * shared by view callbacks, upload callbacks and the task.
 */
package com.velmefen.seeyou.ui.activity.community.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.dialog.AddScoreToast;
import com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog;
import com.velmefen.seeyou.ui.activity.community.event.CommunityHttpEvent;
import com.velmefen.seeyou.ui.activity.community.event.GetBlockInfoCacheEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.statistics.AnalysisClickAgent;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.views.CustomEditText;
import com.oblatia.framework.ui.views.ResizeLayout;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.framework.ui.widgets.emoji.EmojiLayout;
import com.oblatia.framework.ui.widgets.expression.EmojiConversionUtil;
import com.oblatia.framework.ui.widgets.expression.controller.ExpressionController;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PregnancyPublishActivity extends PeriodBaseActivity
		implements View.OnClickListener,ExtendOperationListener {
	private static final String LOG_TAG = "PregnancyPublishActivity";
	
	private static final String EXTRA_ID = "id";
	private static final String EXTRA_FORUM_NAME = "forum_name";
	private static final String EXTRA_MODE = "mode";
	private static final String EXTRA_MUST_TAG = "must_tag";
	private static final String EXTRA_LIMIT_COUNT = "limit_count";
	private static final String EXTRA_LIST_MARK = "listmark";
	private static final String EXTRA_MARK_MODEL = "mark_model";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_CONTENT = "content";
	private static final String EXTRA_PICTURE_FILE_PATHS = "pictureFilePaths";
	private static final String EXTRA_LIST_PHOTO_SELECTED = "listPhotoSelected";
	/**
	 * Held statically so that SendTask can report back to the caller of start(): it gets the forum
	 * id on success and 0 on failure. onDestroy sets it back to null.
	 */
	private static com.oblatia.framework.summer.Callback resultCallback;

	/** 传入的picturePaths的大小 */
	private int picturePathCount = 0;

	private static final String EXTRA_PACKAGE_USER_ID = "package_user_id";
	private static final String EXTRA_PACKAGE_ID = "package_id";
	int packageId;
	int packageUserId;

	/**
	 * Stores the callback, packs every argument into extras and starts the screen.
	 * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
	 * it.
	 */
	public static void start(Context context, int id, String forumName,
			List<BlockMarkModel> listMark, boolean mustTag, int limitCount,
			String title, String content, List<String> pictureFilePaths,
			com.oblatia.framework.summer.Callback resultCallback,int packageUserId,int packageId) {
		PregnancyPublishActivity.resultCallback = resultCallback;
		Intent intent = new Intent(context, PregnancyPublishActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_MUST_TAG, mustTag);
		intent.putExtra(EXTRA_LIMIT_COUNT, limitCount);
		intent.putExtra(EXTRA_ID, id);
		intent.putExtra(EXTRA_FORUM_NAME, forumName);
		// The tag list is added only when it is non-null. Without it, readIntentExtras falls back
		// to an empty list and requests the forum's block info.
		if (listMark != null) {
			intent.putExtra(EXTRA_LIST_MARK, (Serializable) listMark);
		}
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_CONTENT, content);
		intent.putExtra(EXTRA_PICTURE_FILE_PATHS,
				(Serializable) pictureFilePaths);
		intent.putExtra(EXTRA_PACKAGE_USER_ID,packageUserId);
		intent.putExtra(EXTRA_PACKAGE_ID,packageId);
		context.startActivity(intent);
	}

	/**----------------------- 头部 start -------------------------*/
	/**标题栏容器*/
	private RelativeLayout titleContainer;
	/**左按钮*/
	private ImageView leftButton;
	/**中间的标题*/
	private TextView titleText;
	/**右边的按钮*/
	private TextView rightButton;

	/** 设置标题栏 */
	@SuppressLint("ResourceAsColor")
	private void setTitleBarStyle() {
		// The left button goes through the same exit confirmation as the back key, and the right
		// button logs a click event before running the checks in publish().
		titleText.setText("分享");
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmExit();
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AnalysisClickAgent.onEvent(PregnancyPublishActivity.this, "qsd-fb");
				publish();
			}
		});
	}
	/**----------------------- 头部 end -------------------------*/

	/**------------------------编辑相关 start --------------------------------------*/
	/**标题输入框*/
	private EditText titleEdit;
	/**正文输入框*/
	private CustomEditText contentEdit;

	/**
	 * The limit is counted with Helper.getWordCount, not String.length, so the cut in
	 * checkTitleLength uses StringUtils.cutText with the same limit.
	 */
	private int titleMaxLength = 30;
	/** 对标题字数校验 */
	private void checkTitleLength() {
		String text = titleEdit.getText().toString();
		if (Helper.getWordCount(text) > titleMaxLength) {
			ToastUtils.show(getApplicationContext(), "标题最多30个字哦~");
			String str = StringUtils.cutText(text, titleMaxLength);
			titleEdit.setText(str);
			titleEdit.setSelection(str.length());
		} else {
			int count = titleMaxLength - Helper.getWordCount(text);
			titleCountText.setText("  " + count);
			if (count <= 5) {
				titleCountText.setVisibility(View.VISIBLE);
			} else {
				titleCountText.setVisibility(View.GONE);
			}
		}
	}


	private int contentMaxLength = 2000;
	/** 对内容的字数校验 */
	private void checkContentLength() {
		try {
			String text = contentEdit.getText().toString();
			int count = Helper.getWordCount(text);
			if (count > contentMaxLength) {
				ToastUtils.show(getApplicationContext(), "内容最多" + contentMaxLength
						+ "字哦~");
				String str = StringUtils.cutText(text,
						contentMaxLength);
				// After the cut, an opening "[" with no "]" after it is an expression code that
				// was split in half, so everything from that "[" is dropped. For example,
				// "...nice[smi" becomes "...nice".
				int index = str.lastIndexOf("[");
				if (index != -1) {
					String so = str.substring(index, str.length());
					if (!so.contains("]")) {
						str = str.substring(0, index);
					}
				}
				contentEdit.setText(str);
				contentEdit.setSelection(str.length());
			} else {
				int resultCount = contentMaxLength - count;
				contentCountText.setText("  " + resultCount);
				if (resultCount <= 10) {
					contentCountText.setVisibility(View.VISIBLE);
				} else {
					contentCountText.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**分割线*/
	private View divider;

	/** 初始化编辑框 */
	private void initEditors() {
		titleEdit = (EditText) findViewById(R.id.editTitle);
		contentEdit = (CustomEditText) findViewById(R.id.editContent);
		divider = findViewById(R.id.divider);
		titleEdit.setVisibility(View.VISIBLE);
		contentEdit.setVisibility(View.VISIBLE);
		contentEdit.setHint("多多描述对物品的感受和上传美美的图片会更受欢迎哦~");
		// 标题的监听处理
		titleEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				checkTitleLength();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		//内容的监听处理
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				checkContentLength();
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		//显示数据
		if (!StringUtils.isNull(title)) {
			if (Helper.getWordCount(title) > titleMaxLength) {
				title = title.substring(0, titleMaxLength);
			}
			titleEdit.setText(title);
			titleEdit.setSelection(title.length());
		}
		if (!StringUtils.isNull(content)) {
			if (Helper.getWordCount(content) > contentMaxLength) {
				content = content.substring(0, contentMaxLength);
			}
			contentEdit.setText(content);
			contentEdit.setSelection(content.length());
		}

	}
	/**标题长度*/
	private TextView titleCountText;
	/**内容长度*/
	private TextView contentCountText;
	/**------------------------ 编辑相关 end --------------------------------------*/

	/** 底部表情栏容器 */
	private LinearLayout bottomContainer;
	/**emoji表情按钮*/
	private ImageButton emojiButton;
	/**隐藏键盘按钮*/
	private ImageButton hidePanButton;
	//根据键盘状态切换底部布局
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (!emojiLayout.isEmojiViewShown()) {
					bottomContainer.setVisibility(View.GONE);
					belowEditLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				bottomContainer.setVisibility(View.VISIBLE);
				belowEditLayout.setVisibility(View.GONE);
				emojiLayout.hideEmojiView(true);
				break;
			}
		}
	};

	/**键盘和表情的总布局*/
	private ResizeLayout rootLayout;
	/** 表情区域 */
	private EmojiLayout emojiLayout;
	/** 标签区域 */
	private LinearLayout markLayout;
	/** 显示标签选择的 */
	private TextView markText;
	/**标签标题*/
	private TextView markTitleText;
	/** 内容以下的布局 */
	private LinearLayout belowEditLayout;
	/** 标签Dialog */
	private MarkDialog markDialog;
	/** 分享布局 */
	private LinearLayout shareLayout;

	/** 添加图片区域 */
	private int[] photoIds = { R.id.publish_iv1, R.id.publish_iv2,
			R.id.publish_iv3 };



	/** 展示图片的容器 */
	private HorizontalScrollView photoScrollView;
	/**
	 * Filled in by initPhotoViews, in the same order as photoIds.
	 */
	private LoaderImageView[] photoViews = new LoaderImageView[photoIds.length];
	/** 记录点击事件，区分修改哪一张图片 */
	private int clickedPhotoIndex = 0;
	/**
	 * Edge length in pixels of each square slot. initPhotoViews replaces this default with a value
	 * based on the screen width, and refreshPhotos passes it as the image load size.
	 */
	private int photoSize = 50;
	/** 社区id */
	private int forumId = 0;

	/** 话题 */
	private List<BlockMarkModel> markList = new ArrayList<BlockMarkModel>();
	/** 选中的标签 */
	private BlockMarkModel markModel;
	/**
	 * Pictures shown in the slots, in slot order. Each entry is either a local file path or a URL
	 * on the remote image host; submitPost uploads only the local ones.
	 */
	private List<String> picturePaths = new ArrayList<String>();
	// 标题
	private String title;
	// 内容
	private String content;
	/**
	 * Photos last returned by the picker. pickPhotos passes them back in as the current selection,
	 * and onDelete removes the one whose thumbnail matches a deleted path.
	 */
	private List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
	private String forumName;
	/** 等待层 */
	private PhoneProgressDialog progressDialog;
	/** 是否必选标签 */
	private boolean mustTag = false;

	@Override
	public int getLayoutId() {
		return R.layout.layout_community_publish;
	}



	/**
	 * setIntent makes getIntent() return the new intent, so readIntentExtras sees the new extras;
	 * the views are then built again from those values.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		readIntentExtras();
		initViews();
		restorePictures();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntentExtras();
		initViews();
		restorePictures();
		// Registering here means onExtendOperation receives block-info and auto-finish messages
		// until onDestroy unregisters.
		ExtendOperationController.getInstance().register(this);
	}

	/**
	 * The order matters. initEditors must run before initEmojiLayout and bindListeners, which use
	 * contentEdit and titleEdit. initBottomBar must run before initEmojiLayout, which needs
	 * emojiButton. A failure partway leaves the later views unset, because the whole block shares
	 * one catch.
	 */
	private void initViews() {
		try { // 捕获页面视图抛出的蛋疼异常
			 rootLayout = (ResizeLayout) findViewById(R.id.rootContainer);
			titleCountText = (TextView) findViewById(R.id.tvTitleCount);
			contentCountText= (TextView) findViewById(R.id.tvContentCount);
			belowEditLayout = (LinearLayout) findViewById(R.id.ll_below_edit);
			initTitleBar();
			initPhotoViews();
			initShareLayout();
			initEditors();
			initMarkLayout();
			initBottomBar();
			initEmojiLayout();
			bindListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initBottomBar() {
		bottomContainer = (LinearLayout) findViewById(R.id.linearBottomContainer);
		// Hidden at start; uiHandler and the two buttons below make it visible or gone as the
		// keyboard and emoji panel change.
		bottomContainer.setVisibility(View.INVISIBLE);
		emojiButton = (ImageButton) findViewById(R.id.ibEmoji);
		hidePanButton = (ImageButton) findViewById(R.id.ibHidePan);
		//表情按钮的点击事件
		emojiButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomContainer.setVisibility(View.VISIBLE);
				emojiLayout.showEmojiView();
				belowEditLayout.setVisibility(View.GONE);
			}
		});
		// 隐藏键盘
		hidePanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When the emoji panel is open, this button closes it and brings back the area
				// below the editor; otherwise it hides the soft keyboard.
				if (emojiLayout.isEmojiViewShown()) {
					emojiLayout.hideEmojiView(false);
					bottomContainer.setVisibility(View.GONE);
					belowEditLayout.setVisibility(View.VISIBLE);
				} else {
					DeviceUtils.hideKeyboard(PregnancyPublishActivity.this);
				}
			}
		});
	}

	/** 初始化头部布局 */
	@SuppressLint("ResourceAsColor")
	private void initTitleBar() {
		getTitleBar().setCustomTitleBar(R.layout.layout_publish_head);
		titleContainer = (RelativeLayout) findViewById(R.id.publish_title_container);
		leftButton = (ImageView) findViewById(R.id.publish_iv_left);
		titleText = (TextView) findViewById(R.id.publish_tv_title);
		rightButton = (TextView) findViewById(R.id.publish_tv_right);

		setTitleBarStyle();
	}

	private void initPhotoViews() {
		photoScrollView = (HorizontalScrollView) findViewById(R.id.hsPhoto);
		// The screen width minus four spacings, split into three equal slots. For example, a width
		// of 1080 with a spacing of 20 gives (1080 - 80) / 3 = 333.
		photoSize = (DeviceUtils.getScreenWidth(getApplicationContext()) - (int) getResources().getDimension(R.dimen.space_xs) * 4) / 3;
		for (int i = 0; i < photoViews.length; i++) {
			photoViews[i] = (LoaderImageView) findViewById(photoIds[i]);
			LinearLayout.LayoutParams maParams = (LinearLayout.LayoutParams) photoViews[i].getLayoutParams();
			maParams.height = photoSize;
			maParams.width = photoSize;
			photoViews[i].requestLayout();
		}
		// The slots are looked up again and given this activity as click listener, so onClick
		// routes every slot to onPhotoClick.
		for (int i = 0; i < photoViews.length; i++) {
			photoViews[i] = (LoaderImageView) findViewById(photoIds[i]);
			photoViews[i].setOnClickListener(this);
		}

	}
	private boolean resumed = true;
	/** 请求是否已经完成 */
	private boolean requestFinished = false;
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}
	/**
	 * 获得上个页面传来的参数
	 */
	private void readIntentExtras() {
		try {
			forumId = getIntent().getIntExtra(EXTRA_ID, 0);
			forumName = getIntent().getStringExtra(EXTRA_FORUM_NAME);
			limitImage = getIntent().getIntExtra(EXTRA_LIMIT_COUNT, 3);
			mustTag = getIntent().getBooleanExtra(EXTRA_MUST_TAG, false);
			packageId = getIntent().getIntExtra(EXTRA_PACKAGE_ID,0);
			packageUserId = getIntent().getIntExtra(EXTRA_PACKAGE_USER_ID,0);
			// A forum id carried as a URI parameter replaces the extra, but only when it is
			// present and numeric.
			if (UIInterpreterParam.hasParams(getIntent())) {
				String id = UIInterpreterParam
						.getParam(UIParam.FORUM_ID, getIntent());
				if (!StringUtils.isNull(id)) {
					if (StringUtils.isNumeric(id)) {
						int iid = StringUtils.toInt(id);
						forumId = iid;
					}
				}
			}
			LogUtils.debug(LOG_TAG, "传入ID为：" + forumId);
			markList = (List<BlockMarkModel>) getIntent().getSerializableExtra(EXTRA_LIST_MARK);
			markModel  = (BlockMarkModel) getIntent().getSerializableExtra(EXTRA_MARK_MODEL);
			// Tags whose name contains "全部" are removed from the selectable list. A missing or
			// empty list is replaced by a new one, and markModel is reset to a blank model even if
			// one was passed.
			if (markList != null && markList.size() > 0) {
				Iterator<BlockMarkModel> iterator = markList.iterator();
				while (iterator.hasNext()) {
					BlockMarkModel model = iterator.next();
					if (model.name.contains("全部")) {
						iterator.remove();
					}
				}
			}else{
				markList = new ArrayList<BlockMarkModel>();
				markModel = new BlockMarkModel();
			}

			title = getIntent().getStringExtra(EXTRA_TITLE);
			content = getIntent().getStringExtra(EXTRA_CONTENT);
			picturePaths = (List<String>) getIntent().getSerializableExtra(EXTRA_PICTURE_FILE_PATHS);
			if (picturePaths == null) {
				picturePaths = new ArrayList<String>();
			}else{
				picturePathCount = picturePaths.size();
			}
			// With no tags, the forum's block info is requested. The answer arrives through
			// onEventMainThread(GetBlockInfoCacheEvent), which fills markList and the must-tag
			// flag.
			if (markList.size() == 0){
				CommunityController.getInstance().requestBlockInfo(getApplicationContext(), forumId);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles the block-info answer requested in readIntentExtras. It replaces the tag list and
	 * preselects the default tag, then takes must_tag and limit_image from the forum data and
	 * updates the tag label to match.
	 */
	public void onEventMainThread(GetBlockInfoCacheEvent event) {
		if (event.blockInfoModel != null) {
			if (event.blockInfoModel.tags != null) {
				markList = event.blockInfoModel.tags;
				selectDefaultTag();
			}
			if (event.blockInfoModel.data != null) {
				mustTag = event.blockInfoModel.data.must_tag;
				limitImage = event.blockInfoModel.data.limit_image;
				if (mustTag) {
					markTitleText.setText("选择标签 （必选）");
				} else {
					markTitleText.setText("选择标签");
				}
			}
		}

	}

	/**
	 * Clears every tag's selection, then selects each tag named "晒单" and shows its name. If more
	 * than one tag has that name, the last one becomes markModel.
	 */
	private void selectDefaultTag(){
		if (markList!=null) {
			if (markList.size()!=0) {
				for(BlockMarkModel b:markList){
					  b.isSelect = false;
					  if("晒单".equals(b.name)){
						  b.isSelect = true;
						  markModel = b;
						  markText.setText(markModel.name);
					  }
				}
			}
		}
	}

	/**
	 * 用户退出确认对话框
	 * */
	private void confirmExit() {
		// While the emoji panel is open, a back or left-button press only closes the panel and
		// returns; the exit dialog appears on the next press.
		if (emojiLayout != null) {
			if (emojiLayout.isEmojiViewShown()) {
				bottomContainer.setVisibility(View.GONE);
				emojiLayout.hideEmojiView(false);
				belowEditLayout.setVisibility(View.VISIBLE);
				return;
			}
		}
		final XiuAlertDialog dialog = new XiuAlertDialog(this, "提示", getResources().getString(R.string.share_pre_pregnancy_package_exit_tips));
		dialog.setListener(new XiuAlertDialog.onDialogClickListener() {

			@Override
			public void onOk() {
				dialog.close();
				// Confirming finishes the screen without saving anything, so typed text and picked
				// pictures are lost.
				finish();
			}

			@Override
			public void onCancle() {
				dialog.close();
			}
		});
		dialog.show();
	}

	/**
	 * 内容发布
	 * */
	private void publish() {
		try {
			if (!NetWorkStatusUtil.isNetworkAvailable(this)) {
				ToastUtils.show(this, getResources().getString(R.string.network_error_no_network));
			} else {
				String title = titleEdit.getText().toString();
				String content = contentEdit.getText().toString();
				if (TextUtils.isEmpty(title)) {
					ToastUtils.show(this, "写个响亮的标题吧~");
				} else if (Helper.getWordCount(title) < 2) {
					ToastUtils.show(this, " 标题要在2-30个汉字之间哦~");
				} else if (Helper.getWordCount(title) > 30) {
					ToastUtils.show(this, "标题要在2-30个汉字之间哦~");
				} else if(TextUtils.isEmpty(content)){
					ToastUtils.show(this,"您还没有输入任何内容");
				}else if (Helper.getWordCount(EmojiConversionUtil.getInstance().clearEmoji(ExpressionController.getInstance().clearExpression(content))) < 6) {
						ToastUtils.show(this, "内容太少啦~");
				} else if (mustTag && (markModel == null || markModel.id <= 0)) {
					ToastUtils.show(this, "请选择话题标签");
					// When a tag is required, the tag dialog opens straight after the toast so the
					// user can pick one.
					showMarkDialog();
				}else{
					startSend();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//开始发布帖子的操作
	private void startSend(){
		// Cancelling the progress dialog cancels any task and clears sending, so the next publish
		// can build a new task.
		progressDialog = new PhoneProgressDialog();
		progressDialog.showDialog(PregnancyPublishActivity.this, "发布中", new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if (sendTask != null) {
					sendTask.cancel(true);
				}
				sending = false;
			}
		});
		String ip = DeviceUtils.getIpAddress(getApplicationContext());
		submitPost(ip);
	}



	/**
	 * 提交帖子 走异步任务
	 * */
	private void submitPost(String ip) {
		try {
			if (sending) {
				if (progressDialog != null) {
					progressDialog.dismissDialog(PregnancyPublishActivity.this);
				}
			} else {
				sendTask = new SendTask(ip,titleEdit.getText().toString(),contentEdit.getText().toString());
				boolean uploadImage = false;
				if (picturePaths != null && picturePaths.size() > 0) {
					// uploadUrlList is the list of pictures still waiting to upload. It starts as
					// picturePaths minus paths already in uploadedUrls and URLs already on the
					// remote image host.
					final List<String> uploadUrlList = new ArrayList<String>();
					uploadUrlList.addAll(picturePaths);
					for (String string : picturePaths) {
						if (uploadedUrls.contains(string) || string.startsWith("http://sc.seeyouyima.com/")) {
							uploadUrlList.remove(string);
						}
					}
					for (String string : picturePaths) {
						//防止重复的检测
						if (!uploadedUrls.contains(string)) {
							if (!string.startsWith("http://sc.seeyouyima.com/")) {
								// 一定是本地路径 先上传图片
								uploadImage = true;
								LogUtils.debug(LOG_TAG, "上传图片 url:" + string);
								UnUploadPicModel model = new UnUploadPicModel();
								model.strFilePathName = string;
								model.strFileName = StringUtils
										.getFileName(string);
								ImageUploader.getInstance().upload(model, null, new ImageUploadListener() {

									@Override
									public void onSuccess(String url) {
										// Each success adds the returned URL to uploadedUrls and
										// removes that URL from the pending list if it is there.
										// The task runs once the pending list is empty.
										try { // 防止程序异常崩溃
											LogUtils.debug(LOG_TAG, "上传图片成功，url" + url);
											uploadedUrls.add(url);
											if (uploadUrlList.contains(url)) {
												uploadUrlList.remove(url);
												LogUtils.debug(LOG_TAG,
														"上传图片成功，还剩下：" + uploadUrlList.size());
											}

											if (uploadUrlList.size() == 0) {
												if (sendTask!=null) {
													sendTask.execute();
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onProcess(String file,
											int percent) {
										// 上传图片的进度
									}

									@Override
									public void onFail(String errorCode,
											String errorMessage, String file) {
										// A failed upload dismisses the progress dialog and shows
										// the file value, or a general message when it is empty.
										// The task is not run, and sending stays false, so
										// publishing can be tried again.
										if (progressDialog != null) {
											progressDialog.dismissDialog(PregnancyPublishActivity.this);
										}
										if (!TextUtils.isEmpty(file)) {
											ToastUtils.show(PregnancyPublishActivity.this, file);
										} else {
											ToastUtils.show(PregnancyPublishActivity.this, "上传图片失败");
										}
									}
								});
							}
						}

					}

					// Every picture was remote or already uploaded, so no upload callback will run
					// the task; it is started here instead.
					if (!uploadImage) { // 没有需要提交的图片
						if (sendTask != null) {
							sendTask.execute();
						}
					}

				} else {
					// 没有图片需要提交，直接发帖子
					if (sendTask != null) {
						sendTask.execute();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null) {
				progressDialog.dismissDialog(PregnancyPublishActivity.this);
			}
		}
	}
	/** 刷新图片View */
	private void refreshPhotos() {
		for (int i = 0; i < photoViews.length; i++) {
			if (i <= picturePaths.size() && i < limitImage) {
				if (i == picturePaths.size()) {
					photoViews[i].setVisibility(View.VISIBLE);
					photoViews[i].setImageBitmap(null);
					photoViews[i].setBackgroundDrawable(null);
					// The first add button, shown when there are no pictures yet, uses the camera
					// drawable; later ones use the plain add drawable.
					if (picturePaths.size() == 0) {
						photoViews[i].setBackgroundResource(R.drawable.apk_all_photo_add_camera_selector);
					} else {
						photoViews[i]
								.setBackgroundResource(R.drawable.apk_all_photo_add_selector);
					}

				} else {
					photoViews[i].setVisibility(View.VISIBLE);
					ImageLoadParams maParams = new ImageLoadParams();
					maParams.width = photoSize;
					maParams.height = photoSize;
					maParams.placeholder = R.color.black_f;
					ImageLoader.getInstance().displayImage(getApplicationContext(),
							photoViews[i], picturePaths.get(i), maParams, null);
				}
			} else {
				photoViews[i].setVisibility(View.GONE);
			}
		}
	}

	/** 选择照片 */
	private void pickPhotos() {
		// The picker limit is the smaller of limitImage and the slot count, minus the passed-in
		// pictures still kept in picturePathCount.
		PhotoActivity.enter(getApplicationContext(),
				photoModels,
				new PhotoConfig(Math.min(limitImage, photoViews.length) - picturePathCount, false,BeanManager
						.getInstance().getUserId(getApplicationContext()),"forumPregnancy"), new OnSelectPhotoListener() {
					@Override
					public void onCancel() {

					}

					@Override
					public void onResultSelect(List<PhotoModel> modelList) {
						// A selection replaces photoModels and every local path in picturePaths,
						// and keeps remote URLs. Their thumbnails are appended after the kept
						// URLs, so the remote pictures always come first.
						if (modelList != null) {
							if (modelList.size() != 0) {
								photoModels.clear();
								photoModels.addAll(modelList);
								if (picturePaths != null) {
									Iterator<String> iterator = picturePaths.iterator();
									while (iterator.hasNext()) {
										String url = iterator.next();
										if (!url.startsWith("http://sc.seeyouyima.com/")) {
											iterator.remove();
										}
									}
								}
								for (PhotoModel photo : modelList) {
									picturePaths.add(photo.UrlThumbnail);
								}
								refreshPhotos();
							}
						}
					}

					@Override
					public void onResultSelectCompressPath(List<String> filePaths) {
						if (filePaths != null) {
							if (filePaths.size() != 0) {
								// Compressed paths are matched to photoModels by position, so this
								// relies on filePaths having the same order as the list from
								// onResultSelect and being no longer. The local entries in
								// picturePaths are then replaced by the compressed paths.
								for(int i=0;i<filePaths.size();i++) {
									String path = filePaths.get(i);
									photoModels.get(i).UrlThumbnail= path;
									photoModels.get(i).compressPath= path;
								}
								if (picturePaths != null) {
									Iterator<String> iterator = picturePaths.iterator();
									while (iterator.hasNext()) {
										String url = iterator.next();
										if (!url.startsWith("http://sc.seeyouyima.com/")) {
											iterator.remove();
										}
									}
								}
								for (String path : filePaths) {
									picturePaths.add(path);
								}
								refreshPhotos();
							}
						}
					}
				});

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		onPhotoClick(v);
	}


	/**
	 * A slot that already holds a picture (index below picturePaths.size()) opens the preview at
	 * that index; a slot past the last picture opens the picker.
	 */
	private void onPhotoClick(View v) {
		try {
			for (int i = 0; i < photoIds.length; i++) {
				if (v.getId() == photoIds[i]) {
					AnalysisClickAgent.onEvent(getApplicationContext(), "fb-tjtp");
					if (picturePaths.size() >= (i + 1)) {// 预览
						// 预览
						clickedPhotoIndex = i;
						int size = picturePaths.size();
						List<PreviewImageModel> listPreviewImage = new ArrayList<PreviewImageModel>();
						for (int k = 0; k < size; k++) {
							PreviewImageModel previewImageModel = new PreviewImageModel();
							previewImageModel.selected = false;
							previewImageModel.url = picturePaths.get(k);

							listPreviewImage.add(previewImageModel);
						}
						LogUtils.debug(LOG_TAG, "进入预览页面：" + listPreviewImage.size());

						PreviewImageActivity.enter(this, true, false, 0,
								listPreviewImage, i,
								new PreviewImageActivity.OnOperationListener() {
									@Override
									public void onDelete(int position) {
										try {
											String url = picturePaths
													.remove(position);
											if (url != null
													&& photoModels != null) {
												boolean picked = false;
												for (PhotoModel model : photoModels) {
													if (url.equals(model.UrlThumbnail)) {
														photoModels
																.remove(model);
														picked = true;
														break;
													}
												}
												// Lowering picturePathCount for a passed-in picture makes room for one more
												// pick in the next pickPhotos call.
												if (!picked) {
													picturePathCount--;
												}
											}
											refreshPhotos();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
					} else {// 添加
						pickPhotos();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Cancelling stops onPostExecute from running on the finished screen, and the static
			// callback is cleared so it does not outlive this screen.
			if (sendTask != null) {
				sendTask.cancel(true);
			}
			resultCallback = null;

			if (scoreToast != null && scoreToast.isShowing())
				scoreToast.dismiss();
			
			ExtendOperationController.getInstance().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message types handled by onExtendOperation: new block tags, and two kinds of automatic
	 * completion that both close the screen.
	 */
	final static int MSG_BLOCK_INFO = -111;
	final static int MSG_AUTO_DONE = -1234;
	final static int MSG_AUTO_FAIL = -1235;

	@Override
	public void onExtendOperation(int type, Object object) { // 订阅消息响应
		try {
			if (type == MSG_BLOCK_INFO) {
				ArrayList<BlockMarkModel> tags = (ArrayList<BlockMarkModel>) object;
				if (tags != null && tags.size() > 0) {
					markList = tags;
					initMarkLayout();
				}
			}

			if (type == MSG_AUTO_DONE) {
				finish();
			}

			if (type == MSG_AUTO_FAIL) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复选择图片的时候调用，并进行显示
	 */
	private void restorePictures() {
		try {
			refreshPhotos();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// 初始化分享区域，默认隐藏
	private void initShareLayout() {
		shareLayout = (LinearLayout) findViewById(R.id.linearShare);
		shareLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		confirmExit();
	}

	/** 选择标签 */
	private void initMarkLayout() {
		markLayout = (LinearLayout) findViewById(R.id.linearMark);
		markText = (TextView) findViewById(R.id.tvMark);
		markTitleText = (TextView) findViewById(R.id.tvMarkTitle);

		// 标签的设置初始化
		if (mustTag) {
			markTitleText.setText("选择标签 （必选）");
		} else {
			markTitleText.setText("选择标签");
		}

		if (markModel != null && markModel.id > 0) {
			markText.setText(markModel.name);
		}else{
			selectDefaultTag();//让默认是"晒单"
		}

		markLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalysisClickAgent.onEvent(PregnancyPublishActivity.this, "fb-tjbq");
				showMarkDialog();
			}
		});

	}

	/**
	 * True if the text contains any of the listed question words, or a full-width or ASCII
	 * question mark, anywhere in it; for example "怎么选" matches.
	 */
	private boolean isQuestion(String text) {
		Pattern p = Pattern
				.compile("怎么|什么|多久|多少|可以|吗|求助|帮|？|\\?");
		Matcher m = p.matcher(text);
		return m.find();
	}

	private void showQuestionTip() {
		String t = titleEdit.getText().toString();
		if (isQuestion(t)) {
			// Users whose identity is "2" get the help_ask_tips text; all others get
			// help_title_tips.
			if (BeanManager.getInstance().getUserIdentity().equals("2")) {
				ToastUtils.showResource(getApplicationContext(), R.string.help_ask_tips);
			} else {
				ToastUtils.showResource(getApplicationContext(), R.string.help_title_tips);
			}
		}
	}


	private int helpMode;
	/** 话题 Dialog */
	private void showMarkDialog() {
		if (markModel == null || markModel.id == 0) {
			Iterator<BlockMarkModel> it = markList.iterator();
			while (it.hasNext()) {
				BlockMarkModel b = it.next();
				b.isSelect = false;
			}
		}
		String desc;
		String t = titleEdit.getText().toString();
		if (isQuestion(t)) {
			if (BeanManager.getInstance().getUserIdentity().equals("2")) {
				desc = getResources().getString(R.string.help_ask_tips);
			} else {
				desc = getResources().getString(R.string.help_title_tips);
			}
		} else {
			desc = getResources().getString(R.string.please_choose_help_tag);
		}
		markDialog = new MarkDialog(this, markList, desc) {

			@Override
			public void onMarkSelected(boolean select, BlockMarkModel markModel) {
				// A non-null pick becomes the screen's markModel and sets helpMode to 1 for the
				// tag named "求助", 0 otherwise. Only tags with the same id stay selected, which
				// keeps the list's flags in line with markModel.
				if (select) {
					if (markModel == null) {
						ToastUtils.show(PregnancyPublishActivity.this.getApplicationContext(), "请选择话题标签");
					} else {
						PregnancyPublishActivity.this.markModel = markModel;
						markText.setText(PregnancyPublishActivity.this.markModel.name);
						helpMode = markModel.name.equals("求助") ? 1 : 0;
						for(BlockMarkModel b:markList){
							if(PregnancyPublishActivity.this.markModel.id == b.id){
								b.isSelect = true;
							}else{
								b.isSelect = false;
							}
						}
					}
				} else {
					// When the dialog is closed without a pick and no tag was chosen before, the
					// selection flags are cleared again.
					if (PregnancyPublishActivity.this.markModel == null
							|| PregnancyPublishActivity.this.markModel.id == 0) {
						Iterator<BlockMarkModel> it = markList.iterator();
						while (it.hasNext()) {
							BlockMarkModel b = it.next();
							b.isSelect = false;
						}
					}
				}
			}
		}; // start
		markDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				RelativeLayout layout = (RelativeLayout) v;
				TextView title = (TextView) layout.getChildAt(0);
				String text = title.getText().toString();
				// Tapping the first row shows help_tag_tips, but only when that row's first child
				// text is "求助".
				if (position == 0 && "求助".equals(text)) {
					ToastUtils.showResource(getApplicationContext(),
							R.string.help_tag_tips);
				}
			}
		});
		markDialog.show();
	}

	/** 初始化表情 */
	private void initEmojiLayout() {
		try {
			emojiLayout = (EmojiLayout) findViewById(R.id.emojiLayout);
			// Links the panel to the bottom bar's emoji button and the body editor, so
			// initBottomBar and initEditors must have run before this.
			emojiLayout.setIbEmojiKeyboard(emojiButton);
			emojiLayout.setEtContent(contentEdit);
			emojiLayout.setActivity(this);
			emojiLayout.setOnEmojiViewShowListener(new EmojiLayout.OnEmojiViewShowListener() {

				@Override
				public void onHide() {
					try {
						// When the panel closes while the title has focus, the button shows the
						// no-emoji icon, matching the title's focus listener in bindListeners.
						if (getCurrentFocus() != null && getCurrentFocus().equals(titleEdit)) {
							emojiButton.setImageResource(R.drawable.apk_tata_no_emotion);
						} else {
							emojiButton.setImageResource(R.drawable.btn_emoji_selector);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onShow() {
					try {
						emojiButton.setImageResource(R.drawable.apk_all_keyboard_selector);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void bindListeners() {
		rootLayout.setOnKeyboardListener(new ResizeLayout.OnKeyboardListener() {
			@Override
			public void onKeyboardHide() {
				// Hiding is delayed by 100 ms while showing is sent at once, so that when the
				// keyboard closes because the emoji panel opened, the panel's state is already set
				// by the time uiHandler checks it.
				uiHandler.sendEmptyMessageDelayed(0, 100);
			}

			@Override
			public void onKeyboardShow() {
				uiHandler.sendEmptyMessage(1);
			}
		});
		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				int masked = motionEvent.getAction() & MotionEvent.ACTION_MASK;
				v.getParent().requestDisallowInterceptTouchEvent(true); // 触摸时不让父布局拦截事件，抬起后恢复
				switch (masked) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				// Returning false lets the EditText still handle the touch for cursor and
				// scrolling.
				return false;
			}
		});
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					emojiButton.setImageResource(R.drawable.btn_emoji_selector);
					if (emojiLayout != null) {
						emojiLayout.setCanInputEmoji(true);
					}
				}
			}
		});
		// The title does not accept emoji: when it gains focus, emoji input is turned off and the
		// panel is given a tip to show instead.
		titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					emojiButton.setImageResource(R.drawable.apk_tata_no_emotion);
					if (emojiLayout != null) {
						emojiLayout.setCanInputEmoji(false);
						emojiLayout.setCantInputTip("标题不能输入表情哦~");
					}
				}
			}
		});
	}

	/**
	 * Any CommunityHttpEvent finishes the screen. SendTask posts one when the server answers with
	 * status 430.
	 */
	public void onEventMainThread(CommunityHttpEvent event) {
		finish();
	}

	/**
	 * True from SendTask.onPreExecute until the task finishes or is cancelled. submitPost checks
	 * it so a second publish does not start a second task.
	 */
	private boolean sending = false;
	private SendTask sendTask;
	private int limitImage = 3;

	/**
	 * Pictures reported as uploaded by ImageUploader. submitPost skips them on a retry, and a
	 * successful publish clears the list.
	 */
	private List<String> uploadedUrls = new ArrayList<String>();
	private AddScoreToast scoreToast;

	/** 发帖请求 */
	private class SendTask extends AsyncTask<Void, Void, Object> {

		private String ip = "";
		private String title;
		private String content;

		public SendTask(String ip, String title, String content) {
			this.ip = ip;
			this.title = title;
			this.content = content;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the request starts, so that a publish tapped while
			// uploads are still under way builds a new task that will not send.
			sending = true;
		}

		@Override
		protected Object doInBackground(Void... params) {

			return request(params);
		}

		/**
		 * Returns null when building or sending the request throws; onPostExecute treats null as a
		 * failure.
		 */
		protected Object request(Void... params) {
			HttpResult result = null;
			try {
				String title = this.title;
				String content = this.content;
				int markId = markModel != null ? markModel.id : 0;
				int pregnancyId = BeanManager.getInstance().getPregnancyId();
				CommunityHttpManager manager = new CommunityHttpManager(
						BeanManager.getInstance().getContext());
				HttpHelper hp = new HttpHelper();

				result = manager.publishTopic(hp, ip, forumId, markId, title, content,
						false, picturePaths, pregnancyId, helpMode,false,packageUserId,packageId);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return result;
		}

		/** 请求取消时调用，放到了UI线程中 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			sending = false;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			try {
				HttpResult result = (HttpResult) object;
				sending = false;
				requestFinished = true;
				// On success, it reads topic_id and score from the JSON body. A positive score
				// shows the score toast; otherwise it shows a plain success message.
				if (result != null && result.isSuccess()) {
					if (progressDialog != null) {
						progressDialog.dismissDialog(PregnancyPublishActivity.this);
					}
					JSONObject obj = new JSONObject(result.getResult()
							.toString());
					int topicId = StringUtils.getJsonInt(obj, "topic_id");
					int score = StringUtils.getJsonInt(obj, "score");
					if (score > 0) {
						scoreToast = new AddScoreToast(PregnancyPublishActivity.this, score, new Handler(), 1000);
						scoreToast.show();
					} else {
						ToastUtils.show(getApplicationContext(), "发布成功");
					}
					
					// After success the uploaded list is cleared, the caller gets the forum id,
					// and other listeners are told through message -891. The screen then finishes
					// after a 1000 ms delay so the toast can be seen.
					uploadedUrls.clear();
					if (null != resultCallback) {
						resultCallback.call(forumId);
					}

					// 通知删除自动保存的草稿
					ExtendOperationController.getInstance().notifyOperation(-891,"");
					LogUtils.debug(LOG_TAG, "publish handleAutoSaveDraft delete sucess");
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);

				} else {
					// Status 430 posts a CommunityHttpEvent with the forum id;
					// onEventMainThread(CommunityHttpEvent) finishes this screen when it receives
					// it.
					if (result != null && result.getFailedStatusCode() == 430) { // 发帖失败 检测自己是否被封号
						EventBus.getDefault().post(new CommunityHttpEvent(forumId, 0));
					}

					if (progressDialog != null) {
						progressDialog.dismissDialog(PregnancyPublishActivity.this);
					}
					// The general failure toast appears only when there is no result or no error
					// message; the caller's callback gets 0.
					if (result == null || StringUtils.isNull(result.getErrorMsg())) {
						ToastUtils.show(getApplicationContext(), "发布失败");
					}
					if (null != resultCallback) {
						resultCallback.call(0);
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failure here, for example a body that is not valid JSON, still dismisses the
				// progress dialog. sending was already cleared at the top of this method.
				if (progressDialog != null) {
					progressDialog.dismissDialog(PregnancyPublishActivity.this);
				}
			}
		}

	}

}
