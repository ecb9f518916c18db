/*
 * Fetches pages of the brand list over HTTP, parses them with Gson into BaseModel<BrandModel> and
 * caches page 1 through BrandCacheManager. It also renders a tag string into a row of TextViews
 * and shows a toast when there is no network. Every method uses the Context given to the
 * constructor.
 */
package com.oblatia.brand.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.brand.R;
import com.oblatia.brand.model.BrandModel;
import com.oblatia.brand.utils.StringUtils;
import com.oblatia.ecobase.http.EcoHttpManager;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.framework.ui.base.VelmefenController;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

/**
 * MethodName: BrandFragmentController <br>
 * <p/>
 * Description: fragment调用数据获取 ,画面逻辑处理<br>
 */
public class BrandFragmentController extends VelmefenController {

    private Context context;

    /**
     * 构造方法
     */
    public BrandFragmentController(Context context) {
        this.context = context;
    }

    /**
     * 获取 品牌列表 精选数据
     */
    public BaseModel<BrandModel> fetchBrandList(int page) {
        // Null comes back when there is no network, the result is unsuccessful, the body is not a
        // String, or any exception occurs, so callers must check for null.
        BaseModel<BrandModel> baseModel = null;
        try {
            if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
                return baseModel;
            }
            HttpResult result = EcoHttpManager.getInstance().requestBrandList(new HttpHelper(), context, page, 3L, true);
            if (result.isSuccess()) {
                Object obj = result.getResult();
                if (obj instanceof String) {
                    baseModel = new Gson().fromJson((String) obj, new TypeToken<BaseModel<BrandModel>>() {
                    }.getType());
                    // 第一页才缓存数据
                    if (page == 1) {
                        // Only page 1 is saved, so the cache holds just the first page of data.
                        BrandCacheManager.getInstance().saveModel(context, baseModel);
                    }
                    return baseModel;
                } else {
                    return baseModel;
                }
            } else {
                return baseModel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseModel;
    }

    /**
     * 设置标题tag标签显示
     */
    public void renderTags(LinearLayout parentTagView, String tags) {
        if (StringUtil.isEmpty(tags)) {
            parentTagView.setVisibility(View.GONE);
            return;
        }
        parentTagView.setVisibility(View.VISIBLE);
        // Old views are removed first, so repeated calls on a reused layout do not stack tags.
        parentTagView.removeAllViews();
        // Tags are split on a fixed separator and empty pieces are skipped. For example, pieces A,
        // empty, B give two views: A without the mark icon, and B with it, because the parent
        // already has one child when B is added.
        String[] appTagAr = StringUtils.split(tags, "<\u7231\u5fc3>");
        for (int i = 0, len = appTagAr.length; i < len; i++) {
            if (StringUtil.isEmpty(appTagAr[i])) {
                continue;
            }
            TextView textView = new TextView(context);
            textView.setTextSize(16.0F);
            textView.setTextColor(context.getResources().getColor(R.color.red_b));
            textView.setSingleLine();
            // Only tags after the first shown one get the mark icon.
            if (parentTagView.getChildCount() != 0) {
                textView.setCompoundDrawablesWithIntrinsicBounds(
                        context.getResources().getDrawable(R.drawable.apk_ic_mark), null, null, null);
            }
            textView.setPadding(0, 0, 10, 0);
            textView.setGravity(Gravity.CENTER);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(appTagAr[i]);
            parentTagView.addView(textView);
        }
    }

    /**
     * 无网络,显示
     */
    public void showNoNetworkToast() {
        // This only shows a toast; it neither retries nor blocks later requests.
        if (!NetWorkStatusUtil.isNetworkAvailable(context)) {
            ToastUtils.show(context, context.getResources().getString(R.string.not_network));
        }
    }
}
