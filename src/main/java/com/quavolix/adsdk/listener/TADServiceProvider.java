/*
 * Implements the ad library's AdServiceHandler for this app. Share-panel requests open the app's
 * default share dialog. showProgressBar and hideProgressBar show and close a cancelable loading
 * dialog, and customTitleBar supplies a plain title bar. Results go back through
 * AdServiceListener.callbackCommonResponse as CallbackType.Share with a JSON "shareAction" value.
 * The progressDialog field is the only state, and it links showProgressBar to hideProgressBar. The
 * two named share methods and the pause and resume hooks have empty bodies.
 */
package com.quavolix.adsdk.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.velmefen.seeyou.share.ShareController;
import com.velmefen.seeyou.share.ShareModel;
import com.tencent.tads.view.AdServiceHandler;
import com.tencent.tads.view.AdServiceListener;
import com.tencent.tads.view.CommonLPTitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TADServiceProvider implements AdServiceHandler {
	private final String tag = "TADServiceProvider";

	@Override
	public void showSharePanel(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, boolean paramBoolean, AdServiceListener listener) {
		// paramBoolean is dropped; the four strings and the listener go through unchanged.
		shareWithController(paramActivity, paramString1, paramString2, paramString3, paramString4, listener);
	}

	/**
	 * Empty body, so the listener is never called back from here.
	 */
	@Override
	public void shareToWXTimeLine(final Activity paramActivity, final String paramString1, final String paramString2, final String paramString3, final String paramString4, AdServiceListener listener) {

	}

	@Override
	public void shareToWXFriend(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, AdServiceListener listener) {

	}

	protected void shareWithController(Activity paramActivity, final String paramString1, final String paramString2, final String paramString3, String paramString4, final AdServiceListener listener) {
		ShareController localShareController = new ShareController(paramActivity);
		// Share targets come from getShareModelsFrom(1); selectedList is passed in empty.
		List<ShareModel> obtainList = localShareController.getShareModelsFrom(1);
		ArrayList<ShareModel> selectedList = new ArrayList<>();
		// With no share models, no dialog opens and the listener gets no callback at all.
		if (obtainList.size() > 0)
			localShareController.showDefaultShareDialog(paramActivity, obtainList, selectedList, paramString3, paramString1, paramString2, paramString4,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (listener != null) {
								JSONObject callbackCommonJson = new JSONObject();
								// A JSONException is swallowed, so the callback still fires even
								// if shareAction could not be stored.
								try {
									callbackCommonJson.put("shareAction", AdServiceListener.ShareAction.shareClicked);
								} catch (JSONException ignored) {
								}
								listener.callbackCommonResponse(AdServiceListener.CallbackType.Share,callbackCommonJson);
							}
						}
					});
	}

	ProgressDialog progressDialog = null;

	@Override
	public void showProgressBar(Activity paramActivity,final AdServiceListener listener) {
		// The factory makes an indeterminate, non-cancelable dialog; setCancelable(true) below
		// overrides the non-cancelable part.
		progressDialog = ProgressDialog.show(paramActivity, "Loading...", "", true, false);
		// Every dismissal except the one from hideProgressBar reports fetchImgCancel to the
		// listener.
		progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					JSONObject callbackCommonJson = new JSONObject();
					try {
						callbackCommonJson.put("shareAction", AdServiceListener.ShareAction.fetchImgCancel);
					} catch (JSONException ignored) {
					}
					listener.callbackCommonResponse(AdServiceListener.CallbackType.Share,callbackCommonJson);
				}
			}
		});

		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling routes through dismiss, so the dismiss listener reports
				// fetchImgCancel for back-button cancels as well.
				progressDialog.dismiss();
			}
		});
	}

	@Override
	public void hideProgressBar(Activity paramActivity) {
		if (progressDialog != null) {
			progressDialog.setOnDismissListener(null);
			progressDialog.dismiss();
			// Clearing the field makes a second hideProgressBar call a no-op.
			progressDialog = null;
		}

	}

	@Override
	public void pauseActivity(Activity paramActivity) {

	}

	@Override
	public void resumeActivity(Activity paramActivity) {

	}

	@Override
	public CommonLPTitleBar customTitleBar(Context paramContext) {

		// A new default title bar is created on every call.
		return new CommonLPTitleBar(paramContext);
	}
}
