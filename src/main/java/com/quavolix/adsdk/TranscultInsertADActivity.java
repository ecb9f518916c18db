/*
 * Shows one interstitial ad on a screen of its own and reports the user's choice to a single
 * static OnInsertADListener. show() stores the listener, bumps a launch counter and starts the
 * screen with the ADModel as an extra. onCreate reads the model back and, depending on
 * trigger_type, opens either a two-button alert or a full-screen image dialog. The buttons, close
 * icon, back key, any dismissal, onRestart and an AppBackgroundEvent all end in finish().
 * onDestroy drops the shared listener only when no later show() has replaced it.
 */
package com.quavolix.adsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavolix.adsdk.model.ACTION;
import com.quavolix.adsdk.model.ADModel;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.widgets.dialog.XiuAlertDialog;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.StringUtils;

/**
 * 中途插屏广告的界面
 */
public class TranscultInsertADActivity extends VelmefenActivity {

	/**
	 * 入参：ADModel对象 ，序列化
	 */
	public static final String EXTRA_AD_DATA = "TranscultInsertData";
	
	/**
	 * Shared by every instance and read inside each dialog callback, so a callback reaches
	 * whichever listener the latest show() stored; it can be null, hence the null checks before
	 * each call.
	 */
	public static OnInsertADListener insertListener;
	
	/**
	 * Counts show() calls for the whole process; onDestroy compares it with showId.
	 */
	private static int showCount;
	
	/**
	 * Captured when the system instantiates this screen, after show() has already incremented
	 * showCount, so the screen from the nth show() gets n unless another show() ran in between.
	 */
	private final int showId = showCount;
	
	/**
	 * 启动中途插屏广告界面
	 * 
	 * @param context
	 * @param model  广告ADModel
	 * @param listener  OnInsertADListener
	 */
	public static void show(Context context, ADModel model, OnInsertADListener listener) {
		Intent intent = new Intent();
		intent.setClass(context, TranscultInsertADActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when the Context passed in is not an Activity,
		// such as the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Read back with getSerializableExtra in loadAdFromIntent, so the model crosses as a
		// Serializable.
		intent.putExtra(EXTRA_AD_DATA, model);
		// The listener is stored before startActivity so it is already set when the new screen's
		// dialog callbacks run. Only one listener is held at a time: each show() replaces it, and
		// the onDestroy of the screen started by the latest show() clears it.
		showCount++;
		insertListener = listener;
		context.startActivity(intent);
	}
	
	public ADModel model;
	
	public XiuAlertDialog alertDialog;
	
	@Override
	public void onCreate(Bundle bundle) {
		// A window feature has to be requested before super.onCreate adds content, otherwise
		// Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(bundle);
		// Entry and exit both use the no-animation transition; overridePendingTransition exists
		// only from API level 5, hence the version check.
		if (Build.VERSION.SDK_INT > 4){
			overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
		}
		hideTitleBar();
		loadAdFromIntent();
	}
	
	@Override
	public void finish() {
		// overridePendingTransition only affects the closing transition when it is called right
		// after finish().
		super.finish();
		if (Build.VERSION.SDK_INT > 4){
			overridePendingTransition(R.anim.activity_animation_none, R.anim.activity_animation_none);
		}
	}
	
	private void hideTitleBar() {
		// titleBarCommon is inherited from VelmefenActivity and is hidden so the screen shows no
		// title bar.
		titleBarCommon.setVisibility(View.GONE);
	}
	
	private void loadAdFromIntent() {
		try {
			// A missing extra or a failing cast both close the screen at once instead of leaving
			// it open with no ad.
			model = (ADModel)getIntent().getSerializableExtra(EXTRA_AD_DATA);
			if(model == null){
				finish();
			}else{
				showAd(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * 显示广告
	 * @param ad
	 */
	public void showAd(ADModel ad) {
		// trigger_type 1 selects the text alert with OK/cancel buttons; any other value, including
		// 0, selects the full-screen image.
		if(ad.trigger_type == 1)
			showAlertAd(ad);
		else
			showFullscreenAd(ad);
	}
	
	/**
	 * Set only on the full-screen path, so onBackPressed, onRestart and the background handler
	 * check it for null.
	 */
	public Dialog dialog;
	
	private void showFullscreenAd(final ADModel ad) {
		try {
			View view = View.inflate(this, R.layout.main_insert_ad_dialog, null);
			ImageView ivColse = (ImageView) view.findViewById(R.id.ivColse);
			final LoaderImageView ivLoaderImageView = (LoaderImageView) view.findViewById(R.id.ivAD);
			ImageLoadParams loadParams = new ImageLoadParams();
			loadParams.loadingResId =  loadParams.failResId = R.color.bg_default_loading;
			
			String url = null;
			// Only the first image is shown; with no images the url stays null and is passed to
			// the loader as it is.
			if (ad.getImages() != null && ad.getImages().size() != 0) 
				url =  (String) ad.getImages().get(0);
			
			// onSuccess sets the bitmap itself; the progress, failure and extend callbacks do
			// nothing here.
			ImageLoader.getInstance().displayImage(getApplicationContext(), ivLoaderImageView,  url , loadParams,  new AbstractImageLoader.onCallBack() {
				
				@Override
				public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... values) {
					if(bitmap != null && iv != null)
						iv.setImageBitmap(bitmap);		
				}
				
				@Override
				public void onProgress(int loaded, int total) {
					
				}
				
				@Override
				public void onFail(String imageUrl, Object... values) {
					
				}
				
				@Override
				public void onExtend(Object... values) {
					
				}
			});
			
			
			dialog = new Dialog(this, R.style.Dialog_Fullscreen);
			// FLAG_NOT_FOCUSABLE keeps key input away from the dialog window, so the back key
			// reaches this activity's onBackPressed, which cancels the dialog.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
	                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			dialog.setContentView(view);
			// Back (through cancel) can close the dialog, but a touch outside it cannot; the user
			// has to tap the image or the close icon.
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			// The listener is told before the dialog is dismissed, and the dismiss listener below
			// calls finish() a second time.
			ivLoaderImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(insertListener != null){
						insertListener.onInsertAdClick(ad);
					}
					dialog.dismiss();
					finish();
				}
			});
			
			ivColse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(insertListener != null){
						insertListener.onInsertClose(ad);
					}
					dialog.dismiss();
					finish();
				}
			});
			
