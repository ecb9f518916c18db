/*
 * Feedback screen: a ListView whose header holds a form (question type, content, QQ, phone, up to
 * three photos), followed by the list of earlier feedback, which loads page by page as the user
 * scrolls. Loading and posting go through the injected FeedBackControllerNew, and results come
 * back as GetFeedBackEvent and PostFeedBackEvent in the onEventMainThread methods. The first-page
 * event also supplies the question types (ftags/tagNames) and contact data that prefill the form.
 * Submitting is a chain: validate, show a progress dialog, upload any local images not yet
 * uploaded, then post. The submitting flag blocks a second chain while one is running.
 */
package com.oblatia.youzijie.ui.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.utils.StringToolUtils;
import com.oblatia.ecobase.utils.TongJi;
import com.oblatia.framework.imageuploader.ImageUploadListener;
import com.oblatia.framework.imageuploader.ImageUploader;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.photo.PhotoActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.PreviewImageActivity.OnOperationListener;
import com.oblatia.framework.ui.photo.listener.OnSelectPhotoListener;
import com.oblatia.framework.ui.photo.model.PhotoConfig;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PreviewImageModel;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.framework.ui.views.ListViewFooterController;
import com.oblatia.framework.ui.views.ListViewFooterController.ListViewFooterState;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.dialog.PhoneProgressDialog;
import com.oblatia.framework.ui.widgets.wheel.OneWheelModel;
import com.oblatia.framework.ui.widgets.wheel.WheelCallBackListener;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.youzijie.R;
import com.oblatia.youzijie.controller.my.FeedBackControllerNew;
import com.oblatia.youzijie.controller.my.FeedBackControllerNew.GetFeedBackEvent;
import com.oblatia.youzijie.controller.my.FeedBackControllerNew.PostFeedBackEvent;
import com.oblatia.youzijie.data.QuestionReportDO;
import com.oblatia.youzijie.data.QuestionReportDO.DataDO;
import com.oblatia.youzijie.data.QuestionReportDO.FtagsDO;
import com.oblatia.youzijie.ui.base.BaseUserActivity;
import com.oblatia.youzijie.ui.view.FeedBackWheelDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 消息反馈
 */
