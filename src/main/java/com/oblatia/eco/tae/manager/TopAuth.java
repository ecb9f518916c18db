/*
 * Shows a bottom-anchored authorization dialog for an app key. When the user grants, a token
 * request runs in the background, and access_token and expires_in go to an AuthCallback. Both
 * showAuthDialog overloads inflate the same layout and set the icon, one from a resource id and
 * one from an image string, then share showDialog to wire the buttons and window. An optional
 * TopAuthListener, set through setListener, is told when the dialog appears and when it is
 * cancelled. Each token request is also tracked with its outcome and elapsed time.
 */
package com.oblatia.eco.tae.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.alibcprotocol.business.TopAuthBusiness;
import com.alibaba.alibcwebview.container.ThirdWebViewActivity;
import com.alibaba.baichuan.trade.common.executor.ExecutorManager;
import com.alibaba.baichuan.trade.common.executor.ExecutorType;
import com.alibaba.baichuan.trade.common.mtop.NetworkRequestListener;
import com.alibaba.baichuan.trade.common.mtop.NetworkResponse;
import com.alibaba.baichuan.trade.common.ut.AlibcUserTracker;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.eco.tae.R;
import com.randy.alibcextend.auth.AuthCallback;
import com.randy.alibcextend.auth.customview.CircleImageView;
import com.randy.alibcextend.img.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class TopAuth {

    /**
     * Wires the title, the see-more link and the cancel and grant buttons onto a new AlertDialog,
     * shows it, and then puts rootView in as the window content. rootView must be inflated from
     * top_dialog_auth, because every view is looked up by that layout's ids.
     */
    private void showDialog(final Activity activity, final View rootView, String appName, final String appKey, final AuthCallback callback) {

        rootView.findViewById(R.id.top_auth_desc);
        TextView title = rootView.findViewById(R.id.top_open_auth_grant_title);

        // The title is appName followed by a fixed prompt; a null appName prints as the text null.
        title.setText(appName + " 请求获取以下信息");

        TextView topAuthSeeMoreBtn = rootView.findViewById(R.id.top_open_auth_see_more_btn);
        topAuthSeeMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(rootView.getContext(), ThirdWebViewActivity.class);
                // Opens the fixed authorization notice page in ThirdWebViewActivity, passed under
                // the loadUrl extra.
                intent.putExtra("loadUrl", "https://oauth.m.taobao.com/authorization-notice.html");
                activity.startActivity(intent);
            }
        });
        // The dialog is created before the button handlers so they can capture it as a final
        // local.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.top_wopc_dialog).create();
        rootView.findViewById(R.id.top_auth_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // mListener is read when the button is pressed, not when the dialog is built, so a
                // listener set later still receives onCancel.
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        rootView.findViewById(R.id.top_auth_btn_grant).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs on the shared NORMAL executor, so the network call stays off
                // the UI thread.
                ExecutorManager.getTaskExecutor(ExecutorType.NORMAL).execute(new Runnable() {
                    @Override
                    public void run() {
                        TopAuthBusiness topAuthBusiness = new TopAuthBusiness();
                        // Only appkey is sent; 16 is just the map's initial capacity.
                        HashMap<String, Object> param = new HashMap<>(16);
                        param.put("appkey", appKey);
                        // Captured before the request so that both callbacks can report the
                        // elapsed milliseconds as costTime.
                        final long beginTime = System.currentTimeMillis();
                        topAuthBusiness.sendRequest(param, new NetworkRequestListener() {
                            @Override
                            public void onError(int method, NetworkResponse response) {
                                String errorCode = response.errorCode;
                                String errorMsg = response.errorMsg;
                                // The caller's callback is told first, then the failure is tracked
                                // with the same code and message.
                                callback.onError(errorCode, errorMsg);
                                JSONObject ext = new JSONObject();
                                ext.put("costTime", String.valueOf(System.currentTimeMillis() - beginTime));
                                AlibcUserTracker.getInstance().trackAlarm(false, "api_topAuth", errorCode, errorMsg, ext);
                            }

                            @Override
                            public void onSuccess(int method, NetworkResponse response) {
                                Map<String, Object> data = response.data;
                                // String.valueOf turns a missing key into the text null rather
                                // than a null reference, so the callback receives non-null
                                // strings.
                                String accessToken = String.valueOf(data.get("access_token"));
                                String expiresIn = String.valueOf(data.get("expires_in"));
                                callback.onSuccess(accessToken, expiresIn);
                                JSONObject ext = new JSONObject();
                                ext.put("costTime", String.valueOf(System.currentTimeMillis() - beginTime));
                                AlibcUserTracker.getInstance().trackAlarm(true, "api_topAuth", "", "", ext);
                            }
                        });
                        // Runs as soon as sendRequest returns, inside the executor task.
                        dialog.dismiss();
                    }
                });

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for every back key event, down and up, so back presses never reach
                // the dialog's default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // On Android, enabling touch-outside cancelling also makes the dialog cancelable again. A
        // touch outside therefore cancels it and fires the cancel listener below, while back stays
        // consumed by the key listener.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
        // The dialog is shown before its window is configured; setContentView then replaces the
        // AlertDialog's own layout with rootView, and onShow fires straight after show.
        dialog.show();
        if (mListener != null) {
            mListener.onShow();
        }
        // Without a window, the custom view, gravity, animation and layout are all skipped.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setContentView(rootView);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setWindowAnimations(R.style.top_wopc_dialog_anim);
            // The dialog takes the full width and wraps its content height, and the gravity above
            // pins it to the bottom.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

    }

    /**
     * Sets the icon from a drawable resource id.
     */
    public void showAuthDialog(final Activity activity, int authIcon, String appName, String appKey, AuthCallback callback) {
        View dialog = View.inflate(activity, R.layout.top_dialog_auth, null);
        CircleImageView icon = dialog.findViewById(R.id.top_auth_app_icon);
        icon.setImageResource(authIcon);
        showDialog(activity, dialog, appName, appKey, callback);

    }

    public void showAuthDialog(final Activity activity, String authIcon, String appName, String appKey, AuthCallback callback) {
        View dialog = View.inflate(activity, R.layout.top_dialog_auth, null);
        CircleImageView icon = dialog.findViewById(R.id.top_auth_app_icon);
        // Binds the image named by the authIcon string into the icon view at 32 by 32.
        ImageLoader.build(activity).bindBitmap(authIcon, icon, 32, 32);
        showDialog(activity, dialog, appName, appKey, callback);

    }

    /**
     * Optional; when it is null, show and cancel events are simply not reported.
     */
    private TopAuthListener mListener;

    /**
     * 授权回调，在弹框进行展示的时候会执行这个回调
     */
    public interface TopAuthListener {

        void onShow();

        void onCancel();
    }

    /**
     * 设置授权回调
     *
     * @param listener
     */
    public void setListener(TopAuthListener listener) {
        mListener = listener;
    }

}