			// Every dismissal finishes the activity, including those from the click handlers and
			// from cancel(), since Dialog.cancel() also dismisses.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			
			// Reached from onBackPressed; it reports onInsertClose, the same callback the close
			// icon reports.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(insertListener != null){
						insertListener.onInsertClose(ad);
					}
					finish();
				}
			});
			
			//上报广告展示
			ADController.getInstance().postAdAction(ad,ACTION.SHOW);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showAlertAd(final ADModel ad) {
		// On this path SHOW is reported before the alert is built, so it is sent even if building
		// or showing the alert throws.
		try {
			
			//上报广告展示
			ADController.getInstance().postAdAction(ad,ACTION.SHOW);
			
			alertDialog = new XiuAlertDialog(this, ad.title, ad.content);
			// Default labels are used when the ad leaves btn_name or cancel_btn empty.
			String ok_text = "确定";
			if(!StringUtils.isEmpty(ad.btn_name))
				ok_text = ad.btn_name;
			alertDialog.setButtonOkText(ok_text);
			String cancel_text = "取消";
			if(!StringUtils.isEmpty(ad.cancel_btn))
				cancel_text = ad.cancel_btn;
			alertDialog.setButtonCancelText(cancel_text);
			alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,  
	                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
			alertDialog.setCancelable(true);
			alertDialog.setCanceledOnTouchOutside(false);
			
			// OK reports onInsertAdClick and the cancel button reports onInsertCancel; both then
			// dismiss and finish.
			alertDialog.setOnDialogClickListener(new XiuAlertDialog.onDialogClickListener() {
				@Override
				public void onOk() {
					if(insertListener != null){
						insertListener.onInsertAdClick(ad);
					}
					alertDialog.dismiss();
					finish();
				}
				
				@Override
				public void onCancle() {
					if(insertListener != null){
						insertListener.onInsertCancel(ad);
					}
					alertDialog.dismiss();
					finish();
				}
			});
			
			// No cancel listener is set on the alert, so a back-key cancel ends only through this
			// dismiss handler and calls no OnInsertADListener method.
			alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onBackPressed() {
		// Back is turned into a dialog cancel so the dialog's cancel and dismiss listeners run;
		// the default handling runs only when no dialog is showing.
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
			return;
		}
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.cancel();
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Example: two show() calls give screens with showId 1 and 2 while showCount is 2;
		// destroying the first keeps the listener, destroying the second clears it.
		if (showId == showCount) {
			insertListener = null;
		}
	}
	
	@Override
	protected void onRestart() {
		// Runs when the screen comes back after being stopped; the ad is then closed rather than
		// shown again, and no listener method is called.
		super.onRestart();
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 应用至后台的事件
	 * @param event
	 */
	public void onEventMainThread(AppBackgroundEvent event) {
		// Same teardown as onRestart, run when an AppBackgroundEvent is delivered; dismiss() also
		// reaches finish() through the dismiss listeners.
		try {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
