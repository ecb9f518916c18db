/*
 * Routes a link either to an in-app URI parser or to a web page screen. A single shared instance
 * builds one EcoUcoinParser on the first non-empty link, using that call's Context, and reuses it
 * afterwards. Links starting with oblatia or quavolix go to the parser, with a subscriber query
 * parameter added that holds the caller's class name in URL-safe Base64. Any other link opens
 * EcoWebViewActivity, and null or empty links do nothing.
 */
package com.oblatia.ecobase.globallistener;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoWebViewActivity;

import java.nio.charset.Charset;

public class EcoUcoinGlobalListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    private static EcoUcoinGlobalListener instance = new EcoUcoinGlobalListener();

    public static EcoUcoinGlobalListener getInstance() {
        return instance;
    }

    private EcoUcoinGlobalListener() {

    }

    private EcoUcoinParser parser;

    public void openUrl(Context context, String uri) {
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{context, uri}, this, changeQuickRedirect, false, 3599)) {
            PatchProxy.accessDispatchVoid(new Object[]{context, uri}, this, changeQuickRedirect, false, 3599);
            return;
        }
        if (!TextUtils.isEmpty(uri)) {
            if (parser == null) {
                parser = new EcoUcoinParser(context);
            }
            if (uri.startsWith("oblatia") || uri.startsWith("quavolix")) {
                Charset ch = Charset.forName("utf-8");

                // the caller's class name is passed Base64-encoded as the "subscriber" parameter
                String toShareName = context.getClass().getName();
                byte[] sharedByte = toShareName.getBytes(ch);
                byte[] encodeByte = Base64.encode(sharedByte, Base64.URL_SAFE);
                String toSendName = new String(encodeByte, ch);
                // Joins with & when the link already has a query, and otherwise starts one with ?.
                // A link that already ends in ?a=1 gains &subscriber=..., while one with no ?
                // gains ?subscriber=...
                String editedUri = uri;
                if (uri.contains("?"))
                    editedUri += "&";
                else
                    editedUri += "?";

                editedUri += "subscriber=" + toSendName;
                parser.parseUri(context, editedUri);
            } else {
                EcoWebViewActivity.enterActivity(context, uri, "", true, true, false);
            }
        }
    }
}
