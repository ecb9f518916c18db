/*
 * Caches the company's UI customization settings in one lazily created instance. init starts a
 * background fetch through AsyncExecutor, and its post-execute step stores the result only when it
 * is non-null. Until a fetch succeeds, getCompanySettingResponse hands out a default object.
 * processStyleColor reads those settings to tint view backgrounds.
 */
package com.qiyukf.unicorn.uicustom;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.unicorn.model.CompanySettingResponse;
import com.qiyukf.unicorn.protocol.YSFClient;
import com.qiyukf.unicorn.util.AsyncExecutor;

/**
 * UI配置管理
 *
 */
public class UIConfigManager {
    public static final String TAG = "UIConfigManager";

    private static UIConfigManager instance;

    private UIConfigManager() {
    }

    public static UIConfigManager getInstance() {
        if (instance == null) {
            instance = new UIConfigManager();
        }
        return instance;
    }

    public CompanySettingResponse getCompanySettingResponse() {
        // Never returns null, so callers may read settings before init's fetch completes.
        if (companySettingResponse == null) {
            companySettingResponse = new CompanySettingResponse();
        }
        return companySettingResponse;
    }

    private CompanySettingResponse companySettingResponse;

    public void getUIConfigBody() {
        // get company Ui custom setting
        new AsyncExecutor<Void, CompanySettingResponse>("Unicorn-HTTP") {

            @Override
            protected CompanySettingResponse doInBackground(Void... par) {
                return YSFClient.getCompanySetting();
            }

            @Override
            protected void onPostExecute(CompanySettingResponse companySettingResponse) {
                // A failed fetch returning null keeps the current settings instead of clearing
                // them.
                if (companySettingResponse != null) {
                    UIConfigManager.this.companySettingResponse = companySettingResponse;
                }
            }
        }.execute();
    }

    /**
     * 初始化
     */
    public void init() {
        NimLog.i(TAG, "is init...");
        getUIConfigBody();
    }

    /**
     * 判断是否开启了UI自定义
     */
    public boolean isOpenUICustom() {
        // Only the value 1 enables customization; every other value counts as off.
        return getCompanySettingResponse().getOpen() == 1;
    }

    /**
     * 处理UI样式颜色
     */
    public void processStyleColor(View v) {
        // Views without a background drawable are left untouched.
        if (isOpenUICustom() && v.getBackground() != null) {
            // SRC_IN paints the dialog color through the drawable's own alpha, keeping its shape.
            v.getBackground().setColorFilter(
                    Color.parseColor(UIConfigManager.getInstance().getCompanySettingResponse().getDialogColor()),
                    PorterDuff.Mode.SRC_IN);
        }
    }

}
