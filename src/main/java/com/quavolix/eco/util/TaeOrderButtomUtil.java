/*
 * Adds a bottom bar with cart and help buttons under the web view in the activity's root linear
 * layout, and skips creation when a child already carries the bar's tag. While it scans the
 * children for that tag, each TaeWebView seen before the tag gets zero height and weight 1, so it
 * shares space with the bar. If no tagged child is found, it inflates the bar, wires both buttons,
 * appends it at 60dp and clears the bar flag on the shared title-info singleton.
 */
package com.quavolix.eco.util;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.webview.TaeWebView;
import com.quavolix.eco.R;
import com.oblatia.app.common.util.HttpConfigures;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.framework.ui.webview.ShowAliTaeCustomTitleInfo;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.framework.uriprotocol.UIParam;
import com.oblatia.framework.uriprotocol.UIPath;

import org.json.JSONException;
import org.json.JSONObject;

public class TaeOrderButtomUtil {
    /**
     * Stored as the bar's view tag, so a later call can recognise a bar that was already added.
     */
    public static final String ORDER_BUTTOM_TAG = "ECO_TAE_ORDER_BUTTOM_TAG";
    public static void addOrderButtomView(final Activity activity) {
        // Requires the activity's layout to contain this id as a LinearLayout.
        LinearLayout ll = (LinearLayout) activity.findViewById(R.id.ali_tea_web_view_root_ll);
        ll.setOrientation(LinearLayout.VERTICAL);
        int count = ll.getChildCount();
        boolean isHaveTag = false;
        for (int i = 0; i < count; i++) {
            View child = ll.getChildAt(i);
            // The cast requires every child tag to be a String or null.
            String tag = (String) child.getTag();
            if (tag != null && tag.equals(ORDER_BUTTOM_TAG)) {
                isHaveTag = true;
                // Children after the bar are left unchanged once the tag is found.
                break;
            }
            if (child instanceof TaeWebView) {
                // With zero height and weight 1, the web view fills whatever height the fixed 60dp
                // bar leaves.
                child.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            }
        }
        if (!isHaveTag) {
            // There is no parent at inflation, so the bar's size comes from the params given to
            // addView below.
            View view = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.eco_tae_order_buttom, null);
            view.setTag(ORDER_BUTTOM_TAG);
            view.findViewById(R.id.tea_order_buttom_cart).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AliTaeUtil.openCartPage(activity, "");
                }
            });
            view.findViewById(R.id.tea_order_buttom_help).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject object = new JSONObject();
                        // Parameters are the help URL, a from-street flag sent as the string
                        // "true", and the page title.
                        object.put(UIInterpreterParam.getParamKey(UIParam.URL), HttpConfigures.getHelpUrl(activity));
                        object.put(UIInterpreterParam.getParamKey(UIParam.FROMSTREET), "true");
                        object.put(UIInterpreterParam.getParamKey(UIParam.URL_TITLE), "柚子街购物帮助");
                        // The parameters are encoded into a URI for the helper path and handed to
                        // the web view parser.
                        WebViewParser.getInstance(activity).parseUri(UIInterpreterParam.buildUri(UIPath.HELPER_YOUZIJIE, object));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The 60dp height is converted to pixels; for example, density 2.0 gives 120 px.
            ll.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, activity.getBaseContext().getResources().getDisplayMetrics())));
            // This flag is cleared only when a new bar was added.
            ShowAliTaeCustomTitleInfo.getInstance().setIsShowEcoTaeOderButtom(false);
        }

    }
}
