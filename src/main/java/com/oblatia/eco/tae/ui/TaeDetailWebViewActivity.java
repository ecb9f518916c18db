/*
 * Opens a Taobao item in the trade web view. It is built from a detail VO stored in the intent
 * under WEBVIEW_VO_KEY. onCreate pushes a statistics page whose path code depends on whether the
 * VO has an item id, and popPathCodeWithFinish pops that page again. getAliTradePage opens a
 * detail page by item id, or a plain page by URL when the id is empty. getItemID, run from
 * initData, fills itemId from the VO or from the URL's "item_id" query parameter.
 */
package com.oblatia.eco.tae.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.oblatia.eco.tae.entitys.EcoTaeWebViewDetailVO;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.ParseUtils;

import java.util.Map;

/**
 * @Description: 淘宝详情页
 */
public class TaeDetailWebViewActivity extends TaeBaseWebViewActivity<EcoTaeWebViewDetailVO> {
    /**
     * Protected so that subclass entry methods write the same key that getVO reads.
     */
    protected static final String WEBVIEW_VO_KEY = "webview_vo";
    private String itemId;

    public static void entry(Context context, EcoTaeWebViewDetailVO vo) {
        if (context == null || vo == null) {
            return;
        }
        Intent intent = new Intent(context, TaeDetailWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(WEBVIEW_VO_KEY, vo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses "707001001" when the VO carries an item id and "707000000" otherwise.
        String pathCode = "707000000";
        if (getVO() != null && !TextUtils.isEmpty(getVO().getItemId())) {
            pathCode = "707001001";
        }
        EcoStatisticsManager.getInstance().pushPage(pathCode);
        setStatisticsCurPage(pathCode);
        // The page pushed here is popped in popPathCodeWithFinish.
        EcoStatisticsManager.getInstance().addPathCode("707");
    }

    @Override
    public void initData() {
        super.initData();
        updateBackButton();
    }

    @Override
    public EcoTaeWebViewDetailVO getVO() {
        // Reads the VO from the intent on every call; returns null when the intent or the extra is
        // missing.
        if (getIntent() != null) {
            return getIntent().getParcelableExtra(WEBVIEW_VO_KEY);
        }
        return null;
    }

    @Override
    public AlibcBasePage getAliTradePage() {
        EcoTaeWebViewDetailVO vo = getVO();
        if (vo == null) {
            return null;
        }
        String itemID = vo.getItemId();
        if (!TextUtils.isEmpty(itemID)) {
            return new AlibcDetailPage(itemID);
        } else {
            return new AlibcPage(vo.getUrl());
        }

    }

    private void updateBackButton() {
        getItemID();
    }

    /**
     * Leaves itemId unchanged when the VO is null. An empty VO id falls back to the "item_id"
     * query parameter of the VO's URL.
     */
    public void getItemID() {
        EcoTaeWebViewDetailVO vo = getVO();
        if (vo != null) {
            itemId = vo.getItemId();
            if (TextUtils.isEmpty(itemId)) {
                Map<String, String> stringMap = ParseUtils.parseQueryParams(Uri.parse(vo.getUrl()));
                if (stringMap != null) {
                    itemId = stringMap.get("item_id");
                }
            }
        }
    }

    @Override
    public void popPathCodeWithFinish() {
        super.popPathCodeWithFinish();
        EcoStatisticsManager.getInstance().popPage();
    }
}
