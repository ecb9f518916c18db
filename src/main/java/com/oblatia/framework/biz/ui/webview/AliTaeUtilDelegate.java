/*
 * Operations the host app supplies for opening carts, orders and item detail pages, by ID with
 * pricing and flags or by URL, and for picking a title by item type.
 */
package com.oblatia.framework.biz.ui.webview;

import android.app.Activity;
import android.content.Context;

public interface AliTaeUtilDelegate {
    boolean showMyCarts(Activity activity, String refer);
    void showMyOrders(Activity activity, String refer);
    void showItemDetail(Context context, String itemId, int commissionType,int itemType,String origianlPrice
            ,String promotionPrice,boolean isSecKill);
    void showItemDetailByUrl(Context context, String itemURL);
    String getCustomAliTaeActivityTitle(int itemType);
}
