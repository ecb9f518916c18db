/*
 * Screen for editing and sending a share to Sina Weibo, QQ or QZone through the Umeng social SDK.
 * start() packs the arguments into intent extras. onCreate and onNewIntent read them back with
 * readIntent, bind the views, then call setupContent, which builds a Token, sets the length limit,
 * trims the text and wires the send button. readIntent must run before setupContent, and initViews
 * before it too, because setupContent writes into contentEdit. Sending runs through
 * shareToPlatform, which puts platform content on shareController's social service. postShare2
 * then posts it and reports the outcome through toasts, EventBus ShareEvents and
 * ExtendOperationController.
 */
package com.velmefen.seeyou.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.user.login.Token;
import com.oblatia.app.common.R;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.Helper;
import com.oblatia.framework.biz.common.ShareEvent;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.util.BitmapUtil;
import com.oblatia.framework.imageuploader.ImageUploaderUtil;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

import de.greenrobot.event.EventBus;

public class ShareActivity extends VelmefenActivity {

	/** 分享类型 */
	private int shareType;
	/** 顶部标题文字 */
	private String topTitle;
	/** 内容文字 */
	private String content;
	/** 分享的图片地址 */
	String imageUrl;
	/** 源地址 */
	String fromUrl;
	/** 标题 */
	String title;
	/** 内容输入框 */
	EditText contentEdit;
	/** 限制输入统计 */
	TextView countView;
	/** 最大长度 */
	int maxLength = 140;

	/** 分享请求 */
	ShareController shareController;

	/** 令牌 */
	Token token;

	/** 统计来源类型 */
	private int fromType;

	/** 内容输入监听 */
	private TextWatcher contentWatcher;

	/**
	 * 启动界面
	 * 
	 * @param context
	 * @param shareType
	 *            分享的类型
	 * @param topTitle
	 *            分享界面标题
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param imageUrl
	 *            图片的URL
	 * @param fromUrl
	 *            源地址
	 * @param fromType
	 *            来源类型
	 */
	public static void start(Context context, int shareType, String topTitle,
			String title, String content, String imageUrl, String fromUrl,
			int fromType) {
		Intent intent = new Intent();
		intent.setClass(context, ShareActivity.class);
		// NEW_TASK lets callers start the screen from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("shareType", shareType);
		intent.putExtra("topTitle", topTitle);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("imageUrl", imageUrl);
		intent.putExtra("fromType", fromType);
		// The key "fromurl" is lowercase and must match the key readIntent reads.
		intent.putExtra("fromurl", fromUrl);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, readIntent would read the extras of the first intent instead of the
		// new one.
		setIntent(intent);
		readIntent();
		// setupContent replaces its TextWatcher on every new intent, so the edit box keeps a
		// single listener.
		initViews();
		setupContent();
		updateCountVisibility();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readIntent();
		// The controller is created once per instance: onNewIntent reuses it and onDestroy
		// releases it.
		shareController = new ShareController(this);
		setContentView(R.layout.layout_share_old);
		initViews();
		// Skin colors and backgrounds are applied only at creation, not on a new intent.
		applySkin();
		setupContent();
		updateCountVisibility();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		shareController.release();
	}

	@Override
	public void finish() {
		super.finish();
		DeviceUtils.hideKeyboard(this);
	}

	/**
	 * 初始化View
	 */
	public void initViews() {
		contentEdit = (EditText) findViewById(R.id.share_et_main);
		countView = (TextView) findViewById(R.id.share_tv_count);
		contentEdit.clearFocus();
	}

