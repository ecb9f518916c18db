/*
 * Adapter registered with AliTaeUtilSingleton by AliTaeUtil.init. Each delegate call goes to the
 * matching static AliTaeUtil method, and orders always open with status 0 and refresh on.
 */
package com.quavolix.eco.ecotae;

import android.app.Activity;
import android.text.TextUtils;

import com.oblatia.framework.biz.ui.webview.AliTaeUtilDelegate;

public class AliTaeUtilImpl
  implements AliTaeUtilDelegate
{
  public void showItemDetail(Activity activity, String item_id, int type, int entry, String title, String backUrl, boolean isShare)
  {
    AliTaeUtil.showItemDetail(activity, item_id, type, entry, title, backUrl, isShare);
  }
  
  public boolean showMyCarts(Activity activity, String pageTitle)
  {
    return AliTaeUtil.openMyCarts(activity, pageTitle);
  }
  
  public void showMyOrders(Activity activity, String pageTitle)
  {
    AliTaeUtil.openMyOrders(activity, 0, true, pageTitle);
  }
  
  public String getCustomAliTaeActivityTitle(int productType)
  {
    return AliTaeUtil.getProductTypeName(productType);
  }
  
  public void showItemDetailByUrl(Activity activity, String detailUrl)
  {
    // The URL decides the title: type 1 or 2 maps to its product label, and -1 to an empty title.
    int type = getTypeFromUrl(detailUrl);
    AliTaeUtil.openItemDetailPage(activity, detailUrl, AliTaeUtil.getProductTypeName(type), true);
  }
  
  /**
   * taobao.com is tested first, so a URL containing both hosts gives 1. Empty or null input, or a
   * URL with neither host, gives -1.
   */
  private int getTypeFromUrl(String itemUrl)
  {
    int type = -1;
    if ((!TextUtils.isEmpty(itemUrl)) && (itemUrl.contains("taobao.com"))) {
      type = 1;
    } else if ((!TextUtils.isEmpty(itemUrl)) && (itemUrl.contains("tmall.com"))) {
      type = 2;
    }
    return type;
  }
}
