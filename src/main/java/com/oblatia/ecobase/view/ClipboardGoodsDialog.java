/*
 * Shows a single goods item, found by searching a clipboard keyword, in a centered dialog and
 * routes the user's taps to detail, search or coupon URIs. fetchAndShow checks the network, runs
 * ClipboardUtils.searchGoods in a ThreadUtil task, and in onFinish binds the first result to the
 * given dialog and queues it with DialogManger. bindItem reports an exposure, then fillContent
 * fills either the coupon layout or the no-coupon layout and records isCoupon. onClick and
 * cancelDialog later read isCoupon to pick event codes and link arguments. Every method first asks
 * PatchProxy, and when the proxy reports support the method returns early without running its
 * body.
 */
package com.oblatia.ecobase.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.manager.DialogManger;
import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecobase.model.TBResultModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.ClipboardUtils;
import com.oblatia.ecobase.utils.JSONUtils;
import com.oblatia.ecobase.utils.SpannableUtil;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClipboardGoodsDialog extends Dialog implements View.OnClickListener {
    /**
     * Read by every PatchProxy.proxy call in this class, including the ones inside fetchAndShow's
     * anonymous task.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    /**
     * Set by bindItem; onClick's search branch and navigate dereference it, so bindItem with a
     * non-null item must run before any button is tapped.
     */
    private TBResultModel.ResultItemModel item;
    private RelativeLayout detailItemLayout;
    private TextView dialogTitle;

    /**
     * Stored after fillContent runs; navigate puts it into the fallback search-results parameters.
     */
    private String keyword;

    private LoaderImageView goodPic;
    private TextView goodTitle;
    private TextView vipPrice;
    private TextView goodDiscount;
    private TextView vipText;
    private TextView originalText;
    private TextView originalPrice;

    private TextView buyingText;
    private LinearLayout promotionLayout;
    private TextView promotionType;

    /**
     * fillContent shows only one of two groups: couponLayout with its amount, symbol, date and
     * check-more text, or noCouponLayout with the buy and search buttons.
     */
    private LinearLayout couponLayout;
    private TextView couponText;
    private TextView moneySymbol;
    private TextView checkMoreText;
    private TextView periodDate;
    private LinearLayout checkMoreLayout;

    private RelativeLayout noCouponLayout;
    private TextView buyButton;
    private TextView searchButton;

    /**
     * Pixel size read once in initViews; loadImage uses it for both width and height, so the
     * picture is requested as a square.
     */
    private int imageHeight;
    /**
     * Written only by fillContent: true when item.is_coupon is 1. If bindItem receives null, it
     * keeps its earlier value, which is false on a new dialog.
     */
    private boolean isCoupon;

    /**
     * Builds the whole view tree immediately, so the view fields are ready before bindItem is
     * called.
     */
    public ClipboardGoodsDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }


    /**
     * Merges the item's coupon flag and the keyword into the shared statistics params, reports an
     * exposure, then fills the views. Example: an item with is_coupon 1 and keyword "shoes" stores
     * existcoupon true, keyword "shoes" and an empty searchAction before the exposure is sent.
     */
    public void bindItem(TBResultModel.ResultItemModel item, String keyword) {
        if (PatchProxy.proxy(new Object[]{item, keyword}, this, changeQuickRedirect, false, 1775, new Class[]{TBResultModel.ResultItemModel.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null-safe: a null item counts as having no coupon instead of throwing.
        boolean existCoupons = item != null && item.is_coupon == 1;
        // The common params map is fetched, edited and set back, so these keys stay in it for
        // later reportEvent calls from onClick.
        Map<String, Object> map = EcoStatisticsManager.getInstance().getCommonParams();
        map.put("searchAction", "");
        map.put("existcoupon", existCoupons);
        map.put("keyword", keyword);
        EcoStatisticsManager.getInstance().setCommonParams(map);
        EcoStatisticsManager.getInstance().reportExposure("056000000");

        // fillContent does nothing for a null item, leaving the views as they were.
        this.item = item;
        fillContent(this.item);
        this.keyword = keyword;

    }

    /**
     * Called from the constructor, before any item is bound.
     */
    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1776, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Android requires window features to be requested before setContentView adds content, so
        // this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_guess_search);

        imageHeight = context.getResources().getDimensionPixelOffset(R.dimen.clipboard_image_height);

        Window window = this.getWindow();
        if (null != window) {
            window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_translate_search_dialog));
            window.setGravity(Gravity.CENTER);
        }

        // The back key can still close the dialog through onKeyDown, but taps outside it cannot.
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        detailItemLayout =(RelativeLayout) findViewById(R.id.detail_item_layout);
        dialogTitle = (TextView) findViewById(R.id.dialog_tv_title);
        goodPic = (LoaderImageView) findViewById(R.id.item_good_pic);
        goodTitle = (TextView) findViewById(R.id.item_good_title);

        promotionLayout =(LinearLayout) findViewById(R.id.promotion_layout);
        promotionType =(TextView) findViewById(R.id.promotion_type);
        goodDiscount = (TextView) findViewById(R.id.tv_good_discount1);
        vipPrice = (TextView) findViewById(R.id.item_good_vip_price);
        originalPrice = (TextView) findViewById(R.id.item_good_original_price);
        originalText = (TextView) findViewById(R.id.text_good_original);
        vipText = (TextView) findViewById(R.id.text_good_vip);
        buyingText = (TextView) findViewById(R.id.tv_item_good_buying);


        couponText = (TextView) findViewById(R.id.coupon_tv);
        moneySymbol = (TextView) findViewById(R.id.tv_money_symbol);
        periodDate = (TextView) findViewById(R.id.tv_period_date);
        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        noCouponLayout = (RelativeLayout) findViewById(R.id.no_coupon_layout);

        buyButton = (TextView) findViewById(R.id.tv_btn_buy);
        searchButton = (TextView) findViewById(R.id.tv_btn_search);
        checkMoreLayout =(LinearLayout) findViewById(R.id.check_more_layout);
        checkMoreText =(TextView) findViewById(R.id.tv_check_more);

        ImageView cancelButton = (ImageView) findViewById(R.id.ibtn_cancel);

        // Five views route to onClick, which tells them apart by id; the cancel button is kept in
        // a local variable because only its click is needed.
        detailItemLayout.setOnClickListener(this);
        checkMoreLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // An AnnaReceiver hook may take over the click; if it does, onIntercept is called and none
        // of the branches below run.
        if (AnnaReceiver.onMethodEnter("com.oblatia.ecobase.view.ClipboardGoodsDialog", this, "onClick", new Object[]{v}, "V")) {
            AnnaReceiver.onIntercept("com.oblatia.ecobase.view.ClipboardGoodsDialog", this, "onClick", new Object[]{v}, "V");
            return;
        }
        // onMethodExit is reported on this early return as well as at the end, so each path past
        // the entry hook pairs an exit with the entry.
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1777, new Class[]{View.class}, Void.TYPE).isSupported) {
            AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.ClipboardGoodsDialog", this, "onClick", null, "V");
            return;
        }
        // Tapping the item opens the detail target (type 1). The coupon flag chooses both the
        // event and the is_coupon argument: a coupon item reports "001000" with 0 and passes "1",
        // while any other item reports "002000" with 1 and passes "0".
        if (v.getId() == R.id.detail_item_layout) {
            // Reporting failures are caught and printed, so navigation and dismissal still happen.
            try {
                Map<String, Object> map = EcoStatisticsManager.getInstance().getCommonParams();
                map.put("searchAction", "more");
                EcoStatisticsManager.getInstance().setCommonParams(map);
                EcoStatisticsManager.getInstance().setCurrentPage("056");
                if (isCoupon) {
                    EcoStatisticsManager.getInstance().reportEvent("001000", 0, map);
                } else {
                    EcoStatisticsManager.getInstance().reportEvent("002000", 1, map);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (isCoupon) {
                navigate("1", 1);
            } else {
                navigate("0", 1);
            }
            this.dismiss();
        } else if (v.getId() == R.id.check_more_layout) {
            try {
                Map<String, Object> map = EcoStatisticsManager.getInstance().getCommonParams();
                map.put("searchAction", "more");
                EcoStatisticsManager.getInstance().setCommonParams(map);
                EcoStatisticsManager.getInstance().setCurrentPage("056");
                EcoStatisticsManager.getInstance().reportEvent("001000", 0, map);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            navigate("1", 2);
            this.dismiss();
        } else if (v.getId() == R.id.tv_btn_buy) {
            Map<String, Object> map = EcoStatisticsManager.getInstance().getCommonParams();
            map.put("searchAction", "continue");
            EcoStatisticsManager.getInstance().setCommonParams(map);
            EcoStatisticsManager.getInstance().setCurrentPage("056");
            EcoStatisticsManager.getInstance().reportEvent("002000", 1, map);
            navigate("0", 2);
            this.dismiss();
        } else if (v.getId() == R.id.tv_btn_search) {
            Map<String, Object> map = EcoStatisticsManager.getInstance().getCommonParams();
            map.put("searchAction", "again");
            EcoStatisticsManager.getInstance().setCommonParams(map);
            EcoStatisticsManager.getInstance().setCurrentPage("056");
            EcoStatisticsManager.getInstance().reportEvent("002000", 0, map);
            if (TextUtils.isEmpty(item.left_copy_writing_redirect_url)) {
                EcoUriHelper.openUri(context.getApplicationContext(), "shopapp:///sale/search?params=");
            } else {
                EcoUriHelper.openUri(context.getApplicationContext(), item.left_copy_writing_redirect_url);
            }
            this.dismiss();
        }else if (v.getId() == R.id.ibtn_cancel) {
            cancelDialog();
        }
        AnnaReceiver.onMethodExit("com.oblatia.ecobase.view.ClipboardGoodsDialog", this, "onClick", null, "V");
    }

    /**
     * Builds the target URI and opens it with the application context. type 1 uses
     * item_detail_redirect_url, and any other type uses action_writing_redirect_url. When the
     * chosen URL is empty, a searchResults URI is built from keyword and hasCoupon serialized by
     * JSONUtils.toJson. Example: type 2, an empty action URL, keyword "shoes" and hasCoupon "1"
     * put "shoes" and "1" into the params JSON.
     */
    private void navigate(String hasCoupon, int type) {
        if (PatchProxy.proxy(new Object[]{hasCoupon, new Integer(type)}, this, changeQuickRedirect, false, 1778, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        String urlString = null;
        if (type == 1) {
            if (TextUtils.isEmpty(item.item_detail_redirect_url)) {
                Map<String, Object> map = new HashMap<>();
                map.put("keyword", keyword);
                map.put("is_coupon", hasCoupon);

                urlString = "shopapp:///sale/searchResults?params=" + JSONUtils.toJson(map, true);
            } else {
                urlString = item.item_detail_redirect_url;
            }
        } else {
            if (TextUtils.isEmpty(item.action_writing_redirect_url)) {
                Map<String, Object> map = new HashMap<>();
                map.put("keyword", keyword);
                map.put("is_coupon", hasCoupon);

                urlString = "shopapp:///sale/searchResults?params=" + JSONUtils.toJson(map, true);
            } else {
                urlString = item.action_writing_redirect_url;
            }

        }

        EcoUriHelper.openUri(context.getApplicationContext(), urlString);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1779, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1780, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.dismiss();
        EcoStatisticsManager.getInstance().exitPage("056");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(keyCode), event}, this, changeQuickRedirect, false, 1781, new Class[]{Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Back reports the cancel event and dismisses, then still passes the key on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports a cancel event whose code and value depend on isCoupon ("001000" with 1 for a coupon
     * item, "002000" with 2 otherwise), then dismisses even if reporting throws.
     */
    private void cancelDialog(){
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1782, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            Map<String, Object> map = EcoStatisticsManager.getInstance().getCommonParams();
            // Here the edited map goes straight to reportEvent and is not written back with
            // setCommonParams.
            map.put("searchAction", "");
            EcoStatisticsManager.getInstance().setCurrentPage("056");
            if (isCoupon) {
                EcoStatisticsManager.getInstance().reportEvent("001000", 1, map);
            } else {
                EcoStatisticsManager.getInstance().reportEvent("002000", 2, map);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        this.dismiss();
    }
    /**
     * Fills every data view from one item; a null item leaves the dialog untouched.
     */
    private void fillContent(TBResultModel.ResultItemModel item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 1783, new Class[]{TBResultModel.ResultItemModel.class}, Void.TYPE).isSupported) {
            return;
        }
        if (item != null) {
            fillHeader(item);
            if (!TextUtils.isEmpty(item.picture)) {
                loadImage(item.picture);
            }
            // Both original-price views first follow whether original_price_writing is empty; the
            // original_price check below can then override them.
            originalText.setVisibility(TextUtils.isEmpty(item.original_price_writing) ? View.GONE : View.VISIBLE);
            originalPrice.setVisibility(TextUtils.isEmpty(item.original_price_writing) ? View.GONE : View.VISIBLE);

            originalText.setText(item.original_price_writing);
            // Example: an empty vip_price_writing shows just "¥", while "VIP" shows "VIP¥" in
            // front of the price.
            if (TextUtils.isEmpty(item.vip_price_writing)) {
                vipText.setText("¥");
            } else {
                vipText.setText(String.format("%s¥", item.vip_price_writing));
            }
            // The price passes through StringUtil.formatPrice and then EcoUtil.subZeroAndDot
            // before it is shown.
            vipPrice.setText(EcoUtil.subZeroAndDot(StringUtil.formatPrice(item.vip_price+"")));
            // An original price of exactly "0" hides both original views. Any other value makes
            // originalPrice visible with a "¥" prefix, even when the label above stays hidden.
            if ("0".equals(item.original_price)) {
                originalText.setVisibility(View.GONE);
                originalPrice.setVisibility(View.GONE);
            } else {
                originalPrice.setVisibility(View.VISIBLE);
                originalPrice.setText("¥" + EcoUtil.subZeroAndDot(StringUtil.formatPrice(item.original_price + "")));
            }
            buyingText.setText(item.purchase_btn);

            // is_coupon 1 selects the coupon layout and sets isCoupon; any other value selects the
            // no-coupon layout with the buy and search buttons.
            if (item.is_coupon == 1) {
                isCoupon = true;

                couponLayout.setVisibility(View.VISIBLE);
                noCouponLayout.setVisibility(View.GONE);

                if (TextUtils.isEmpty(item.coupon_amount_writing)) {
                    // INVISIBLE rather than GONE, so the symbol keeps its space in the layout when
                    // there is no amount.
                    moneySymbol.setVisibility(View.INVISIBLE);
                } else {
                    moneySymbol.setVisibility(View.VISIBLE);
                }

                String text = EcoUtil.subZeroAndDot(StringUtil.formatPrice(item.coupon_amount_writing + ""));
                couponText.setText(text);
                // The validity line is shown, with a fixed prefix, only when copy_writing is
                // non-empty.
                if (!TextUtils.isEmpty(item.copy_writing)) {
                    periodDate.setVisibility(View.VISIBLE);
                    periodDate.setText(String.format("使用期限 %s", item.copy_writing));
                } else {
                    periodDate.setVisibility(View.GONE);
                }

                String infoString = item.action_writing;
                // Falls back to a string resource when action_writing is empty.
                if (TextUtils.isEmpty(infoString)) {
                    infoString = context.getResources().getString(R.string.clipboard_goto_receive);
                }


                if (!TextUtils.isEmpty(infoString)) {
                    // Four or more characters are split into two lines of two
                    if (infoString.length() >= 4) {
                        // Example: "ABCDEF" shows "AB" over "CD"; characters after the fourth are
                        // dropped, and text of three or fewer characters shows on one line.
                        String conString = infoString.substring(0, 2);
                        String conPrefix = infoString.substring(2, 4);
                        checkMoreText.setText(String.format("%s\n%s", conString, conPrefix));
                    } else {
                        checkMoreText.setText(infoString);
                    }

                }

            } else {
                isCoupon = false;
                couponLayout.setVisibility(View.GONE);
                noCouponLayout.setVisibility(View.VISIBLE);
                // The button labels come straight from the item, with no fallback text.
                buyButton.setText(item.action_writing);
                searchButton.setText(item.left_copy_writing);
            }
        }
    }

    /**
     * Chooses a leading drawable for the title by shop_type: 2 and 1 each get their own icon, and
     * other values get plain text. The dialog title comes from top_copy_writing, with a string
     * resource as the fallback.
     */
    private void fillHeader(TBResultModel.ResultItemModel item){
        if(PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 1784, new Class[]{TBResultModel.ResultItemModel.class}, Void.TYPE).isSupported){
            return;
        }
        if (item.shop_type == 2) {
            SpannableUtil.setTextWithLeadingImage(context, goodTitle, item.name, R.drawable.tmail_icon);

        } else if (item.shop_type == 1) {
            SpannableUtil.setTextWithLeadingImage(context, goodTitle, item.name, R.drawable.taobao_icon);

        } else {
            goodTitle.setText(item.name);
        }

        if (!TextUtils.isEmpty(item.top_copy_writing)) {
            dialogTitle.setText(item.top_copy_writing);
        } else {
            dialogTitle.setText(context.getResources().getString(R.string.clipboard_dialog_title));
        }
    }

    /**
     * Requests the picture at imageHeight by imageHeight with FIT_XY, so it is stretched to a
     * square; the same color serves as both the placeholder and the error image.
     */
    private void loadImage(String url) {
        if (PatchProxy.proxy(new Object[]{url}, this, changeQuickRedirect, false, 1785, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        ImageLoadParams lp = new ImageLoadParams();
        lp.placeholder = lp.errorholder = R.color.black_f;
        lp.defaultholder = R.color.bg_transparent;
        lp.animate = false;
        lp.width = imageHeight;
        lp.height = imageHeight;
        lp.scaleType = ImageView.ScaleType.FIT_XY;
        ImageLoader.getInstance().displayImage(getContext().getApplicationContext(), goodPic, url, lp, null);

    }

    /**
     * Binds the result to the dialog argument, not to this instance. Without a network nothing
     * happens. A null result or an empty list means the dialog is never queued or shown.
     */
    public void fetchAndShow(Context context, String keyword, ClipboardGoodsDialog dialog){
        if (PatchProxy.proxy(new Object[]{context, keyword, dialog}, this, changeQuickRedirect, false, 1786, new Class[]{Context.class, String.class, ClipboardGoodsDialog.class}, Void.TYPE).isSupported) {
            return;
        }
        if (NetWorkStatusUtils.isNetworkAvailable(context)) {
            ThreadUtil.addTask(context, new ThreadUtil.ITasker() {
                @Override
                public Object onExcute() {
                    return fetchResult();
                }

                public TBResultModel fetchResult() {
                    PatchProxyResult patchResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1787, new Class[0], TBResultModel.class);
                    if (patchResult.isSupported) {
                        return (TBResultModel) patchResult.result;
                    }
                    TBResultModel tbResultModel = null;
                    // Runs inside the ThreadUtil task; a null BaseModel yields null, which
                    // onFinish ignores.
                    BaseModel baseModel = ClipboardUtils.searchGoods(context, keyword);
                    if (baseModel != null) {
                        tbResultModel = (TBResultModel) baseModel.data;
                    }

                    return tbResultModel;
                }

                @Override
                public void onFinish(Object result) {
                    if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 1788, new Class[]{Object.class}, Void.TYPE).isSupported) {
                        return;
                    }
                    if (result == null) {
                        return;
                    }
                    TBResultModel tbResultModel = (TBResultModel) result;
                    List<TBResultModel.ResultItemModel> itemList = tbResultModel.data;
                    if (itemList != null && itemList.size() > 0) {
                        // Only the first item is used. The dialog is then added to DialogManger
                        // with the value 2 and a show is requested, so the manager decides when it
                        // appears.
                        dialog.bindItem(itemList.get(0), keyword);
                        LogUtils.debug("ClipboardGoodsDialog", "add dialog------ COPY_PRIORITY -------");
                        DialogManger.getInstance().addDialog(dialog, 2);
                        DialogManger.getInstance().requestShow();
                    }
                }
            });
        }
    }

}