	@SuppressLint("ResourceAsColor")
	private void applySkin() {
		try {
			SkinEngine.getInstance().setViewBackground(getApplicationContext(),
					findViewById(R.id.rl_base), R.drawable.bottom_bg);
			SkinEngine.getInstance().setViewBackground(getApplicationContext(), (View) contentEdit,
					R.drawable.apk_all_kuang);
			SkinEngine.getInstance().setViewTextColor(getApplicationContext(), contentEdit,
					R.color.black_a);
			SkinEngine.getInstance().setViewTextColor(getApplicationContext(), countView,
					R.color.black_a);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置分享的内容
	 */
	public void setupContent() {
		// A null content becomes empty so the Sina concatenation below does not produce the text
		// "null".
		content = (content == null ? "" : content);
		// 申请令牌
		token = new Token(this, shareType);
		// Token type 2 is Sina. It appends the source URL after a space and allows 140 units;
		// every other type allows 80. An empty fromUrl still adds the space, e.g. "abc" becomes
		// "abc ". Because readIntent reloads content first, a new intent does not append the URL
		// twice.
		if (token.getType() == 2) {
			String sinaurl = StringUtils.isEmpty(fromUrl) ? ""
					: fromUrl;
			content = content + " " + sinaurl;
			maxLength = 140;
		} else {
			maxLength =  80;
		}
		if (!StringUtils.isEmpty(topTitle)) {
			titleBarCommon.setTitle(topTitle);
		}else {
			titleBarCommon.setTitle("贴士分享");
		}
		// An over-limit text blocks only Sina. Other platforms send even when the counter is
		// negative.
		titleBarCommon.setRightButtonRes(R.drawable.selector_publish_send).setRightButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isOverLimit()) {
						if (token.getType() == 2) {// 新浪微博
							ToastUtils.show(ShareActivity.this, "文字超出限制");
							return;
						}
					}
					DeviceUtils.hideKeyboard(ShareActivity.this);
					shareToPlatform();
				}
			});
		
		// 设置内容输入框
		if (Helper.getTextWidth(content) >= maxLength) {
			// Cuts the text to its first maxLength characters once its measured width reaches the
			// limit.
			content = content.substring(0, maxLength);
		}
		if (contentWatcher != null) {
			contentEdit.removeTextChangedListener(contentWatcher);
		}
		contentWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateCountText();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		contentEdit.addTextChangedListener(contentWatcher);
		// setText runs after the watcher is attached, so onTextChanged fires and the counter shows
		// the initial remaining count.
		contentEdit.setText(content);
	}

	/**
	 * 接收传递过来的参数
	 */
	private void readIntent() {
		Intent intent = getIntent();
		// Missing extras default to 0 for the ints and to null for the strings.
		this.shareType = intent.getIntExtra("shareType", 0);
		this.topTitle = intent.getStringExtra("topTitle");
		this.title = intent.getStringExtra("title");
		this.content = intent.getStringExtra("content");
		this.imageUrl = intent.getStringExtra("imageUrl");
		this.fromType = intent.getIntExtra("fromType", 0);
		this.fromUrl = intent.getStringExtra("fromurl");
	}

	/**
	 * 分享到对应的平台：新浪、QQ或QQ空间
	 */
	final void shareToPlatform() {
		try {
			// Any non-Sina token, or a share without an image, goes to Sina by token, then QQ
			// (shareType 4), else QZone.
			if (StringUtils.isEmpty(imageUrl)
					|| token.getType() != 2) {
				// A type 2 token only reaches this inner branch when imageUrl is empty, so Sina
				// here is a text-only share.
				if (token.getType() == 2) {
					SinaShareContent s = new SinaShareContent();
					s.setShareContent(contentEdit.getText().toString());
					s.setTargetUrl(fromUrl);
					s.setTitle(title);
					shareController.getSocialService().setShareMedia(s);
					postShare2();
					return;
				} else if (shareType == 4) {
					// The image's target URL is the image itself, while the share's target URL is
					// fromUrl.
					UMImage u = new UMImage(this, imageUrl);
					u.setTargetUrl(imageUrl);
					// QQ对象
					QQShareContent qq = new QQShareContent();
					qq.setShareContent(contentEdit.getText().toString());// 设置分享文本
					qq.setTargetUrl(fromUrl);// 设置分享url
					qq.setTitle(title);// 设置分享标题
					qq.setShareImage(u);
					shareController.getSocialService().setShareMedia(qq);
					postShare2();
					return;
				} else {
					UMImage u = new UMImage(this, imageUrl);
					u.setTargetUrl(imageUrl);
					QZoneShareContent qz = new QZoneShareContent();
					qz.setShareContent(contentEdit.getText().toString());
					qz.setTargetUrl(fromUrl);
					qz.setTitle(title);
					// 设置图片
					qz.setShareImage(u);
					shareController.getSocialService().setShareMedia(new UMImage(this, imageUrl));
					shareController.getSocialService().setShareMedia(qz);
					postShare2();
					return;
				}
			} else if (token.getType() == 2) {
				// A Sina share with an image depends on fromType. -1001 downloads the image first,
				// -1000 resolves a local path, and any other value sends nothing.
				if (fromType == -1001) {
					// 先下载图片并保存到本地，再分享本地图片
					ImageLoader
							.getInstance()
							.loadImage(getApplicationContext(), imageUrl, 0, 0, new ImageLoader.ImageLoadCallback() {
								@Override
								public void onSuccess(Bitmap bitmap) {
									// The file is named by the current time in milliseconds.
									// ShareImageSaveListener looks for that same name in the cache
									// directory and then calls postShare2, so this share finishes
									// asynchronously.
									String fileName = String.valueOf(System.currentTimeMillis());
									BitmapUtil.saveBitmapInThread(getApplicationContext(), bitmap, fileName,
											new ShareImageSaveListener(ShareActivity.this, fileName));
								}

								@Override
								public void onFail() {
								}
							});
				} else if(fromType == -1000){
					// Overwrites imageUrl with the resolved local file path before building the
					// Sina image.
					imageUrl = ImageUploaderUtil.getFilePathName(getApplicationContext(), imageUrl);
					SinaShareContent s = new SinaShareContent();
					UMImage u = new UMImage(this, imageUrl);
					u.setTargetUrl(imageUrl);
					s.setShareContent(contentEdit.getText().toString());
					s.setTargetUrl(fromUrl);
					s.setTitle(title);
					s.setShareImage(u);
					shareController.getSocialService().setShareMedia(s);
					postShare2();
				}
			}
		} catch (Exception e) {
			// Errors while building content are only logged; the user gets no toast.
			e.printStackTrace();
		}
	}

	/**
	 * 发送分享
	 */
	final void postShare2() {
		// Chooses the platform the same way shareToPlatform does: token type 2 gives SINA,
		// otherwise shareType 4 gives QQ, and anything else gives QZONE.
		shareController.getSocialService().postShare(this, token.getType() == 2 ? SHARE_MEDIA.SINA
				: (shareType == 4 ? SHARE_MEDIA.QQ : SHARE_MEDIA.QZONE),
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA media, int statusCode,
							SocializeEntity entity) {
						// Only status 200 closes the screen. It posts ShareEvent 1 for Sina or 3
						// otherwise, and dispatches operation 10002 or 10001.
						if (statusCode == 200) {
							ToastUtils.show(ShareActivity.this, "分享成功");

							if (token.getType() == 2) {
								EventBus.getDefault().post(
										new ShareEvent(1));
							} else {
								EventBus.getDefault().post(
										new ShareEvent(3));
							}
							ExtendOperationController.getInstance()
									.dispatchOperation(token.getType() == 2 ? 10002
											: 10001,
											"");

							finish();
						} else if (statusCode == 40000) {
							// Status 40000 and every other non-200 status post ShareEvent 2 or 4
							// and dispatch the same operation codes. They differ only in the
							// toast, and the screen stays open.
							if (token.getType() == 2) {
								EventBus.getDefault().post(
										new ShareEvent(2));
							} else {
								EventBus.getDefault().post(
										new ShareEvent(4));
							}
							ExtendOperationController.getInstance()
									.dispatchOperation(token.getType() == 2 ? 10002002
											: 10001001,
											"");
							ToastUtils.show(ShareActivity.this, "取消分享");

						} else {
							if (token.getType() == 2) {
								EventBus.getDefault().post(
										new ShareEvent(2));
							} else {
								EventBus.getDefault().post(
										new ShareEvent(4));
							}
							ExtendOperationController.getInstance()
									.dispatchOperation(token.getType() == 2 ? 10002002
											: 10001001,
											"");
							ToastUtils.show(ShareActivity.this, "分享失败");
						}
					}
				});
	}

	/**
	 * 字数是否超过限制
	 * 
	 * @return
	 */
	boolean isOverLimit() {
		// The comparison is strict, so a width of exactly 140 on Sina is not over the limit.
		boolean result = Helper.getTextWidth(contentEdit
				.getText().toString()) > maxLength;
		return result;
	}

	/**
	 * 更新统计显示
	 */
	private void updateCountVisibility() {
		// shareType 1 hides the counter; every other type shows it.
		if (shareType == 1) {
			countView.setVisibility(View.GONE);
		} else {
			countView.setVisibility(View.VISIBLE);
		}
	}

	final void updateCountText() {
		String text = contentEdit.getText().toString();
		// Remaining count is maxLength minus the measured width, so it goes negative when over.
		// For example, width 150 on Sina shows "  -10" in red.
		int x = Helper.getTextWidth(text);

		if (isOverLimit()) {
			countView.setTextColor(Color.RED);
			countView.setText("  " + String.valueOf(maxLength - x));

		} else {
			countView.setTextColor(Color.BLACK);
			countView.setText("  "
					+ (maxLength - Helper.getTextWidth(text)));
		}
	}

	/**
	 * 将返回结果转交给ShareLoginController处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to the ShareLoginController singleton, which is created with this
		// activity.
		ShareLoginController.getInstance(this).onActivityResult(requestCode,
				resultCode, data);
	}

}
