/*
 * Opens a Taobao web page for the URL carried in an EcoTaeWebViewVO intent extra and tags the
 * visit for statistics. onCreate sorts the URL into a view type and a page code, stores them with
 * the shared statistics parameters and pushes path code 707. popPathCodeWithFinish pops that code
 * again.
 */
package com.oblatia.eco.tae.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewVO;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.Map;

/**
 * 淘宝 webview
 */
public class TaeWebViewActivity extends TaeBaseWebViewActivity<EcoTaeWebViewVO> {
    private static final String VO_EXTRA_KEY = "webview_vo";

    public static void entry(Context context, EcoTaeWebViewVO ecoTaeWebViewVO) {
        // Does nothing when either argument is null. FLAG_ACTIVITY_NEW_TASK lets callers start it
        // from a non-activity context such as the application.
        if (context != null && ecoTaeWebViewVO != null) {
            Intent intent = new Intent(context, TaeWebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(VO_EXTRA_KEY, ecoTaeWebViewVO);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Map<String, Object> map = EcoStatisticsManager.getInstance().getStatisticsParams();
        map.put("item_id", "");
        map.put("view_type", "tbk_web");
        map.put("isInstallTaoBao ", AppUtils.isTaobaoInstalled(QuavolixFramework.getContext()));
        // With no URL the defaults stay: view type tbk_web and code 707000000.
        String code = "707000000";
        if (getVO() != null && !TextUtils.isEmpty(getVO().getUrl())) {
            map.put("url", getVO().getUrl());
            String tbkAddress = getVO().getUrl();
            String view_type;
            // The checks run in order, so a detail URL that also contains isCoupon=1 still counts
            // as tbk_detail. A non-detail URL containing isShop=1 but not isCoupon=1 yields
            // tbk_shop and 707003001.
            if (UrlUtil.isDetailUrl(tbkAddress)) {//详情链接
                view_type = "tbk_detail";
                code = "707001001";
            } else if (tbkAddress.contains("isCoupon=1")) {//优惠券链接
                view_type = "tbk_coupon";
                code = "707002001";
            } else if (tbkAddress.contains("isShop=1")) {//店铺链接
                view_type = "tbk_shop";
                code = "707003001";
            } else {
                view_type = "tbk_web";
                code = "707000000";
            }
            map.put("view_type", view_type);
        }

        EcoStatisticsManager.getInstance().setStatisticsParams(map);
        EcoStatisticsManager.getInstance().setCurrentPageId(code);
        setStatisticsCurPage(code);
        // Pushed once per creation and popped in popPathCodeWithFinish, which keeps the path stack
        // balanced.
        EcoStatisticsManager.getInstance().addPathCode("707");
    }

    @Override
    public AlibcBasePage getAliTradePage() {
        // Returns null when the extra or its URL is missing or empty.
        EcoTaeWebViewVO ecoTaeWebViewVO = getVO();
        if (ecoTaeWebViewVO != null) {
            String tae_url = ecoTaeWebViewVO.getUrl();
            if (!TextUtils.isEmpty(tae_url)) {
                return new AlibcPage(tae_url);
            }
        }

        return null;
    }

    @Override
    public EcoTaeWebViewVO getVO() {
        // Reads the extra afresh from the intent on each call instead of caching it.
        if (getIntent() != null) {
            return  getIntent().getParcelableExtra(VO_EXTRA_KEY);
        }

        return null;
    }

    @Override
    public void popPathCodeWithFinish() {
        super.popPathCodeWithFinish();
        EcoStatisticsManager.getInstance().removePathCode();
    }
}
