/*
 * Runs one identity-authentication round trip for the COUNTRY platform. When started with
 * is_from_authorize set, it makes a 32-digit random request id and calls
 * WAuthService.getAuthFromIntent. The reply arrives in onNewIntent, is wrapped in a CountryResp
 * tagged with that id, and is passed to the COUNTRY handler's event callback before the activity
 * finishes. A setup exception, or a second resume with no reply after 1.5 seconds, delivers a null
 * result instead, which the handler reports as an error.
 */
package com.oblatia.framework.share.sdk.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import cn.wh.auth.WAuthService;
import cn.wh.auth.bean.WParams;

import com.oblatia.framework.share.sdk.QuavolixShareAPI;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.sdk.core.LogUtils;

import java.security.SecureRandom;

public class CountryCallbackActivity extends Activity {
    private final String TAG = CountryCallbackActivity.class.getSimpleName();
    protected QuavolixCountryHandler countryHandler = null;
    private Intent lastIntent;
    /**
     * Lets onResume ignore the resume that follows creation and act only when the user comes back
     * without a reply.
     */
    private boolean isFirstResume = true;
    //获取随机码
    private String requestId = "";
    private boolean isFromAuthorize = false;

    /**
     * Appends 32 SecureRandom digits, each 0–9, so the result is always exactly 32 numeric
     * characters, such as "0482…".
     */
    private String generateRequestId() {
        SecureRandom r = new SecureRandom();
        StringBuilder builder = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            builder.append(r.nextInt(10));
        }
        return builder.toString();
    }

    /**
     * A null intent produces a null response, which the handler reports as a failure. bizSeq is
     * filled here because the Intent constructor of CountryResp does not read it.
     */
    private void handleIntent(Intent intent) {
        CountryResp countryResp = null;
        if (null != intent) {
            countryResp = new CountryResp(intent);
            countryResp.bizSeq = requestId;

        }
        LogUtils.debug(TAG, "getCountryIdentify: " + countryResp);
        deliverResult(countryResp);
    }

    private void setFullScreen() {
        try {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAuthorizeIntent() {
        isFirstResume = true;
        Intent intent = getIntent();
        isFromAuthorize = intent.getBooleanExtra("is_from_authorize", false);
        if (intent.getBooleanExtra("is_from_authorize", false)) {
            startIdentify();
        }
    }

    /**
     * Looks up the COUNTRY handler again through the shared API instance and finishes whether or
     * not one is found.
     */
    private void deliverResult(CountryResp countryResp) {
        countryHandler = (QuavolixCountryHandler) QuavolixShareAPI.getInstance(this.getApplicationContext()).getHandler(SHARE_MEDIA.COUNTRY);
        LogUtils.debug(TAG, "handleid=" + countryHandler);
        if (countryHandler != null) {
            countryHandler.getEventCallback().onCountryResult(countryResp);
        }
        finish();
    }

    private void startIdentify() {
        try {
            LogUtils.debug(TAG, "testCountryIdentify: ");
            requestId = generateRequestId();
            // The request id generated here is the same one later stamped onto the reply as
            // bizSeq.
            WParams wParams = new WParams("00000020", "0001", requestId, 0);
            WAuthService authService = new WAuthService(this, wParams);
            authService.getAuthFromIntent();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "testCountryIdentify异常：" + e.getMessage());
            deliverResult((CountryResp) null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must run before any content is added, so it comes ahead of
        // super.onCreate.
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.setFullScreen();
        super.onCreate(savedInstanceState);
        checkAuthorizeIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(TAG, "onNewIntent");
        super.onNewIntent(intent);
        // lastIntent records that a reply arrived; the delayed check in onResume reads it.
        this.setIntent(intent);
        this.lastIntent = intent;
        this.handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(CountryCallbackActivity.this.TAG, "onResume: " + CountryCallbackActivity.this.lastIntent);
                    if (CountryCallbackActivity.this.lastIntent == null) {
                        CountryCallbackActivity.this.deliverResult((CountryResp) null);
                        CountryCallbackActivity.this.finish();
                    }

                }
            }, 1500L);
        }

    }
}