public class FeedBackActivity extends BaseUserActivity implements
		OnClickListener {

	/**
	 * Upper bound on the photo slots that refreshPhotoViews will show, matching the three ids in
	 * photoViewIds.
	 */
	private static final int MAX_PHOTO_COUNT = 3;
	@Inject
	FeedBackControllerNew feedBackControllerNew;
	private ListView listView;
	private LoadingView loadingView;
	private View footerView;
	private EditText qqEdit;
	private EditText phoneEdit;
	private EditText contentEdit;
	private RelativeLayout tagsLayout;
	private TextView tagsText;
	private Button submitButton;
	/**
	 * The list backing FeedBackAdapter; the adapter keeps this same reference, so edits here show
	 * after notifyDataSetChanged.
	 */
	private List<DataDO> feedBackList = new ArrayList<DataDO>();
	/**
	 * True while a next-page request is in flight, so that repeated idle scroll events do not fire
	 * duplicate requests.
	 */
	private boolean loadingMore = false;
	private ListViewFooterController footerController = ListViewFooterController.getInstance();
	private FeedBackAdapter adapter;
	/**
	 * Snapshot of the three form fields, filled by readInputs.
	 */
	private String content, qq, phone;
	/**
	 * Guards the upload-then-post chain; it is cleared on post result, upload failure, exception
	 * or dialog cancel.
	 */
	private boolean submitting;
	private PhoneProgressDialog progressDialog;
	private QuestionReportDO report;

	// 图片
	private int[] photoViewIds = { R.id.publish_iv1, R.id.publish_iv2,
			R.id.publish_iv3 };
	/**
	 * Filled in initPhotoViews by looking up each id in photoViewIds, so the index i means the
	 * same slot in both arrays.
	 */
	private LoaderImageView[] photoViews = new LoaderImageView[photoViewIds.length];
	/**
	 * Compressed local file paths, index-aligned with photoModels; these are what get uploaded and
	 * sent with the feedback.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Current photo selection; its size decides which slots show a photo, an add button or
	 * nothing.
	 */
	private List<PhotoModel> photoModels = new ArrayList<PhotoModel>();
	/**
	 * Side length in pixels of each square photo slot; it is recomputed from screen width in
	 * initPhotoViews.
	 */
	private int photoSize = 50;
	/**
	 * Collects URLs reported by successful uploads; uploadImages skips any path found here.
	 */
	private List<String> uploadedUrls = new ArrayList<String>();

	// 问题类型列表
	private List<QuestionReportDO.FtagsDO> ftags = new ArrayList<QuestionReportDO.FtagsDO>();
	// 问题类型名称
	private List<String> tagNames = new ArrayList<String>();
	// 选中的问题类型
	private int selectedTag = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Controller setup happens after the base activity's onCreate, so the injected controller
		// is used only once the screen is built.
		feedBackControllerNew.init();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		getTitleBar().setTitle(getResources().getString(R.string.title_feedback));
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.lv);
		loadingView = (LoadingView) findViewById(R.id.loading_view);

		// The form is inflated with no parent and added as a list header, so it scrolls together
		// with the feedback list.
		View header = getLayoutInflater().inflate(
				R.layout.header_feedback_new_list, null);
		tagsLayout = (RelativeLayout) header.findViewById(R.id.rl_tags);
		tagsText = (TextView) header.findViewById(R.id.tv_tags);
		submitButton = (Button) header.findViewById(R.id.btn_fankui);
		qqEdit = (EditText) header.findViewById(R.id.et_qq);
		phoneEdit = (EditText) header.findViewById(R.id.et_phone);
		contentEdit = (EditText) header.findViewById(R.id.et_content);

		listView.addHeaderView(header);

		// The footer view comes from a shared controller singleton; every load path later switches
		// it between LOADING, NORMAL, COMPLETE and ERROR.
		footerView = footerController.getFooterView(LayoutInflater.from(this));
		listView.addFooterView(footerView);

		// 图片
		initPhotoViews();

		setupInputView();
	}

	@Override
	public void initLogic() {
		// 刷新图片控件
		refreshPhotoViews();

		// Slots are drawn empty first (only the add button, since photoModels is empty), then the
		// first page is requested.
		loadFirstPage();
	}

	/**
	 * 加载第一页
	 */
	private void loadFirstPage() {
		footerController.setFooterState(footerView, ListViewFooterState.LOADING,"");
		loadingView.setStatus(111101);

		// First page has no cursor; the last argument is false here, while the tag click handler
		// passes true when it needs the tag dialog once data arrives.
		feedBackControllerNew.loadFeedBack("", "", false, false);
	}

	/**
	 * 加载下一页
	 *
	 */
	private void loadNextPage(String id) {
		footerController.setFooterState(footerView, ListViewFooterState.LOADING,"");
		// The cursor id is the created_at value of the last loaded item, taken in the scroll
		// listener.
		feedBackControllerNew.loadFeedBack("next", id, true, false);
	}

	/**
	 * 读取输入内容
	 */
	private void readInputs() {
		// Also called again in postFeedBack, so text edited while images upload is what gets
		// posted.
		content = contentEdit.getText().toString();
		qq = qqEdit.getText().toString();
		phone = phoneEdit.getText().toString();
	}

	@Override
	public void setListener() {
		tagsLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tags come from the first-page response; if none are loaded yet, the page is
				// fetched again with the dialog flag so the picker opens when tags arrive.
				if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
					if (tagNames.size() > 0) {
						showTagDialog();
					} else {
						feedBackControllerNew.loadFeedBack("", "", false, true);
					}
				} else {
					ToastUtils.showToastRes(getApplicationContext(),
							R.string.network_broken);
				}
			}
		});

		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				TongJi.onEvent("bzyfk-tjfk");

				readInputs();
				// The controller decides whether the inputs are valid; selectedTag is still -1
				// until a type is picked in the dialog.
				if (feedBackControllerNew.checkFeedBack(content, qq, phone, selectedTag)) {
					startSubmit();
				}
			}
		});

		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					// With no items there is no created_at cursor to page from.
					if (feedBackList.size() == 0) {
						return;
					}
					// Index of the last item in feedBackList; for example, 10 items give count 9,
					// and feedBackList.get(9).created_at becomes the next-page cursor.
					int count = adapter.getCount() - 1;
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& !loadingMore && view.getLastVisiblePosition() >= count) {
						// Set before the request; handleLoadResult or the null-report branch of
						// onEventMainThread clears it.
						loadingMore = true;

						DataDO feedbackDO = feedBackList.get(count);
						String id = feedbackDO.created_at;
						footerController.setFooterState(footerView, ListViewFooterState.LOADING,"");
						if (!StringUtil.isNull(id)) {
							loadNextPage(id);
						} else {
							// Without a cursor no request is sent and the footer goes straight to
							// COMPLETE.
							ListViewFooterController.getInstance().setFooterState(footerView, ListViewFooterState.COMPLETE,"");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		loadingView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the loading view retries the first page.
				loadFirstPage();
			}
		});
		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The hint is removed once the user types; showSelectedTag and a successful post
				// put the selected type's tips back as the hint.
				contentEdit.setHint("");
			}
		});
		//解决ListView中嵌套EditView上下滑动到边界回弹的问题
		contentEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the finger is down, the ListView is asked not to take the gesture, so the
				// EditText scrolls its own text; on ACTION_UP the list gets scrolling back.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					v.getParent().requestDisallowInterceptTouchEvent(false);
				}
				// Returning false leaves normal EditText touch handling (cursor, selection) in
				// place.
				return false;
			}
		});
	}

	private void setupInputView() {
		// A Scroller, a five-line cap and ScrollingMovementMethod together let long content scroll
		// inside the field instead of growing it.
		contentEdit.setScroller(new Scroller(this));
		contentEdit.setMaxLines(5);
		contentEdit.setVerticalScrollBarEnabled(true);
		contentEdit.setMovementMethod(new ScrollingMovementMethod());

	}

	/**
	 * 问题类别选择器
	 */
	private void showTagDialog() {
		OneWheelModel model = new OneWheelModel();
		model.setVisibleItems(10);
		model.setValues(tagNames.toArray(new String[tagNames.size()]));
		// The wheel opens on the earlier choice, or on the first entry when nothing has been
		// chosen (-1).
		model.setSelectedIndex( (-1 != selectedTag) ? selectedTag : 0);

		FeedBackWheelDialog dialog = new FeedBackWheelDialog(this, model);
		dialog.setOnWheelCallBackListener( new WheelCallBackListener() {

			@Override
			public void onClick(Integer... id) {
				// The wheel index is used directly for both tagNames and ftags, which
				// onEventMainThread builds in the same order.
				selectedTag = id[0];
				showSelectedTag(2);
			}
		});

		dialog.show();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initPhotoViews() {
		// Three slots share the screen width minus six spacings; for example, width 1080 and
		// space_xs 10 give (1080 - 60) / 3 = 340. The cast to int applies to getDimension before
		// the multiply.
		photoSize = (DeviceUtils.getScreenWidth(getApplicationContext()) - (int) getResources()
				.getDimension(R.dimen.space_xs) * 6) / 3;

		for (int i = 0; i < photoViews.length; i++) {
			// Looked up from contentEdit's root view, because the slots sit in the inflated header
			// rather than in the activity's own layout.
			photoViews[i] = (LoaderImageView) contentEdit.getRootView().findViewById(photoViewIds[i]);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photoViews[i].getLayoutParams();
			params.width = photoSize;
			params.height = photoSize;
			photoViews[i].requestLayout();
			photoViews[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the photo slots register the activity itself as their click listener.
		onPhotoClick(v);
	}

	/**
	 * 上传图片 点击事件
	 *
	 * @param v
	 */
	private void onPhotoClick(View v) {
		try {
			for (int i = 0; i < photoViewIds.length; i++) {
				if (v.getId() == photoViewIds[i]) {
					MobclickAgent.onEvent(getApplicationContext(), "fb-tjtp");
					// A slot holding a photo opens the preview; the first empty slot (the add
					// button) opens the picker. For example, with 2 photos, clicking slot index 2
					// gives 2 >= 3, which is false, so the picker opens.
					if (photoModels.size() >= i + 1) {
						int count = photoModels.size();
						List<PreviewImageModel> ls = new ArrayList<PreviewImageModel>();
						for (int j = 0; j < count; j++) {
							PreviewImageModel model = new PreviewImageModel();
							model.isVideo = false;
							model.url = photoModels.get(j).Url;
							ls.add(model);
						}
						LogUtils.log("VelmefenActivity", "进入预览页面：" + ls.size());
						// The preview starts at the clicked index i and shows every selected
						// photo.
						PreviewImageActivity.enterActivity(this, true, false, 0,
								ls, i, new OnOperationListener() {
						@Override
						public void onDelete(int position) {
							try {
								LogUtils.log("VelmefenActivity", "------->onDelete position:" + position);
								// The same index is removed from both lists to keep photoModels
								// and imagePaths aligned.
								photoModels.remove(position);
								imagePaths.remove(position);
								// 更新UI
								refreshPhotoViews();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					openPhotoPicker();
				}
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 打开图片选择器
	 */
	private void openPhotoPicker() {
		PhotoConfig config = new PhotoConfig(1, false,
				feedBackControllerNew.getUserId());
		// The current photoModels are passed in as the existing selection, and the picker's result
		// replaces them.
		PhotoActivity.enterActivity(getApplicationContext(), photoModels,
				config, new OnSelectPhotoListener() {// 处理返回数据

			@Override
			public void onResultSelect(List<PhotoModel> photoList) {
				if (photoList == null || photoList.size() == 0) {
					return;
				}
				// The whole selection is replaced, not appended to.
				photoModels.clear();
				photoModels.addAll(photoList);
				// 刷新图片控件
				refreshPhotoViews();
			}

			@Override
			public void onResultSelectCompressPath(List<String> compressPhotoList) {
				if (compressPhotoList == null || compressPhotoList.size() == 0) {
					return;
				}
				// Compressed paths are matched to photoModels by position, so the compressed image
				// becomes both the local thumbnail and the upload source.
				for (int i = 0; i < compressPhotoList.size(); i++) {
					String url = compressPhotoList.get(i);
					// 存储到图片的压缩路径，用于本地预览
					photoModels.get(i).UrlThumbnail = url;
					photoModels.get(i).compressPath = url;
				}
				imagePaths.clear();
				imagePaths.addAll(compressPhotoList);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	/**
	 * 刷新上传图片框
	 */
	private void refreshPhotoViews() {
		// Slots below photoModels.size() show photos, the slot at exactly that size becomes the
		// add button, and later slots are hidden. For example, with 1 photo: slot 0 shows it, slot
		// 1 is the add button and slot 2 is hidden; with 3 photos there is no add slot.
		for (int i = 0; i < photoViews.length; i++) {
			if (i > photoModels.size() || i >= MAX_PHOTO_COUNT) {// index大于size
																	// 就移除，保证占位用
				photoViews[i].setVisibility(View.GONE);
				continue;
			} else if (i == photoModels.size()) {// 刚好加1 去设置添加的图片
				photoViews[i].setVisibility(View.VISIBLE);
				photoViews[i].setImageBitmap(null);
				// The camera style is used only when no photo is selected yet.
				if (photoModels.size() == 0)
					photoViews[i]
							.setBackgroundResource(R.drawable.apk_all_photo_add_camera_selector);
				else
					photoViews[i]
							.setBackgroundResource(R.drawable.apk_all_photo_add_selector);
				continue;
			}
			photoViews[i].setVisibility(View.VISIBLE);
			PhotoModel photoModel = photoModels.get(i);// 取出model
			ImageLoadParams params = new ImageLoadParams();
			// The local thumbnail is preferred, then the original Url; with neither, the slot's
			// background is cleared.
			if (!StringToolUtils.isNull(photoModel.UrlThumbnail))
				ImageLoader.getInstance().displayImage(getApplicationContext(), photoViews[i],
						photoModels.get(i).UrlThumbnail, params, null);
			else if (!StringToolUtils.isNull(photoModel.Url))// 取缩略图失败就取url原图
				ImageLoader.getInstance().displayImage(getApplicationContext(), photoViews[i],
						photoModels.get(i).Url, params, null);
			else
				photoViews[i].setBackgroundDrawable(null);
		}
	}

	private void startSubmit() {
		progressDialog = new PhoneProgressDialog();
		// Cancelling the dialog clears submitting so that a later tap can start again.
		PhoneProgressDialog.showDialog(this, "反馈中",
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						submitting = false;
					}
				});
		uploadImages();
	}

	private void uploadImages() {
		try {
			// A second chain is not started; the dialog just opened for it is dismissed.
			if (submitting) {
				LogUtils.log("VelmefenActivity", "正在反馈中");
				if (progressDialog != null)
					PhoneProgressDialog.dismissDialog(FeedBackActivity.this);
				return;
			}
			submitting = true;

			// With no images, the post is sent straight away.
			if (imagePaths == null || imagePaths.size() <= 0) {
				postFeedBack();
			} else {
				boolean upload = false;
				// Starts as a copy of every local path not yet uploaded, and entries are removed
				// as upload callbacks report them. postFeedBack runs once it is empty.
				final List<String> tempUrls = new ArrayList<String>();
				for (String path : imagePaths) {
					if (!uploadedUrls.contains(path)) tempUrls.add(path);
				}
				for (String path : imagePaths) {
					if (uploadedUrls.contains(path)) {
						continue;
					}
					LogUtils.log("VelmefenActivity", "上传图片 url:" + path);
					upload = true;
					UnUploadPicModel model = new UnUploadPicModel();
					model.strFilePathName = path;
					model.strFileName = StringUtil.getFileName(path);
					// Uploads run in parallel; each onSuccess records its URL and removes it from
					// tempUrls, and the post is sent when tempUrls becomes empty.
					ImageUploader.getInstance().upload(model, null, new ImageUploadListener() {
						@Override
						public void onSuccess(String url) {
							try {
								LogUtils.log("VelmefenActivity", "上传图片成功，url" + url);
								uploadedUrls.add(url);
								if (tempUrls.contains(url)) {
									tempUrls.remove(url);
									LogUtils.log("VelmefenActivity", "上传图片成功，还剩下：" + tempUrls.size());
								}
								if (tempUrls.size() == 0) {
									postFeedBack();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onProcess(String url, int progress) {

						}

						@Override
						public void onFail(String url, String statusCode,
								String errorMessage) {
							// A single failure ends the chain: submitting is cleared and the
							// dialog closed, so the user must submit again.
							submitting = false;
							if (progressDialog != null)
								PhoneProgressDialog.dismissDialog(FeedBackActivity.this);

							if (!TextUtils.isEmpty(errorMessage)) {
								ToastUtils.showToast(getApplicationContext(),
										errorMessage);
							} else {
								ToastUtils.showToast(getApplicationContext(),
										"上传图片失败");
							}
						}
					});
				}
				// Every path was already uploaded in an earlier attempt, so no callback would
				// fire; the post is sent directly.
				if (!upload) {
					postFeedBack();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception in this chain undoes the submitting state the same way an upload
			// failure does.
			submitting = false;
			if (progressDialog != null)
				PhoneProgressDialog.dismissDialog(FeedBackActivity.this);
		}
	}

	private void postFeedBack() {
		readInputs();
		// The type id comes from ftags at selectedTag, the index checkFeedBack was given;
		// imagePaths are sent as the local paths.
		feedBackControllerNew.postFeedBack(content, qq, phone,
				ftags.get(selectedTag).id, imagePaths);
	}

	private void handleLoadResult(boolean loadingMore) {
		// The field is cleared first; the parameter of the same name tells this call whether it is
		// for a next page.
		this.loadingMore = false;
		List<DataDO> array = report.data;
		// A non-empty page is shown; an empty one only sets the footer: NORMAL for an empty first
		// page, COMPLETE for an empty next page, and ERROR when offline.
		if (array != null && array.size() > 0) {
			if (!loadingMore) {
				loadingView.setStatus(0);
			}
			// 显示列表
			showFeedBackList(array, loadingMore);
		} else {
			// Nothing loaded yet and nothing returned: the list is left showing only its
			// background.
			if (feedBackList.size() == 0) {
				listView.setAdapter(null);
				listView.setBackgroundResource(R.drawable.bottom_bg);
			}
			if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
				if (!loadingMore) {
					ListViewFooterController.getInstance().setFooterState(footerView, ListViewFooterState.NORMAL,"");
				} else {
					ListViewFooterController.getInstance().setFooterState(footerView, ListViewFooterState.COMPLETE,"");
				}
			} else {
				ListViewFooterController.getInstance().setFooterState(footerView, ListViewFooterState.ERROR,"");
			}
			if (!loadingMore) {
				loadingView.setStatus(0);
			}
		}
	}

	private void showFeedBackList(List<DataDO> list,
			boolean loadingMore) {
		ListViewFooterController.getInstance().setFooterState(footerView, ListViewFooterState.NORMAL,"");
		// The first page replaces the list, and later pages append to it.
		if (!loadingMore) {
			feedBackList.clear();
		}
		feedBackList.addAll(list);
		// The adapter is created once over feedBackList; later calls only notify it.
		if (adapter == null) {
			adapter = new FeedBackAdapter(this, feedBackList);
			listView.setAdapter(adapter);
			listView.setBackgroundResource(R.drawable.bottom_bg);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void showSelectedTag(int type) {
		// Type 2 (the dialog choice) updates the label and hint; type 1 (from fillContactInfo)
		// does nothing past these null checks.
		if (null == report) {
			return;
		}
		if (null == tagNames) {
			return;
		}
		if (2 == type) {
			tagsText.setText(tagNames.get(selectedTag));
			try {
				contentEdit.setHint(ftags.get(selectedTag).tips);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void fillContactInfo() {
		try {
			if (null != report) {
				// QQ and phone are prefilled from the first-page response.
				qqEdit.setText(report.qq);
				phoneEdit.setText(report.telephone);
			}
			showSelectedTag(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateFooterState(boolean loadingMore) {
		// First-page failure: online, the loading view gets an error status; offline, a toast
		// appears and the list is emptied. A failed next page only sets the footer to COMPLETE.
		if (!loadingMore) {
			if (NetWorkStatusUtils.isNetworkAvailable(getApplicationContext())) {
				loadingView.setStatus(20200001);
			} else {
				ToastUtils.showToastRes(getApplicationContext(),
						R.string.network_broken);
				loadingView.setStatus(0);
				listView.setAdapter(null);
				// Clearing adapter makes the next successful load build a fresh one.
				adapter = null;
				listView.setBackgroundResource(R.drawable.bottom_bg);
				ListViewFooterController.getInstance().setFooterState(footerView, ListViewFooterState.NORMAL,"");
			}
		} else {
			ListViewFooterController.getInstance().setFooterState(footerView, ListViewFooterState.COMPLETE,"");
		}
	}

	public void onEventMainThread(GetFeedBackEvent event) {
		// Stored in a field, because handleLoadResult and showSelectedTag read it from there.
		report = event.report;
		if (report != null) {
			if (!event.isLoadMore) {
				// 第一页
				if (null != report.ftags && report.ftags.size() > 0) {
					ftags.clear();
					ftags.addAll(report.ftags);
					tagNames.clear();
					for (FtagsDO ftag : ftags) {
						tagNames.add(ftag.name);
					}
					// Set when the tag row was tapped before tags were loaded.
					if (event.needShowDialog) {
						showTagDialog();
					}
					fillContactInfo();
					handleLoadResult(false);
				} else {
					updateFooterState(false);
				}
			} else {
				handleLoadResult(true);
			}
		} else {
			// A null report also ends any next-page request, so scrolling can trigger paging
			// again.
			loadingMore = false;
			updateFooterState(event.isLoadMore);
		}
	}

	public void onEventMainThread(PostFeedBackEvent event) {
		PhoneProgressDialog.dismissDialog(this);
		// The dialog is closed and the guard cleared whatever the result, so a new submit is
		// possible.
		submitting = false;
		if (event.success) {
			ToastUtils.showToast(getApplicationContext(), "感谢您的反馈，柚子街会尽快回复您哦~");

			// The posted feedback is shown at the top without reloading the list.
			feedBackList.add(0, event.feedBack);
			if (adapter == null) {
				adapter = new FeedBackAdapter(this, feedBackList);
				listView.setAdapter(adapter);
				listView.setBackgroundColor(getResources().getColor(R.color.white_a));
			} else {
				adapter.notifyDataSetChanged();
			}

			// After success, content, hint and photos are reset; the QQ and phone fields keep
			// their values.
			contentEdit.setText("");
			try {
				contentEdit.setHint(ftags.get(selectedTag).tips);
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (LoaderImageView iv : photoViews) {
				iv.setImageBitmap(null);// 先置空
			}
			photoModels.clear();
			imagePaths.clear();
			refreshPhotoViews();
		} else {
			// On failure, the server's message is shown and the form is left as it was, so the
			// user can retry.
			ToastUtils.showToast(getApplicationContext(), event.result.message);
		}
	}
}
