package com.quavolix.eco.search.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quavolix.eco.search.R;
import com.oblatia.ecobase.global.EcoUriHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Pinduoduo coupon alert a search result page shows when the web page asks for it: a title,
 * a text and a button that opens where the coupon is got. params is the alert's JSON object
 * (title, content, btn_text, redirect_url); a text that is no JSON is shown as the content.
 */
public class PDDCouponDialog extends Dialog {
    private final Activity activity;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView confirmView;
    private String redirectUrl;

    public PDDCouponDialog(Activity activity, String params) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.eco_search_pdd_coupon_dialog);
        titleView = (TextView) findViewById(R.id.tv_pdd_title);
        contentView = (TextView) findViewById(R.id.tv_pdd_content);
        confirmView = (TextView) findViewById(R.id.tv_pdd_confirm);
        findViewById(R.id.tv_pdd_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(redirectUrl)) {
                    EcoUriHelper.handleUri(PDDCouponDialog.this.activity, redirectUrl);
                }
                dismiss();
            }
        });
        updateParams(params);
    }

    public void updateParams(String params) {
        String title = "";
        String content = params == null ? "" : params;
        String button = null;
        redirectUrl = null;
        try {
            JSONObject json = new JSONObject(params);
            title = json.optString("title");
            content = json.optString("content");
            button = json.optString("btn_text", null);
            redirectUrl = json.optString("redirect_url", null);
        } catch (JSONException | NullPointerException e) {
            // not JSON: the text itself is the message
        }
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        if (!TextUtils.isEmpty(button)) {
            confirmView.setText(button);
        }
    }
}
