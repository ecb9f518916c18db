/*
 * Turns navigation urls from an embedded shopping web flow into statistics events on a shared
 * EcoStatisticsManager. dispatchPageStatistic runs when a page is entered and decides whether the
 * page's event tag consumes or restores the model on the statistics controller's stack.
 * handleUrlStatistic runs for other urls: it first caches item parameters from product detail
 * urls, then uses whichever page tag is currently set to pick the handlers that record item
 * detail, order submit, payment, order detail, refund, rate or logistics jumps. The cached item
 * parameters and the posted runnables are the only state kept here; tags and models live in the
 * shared manager.
 */
package com.oblatia.ecobase.statistics;

import android.content.Context;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.oblatia.app.common.otherstatistics.StatisticsModel;
import com.oblatia.ecobase.utils.AppUtils;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.UrlUtil;
import com.oblatia.framework.entry.QuavolixFramework;

import java.util.HashMap;
import java.util.Map;

public class EcoTaeStatisticsManager {

    /**
     * Created with the no-arg constructor, so it posts to the looper of the thread that builds
     * this manager; that thread must have a looper.
     */
    private Handler handler = new Handler();

    /**
     * Last item parameters parsed from a product detail url, overwritten on each such url and read
     * back when an order submit event asks for them.
     */
    private Map<String, String> itemParams;

    private Context context;

    public Context getContext() {
        return context;
    }

    public EcoTaeStatisticsManager(Context context) {
        // Keeps the application context so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    // ==============================页面店长统计============================================================

    /**
     * 每次跳转页面时的回调处理
     */
    public void dispatchPageStatistic(String url) {
        // Checks run in this order and the first page whose path the url contains ends the scan,
        // so when a url holds several paths only the earliest listed page is handled. Paired pages
        // share one event id, for example both order submit paths record 033 and all three detail
        // paths record 007.
        if (matchAndRecordPage(url, EcoTaePageEnum.ORDER_DETAIL, "035")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.TB_ORDER_SUBMIT, "033")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.TMAIL_ORDER_SUBMIT, "033")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.LOGISTICS_DETAIL, "036")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.RATE_ADD, "037")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.TMALL_RATE_ADD, "037")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.TB_REFUND, "034")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.TMAIL_REFUND, "034")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.TB_CORE_DETAIL, "007")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.TMAIL_ITEM_DETAIL, "007")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.CHAOSHI_DETAIL, "007")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.CART, "009")) {
            return;
        }
        if (matchAndRecordPage(url, EcoTaePageEnum.ORDER_LIST, "010")) {
            return;
        }
    }

    /**
     * 判断命中的是否为当前关注的页面，匹配成功并把统计结果记录下来
     *
     * @param url   当前页面url
     * @param page  页面逻辑对象
     * @param event 统计事件ID
     * @return 是否匹配成功
     */
    private boolean matchAndRecordPage(String url, EcoTaePageEnum page, String event) {
        // A path match returns true whether or not anything is recorded, which is what stops the
        // caller's scan.
        if (url.contains(page.getPath())) {
            // Only when the event tag is not yet set is the last model popped; the tag is then
            // checked again, and if it now reports set, the tag is cleared and the popped model
            // stays off the stack, otherwise the model is pushed back unchanged.
            if (!EcoStatisticsManager.getInstance().checkTag(event)) {
                //每次进入其中一个关注页面的时候取上次埋入的统计对象pop出来
                StatisticsModel model = EcoStatisticsManager.getStatisticsController().popModelForce();
                //当前页面的tag与其他统计进行checkTag
                if (!EcoStatisticsManager.getInstance().checkTag(event)) {
                    //其他的页面不进行统计，则重新压回栈
                    if (model != null) {
                        EcoStatisticsManager.getStatisticsController().addModel(model);
                    }
                } else {
                    EcoStatisticsManager.getInstance().clearTag(event);
                }
            }
            return true;
        }
        return false;
    }

    // ==============================Url统计============================================================

    /**
     * 除了页面外其他关注的需要统计的url的回调
     */
    public void handleUrlStatistic(String url) {
        // Caching runs before the tag checks, and any exception from it is swallowed so the
        // statistic branches below still run for the same url.
        try {
            if (UrlUtil.isProductDetailUrl(url)) {
                cacheItemParams(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first tag that checkTag reports picks a branch, so with tags 039 and 009 both
        // set only the item detail check runs. Branches for 007, 037 and 038 record nothing.
        if (EcoStatisticsManager.getInstance().checkTag("039")) {
            if (handleItemDetailUrl(url)) {
                return;
            }
        } else if (EcoStatisticsManager.getInstance().checkTag("007")) {
            //商品详情页
        } else if (EcoStatisticsManager.getInstance().checkTag("010")) {
            //订单列表页
            handleNavigationUrl(url);
        } else if (EcoStatisticsManager.getInstance().checkTag("009")) {
            //购物车页
            if (handleItemDetailUrl(url)) return;
            // The cart passes false, so the order submit event carries an empty map rather than
            // the cached item parameters.
            if (handleOrderSubmitUrl(url, "001000", false)) return;
        } else if (EcoStatisticsManager.getInstance().checkTag("033")) {
            //提交订单页
            if (handleItemDetailUrl(url)) return;
        } else if (EcoStatisticsManager.getInstance().checkTag("035")) {
            //订单详情页
            if (handleAlipayUrl(url, "")) return;
            // Reached only when the url is not a payment url, since handleAlipayUrl returned
            // false.
            handleNavigationUrl(url);
        } else if (EcoStatisticsManager.getInstance().checkTag("036")) {
            //物流详情页
            if (handleItemDetailUrl(url)) return;
            // From logistics details, a jump to order details is recorded only when the url is not
            // an item detail url.
            if (handleOrderDetailUrl(url)) return;
        } else if (EcoStatisticsManager.getInstance().checkTag("037")) {
            //评价订单页
        } else if (EcoStatisticsManager.getInstance().checkTag("038")) {
        }
    }

    /**
     * 处理导航回调：可点击到跳转支付、退货退款、评价、物流、商品详情等
     *
     * @param url
     */
    private void handleNavigationUrl(String url) {
        /** 订单详情与支付统计 */
        if (handleOrderDetailUrl(url)) return;
        // Handlers are tried in this order and the first that matches returns, so a url matching
        // both order detail and payment paths is counted only as order detail.
        if (handleAlipayUrl(url, "")) return;

        /** 退货退款统计 */
        if (handleRefundUrl(url)) return;

        /** 评价统计 */
        if (handleRateUrl(url)) return;

        /** 物流详情统计 */
        if (handleLogisticsUrl(url)) return;

        /** 商品详情统计 */
        if (handleItemDetailUrl(url)) return;
    }

    /**
     * 物流详情页统计
     */
    private boolean handleLogisticsUrl(String url) {
        // The clear and record are posted with postAtTime at uptime 10 ms, a moment already past,
        // so they run on the handler's next turn after this call returns, not inside it. The three
        // handlers after this one follow the same pattern.
        if (url.contains(EcoTaePageEnum.LOGISTICS_DETAIL.getPath())) {
            //点击进入
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    //清除一下，证明页面切换过
                    EcoStatisticsManager.getInstance().clearTag("036");
                    //重新记录
                    EcoStatisticsManager.getInstance().recordEvent("001000", "", "", 0, new HashMap());
                }
            }, 10);
            return true;
        }
        return false;
    }

    /**
     * 评价订单页统计
     */
    private boolean handleRateUrl(String url) {
        // Either rate path, plain or Tmall, clears tag 037 and records event 001000.
        if (url.contains(EcoTaePageEnum.RATE_ADD.getPath()) || url.contains(EcoTaePageEnum.TMALL_RATE_ADD.getPath())) {
            //点击进入
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    //清除一下，证明页面切换过
                    EcoStatisticsManager.getInstance().clearTag("037");
                    //重新记录
                    EcoStatisticsManager.getInstance().recordEvent("001000", "", "", 0, new HashMap());
                }
            }, 10);
            return true;
        }
        return false;
    }

    /**
     * 订单详情页统计
     */
    private boolean handleOrderDetailUrl(String url) {
        // Clears tag 035 and records event 001000 on the handler's next turn.
        if (url.contains(EcoTaePageEnum.ORDER_DETAIL.getPath())) {
            //点击进入
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    //清除一下，证明页面切换过
                    EcoStatisticsManager.getInstance().clearTag("035");
                    //重新记录
                    EcoStatisticsManager.getInstance().recordEvent("001000", "", "", 0, new HashMap());
                }
            }, 10);
            return true;
        }
        return false;
    }

    /**
     * 退款页统计
     */
    private boolean handleRefundUrl(String url) {
        // This handler clears tag 038, while dispatchPageStatistic records refund pages under 034.
        if (url.contains(EcoTaePageEnum.TB_REFUND.getPath()) || url.contains(EcoTaePageEnum.TMAIL_REFUND.getPath())) {
            //点击进入
            handler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    //清除一下，证明页面切换过
                    EcoStatisticsManager.getInstance().clearTag("038");
                    //重新记录
                    EcoStatisticsManager.getInstance().recordEvent("001000", "", "", 0, new HashMap());
                }
            }, 10);

            return true;
        }
        return false;
    }

    /**
     * 跳转支付页统计
     *
     * @param url
     * @param statisticsID 需要统计的事件ID
     */
    private boolean handleAlipayUrl(String url, String statisticsID) {
        // Payment and batch payment paths are handled alike.
        if (url.contains(EcoTaePageEnum.ALIPAY.getPath()) || url.contains(EcoTaePageEnum.BATCH_PAYMENT.getPath())) {
            // With an id, one recordEvent call sends it with target 034000000 and the parsed order
            // number.
            if (!TextUtils.isEmpty(statisticsID)) {
                EcoStatisticsManager.getInstance().recordEvent(statisticsID, "034000000", "0", 0, parseOrderParams(url));
            } else {
                // Without an id, event 034 is started, the order number is added to the action
                // params of the controller's last model, and 034000000 is sent; a null model or
                // action skips only the parameter step.
                EcoStatisticsManager.getInstance().startEvent("034");
                EcoStatisticsManager.getInstance();
                StatisticsModel model = EcoStatisticsManager.getStatisticsController().getLastModel();
                if (model != null && model.action != null) {
                    //只添加参数
                    model.action.params.putAll(parseOrderParams(url));
                }
                EcoStatisticsManager.getInstance().sendEvent("034000000");
            }

            return true;
        }
        return false;
    }

    /**
     * 跳转订单提交页面
     *
     * @param useItemParams 是否带上缓存的商品参数
     */
    private boolean handleOrderSubmitUrl(String url, String statisticsID, boolean useItemParams) {
        // Both submit paths are handled alike, and tag 033 is cleared after either branch, so the
        // next submit page entry is treated as new.
        if (url.contains(EcoTaePageEnum.TB_ORDER_SUBMIT.getPath()) || url.contains(EcoTaePageEnum.TMAIL_ORDER_SUBMIT.getPath())) {
            if (!TextUtils.isEmpty(statisticsID)) {
                Map<String, String> params;
                // getItemParams never returns null, so with useItemParams the event gets the
                // cached map or a fresh empty one.
                if (useItemParams) {
                    params = getItemParams();
                } else {
                    params = new HashMap<>();
                }
                EcoStatisticsManager.getInstance().recordEvent(statisticsID, "033000000", "", 0, params);
            } else {
                EcoStatisticsManager.getInstance().startEvent("033");
                EcoStatisticsManager.getInstance();
                // The no-id branch starts event 033 and has the controller record 033000000 with
                // this manager's application context.
                EcoStatisticsManager.getStatisticsController().doStatistic(getContext(), "033000000");
            }
            EcoStatisticsManager.getInstance().clearTag("033");
            return true;
        }
        return false;
    }

    /**
     * 跳转商品详情页
     */
    private boolean handleItemDetailUrl(String url) {
        if (url.contains(EcoTaePageEnum.TB_CORE_DETAIL.getPath()) || url.contains(EcoTaePageEnum.TMAIL_ITEM_DETAIL.getPath()) || url.contains(EcoTaePageEnum.CHAOSHI_DETAIL.getPath())) {

            // The event id is joined with "000000", so 707 becomes 707000000 in the doStatistic
            // call below, and tag 707 is cleared afterwards.
            String statisticsID = "707";

            EcoStatisticsManager.getInstance().startEvent(statisticsID);
            // The manager's extra params are changed and then set back, so they carry the url,
            // item id, view type and whether Taobao is installed. Readers must match each key
            // exactly, including the trailing space in the install key.
            Map<String, Object> parmas = EcoStatisticsManager.getInstance().getExtraParams();
            parmas.put("url", url);
            parmas.put("item_id", parseItemParams(url).get("item_id"));
            parmas.put("view_type", "tbk_detail");
            parmas.put("isInstallTaoBao ", AppUtils.isTaobaoInstalled(QuavolixFramework.getContext()));
            EcoStatisticsManager.getInstance().setExtraParams(parmas);
            EcoStatisticsManager.getInstance();
            EcoStatisticsManager.getStatisticsController().doStatistic(getContext(), statisticsID + "000000");

            EcoStatisticsManager.getInstance().clearTag(statisticsID);
            return true;
        }
        return false;
    }

    /**
     * 跳转商品详情页时缓存itemParams，用于跳转下单页面的店长统计。
     */
    public void cacheItemParams(String url) {
        // Replaces any earlier cache, so only the most recently seen product url's parameters are
        // kept.
        itemParams = parseItemParams(url);
    }

    /**
     * 获取商品详情页中的itemParams
     */
    public Map<String, String> getItemParams() {
        // Created lazily so callers always get a map, empty until a product url has been cached.
        if (itemParams == null) {
            itemParams = new HashMap<>();
        }
        return itemParams;
    }

    //============================================================================

    public Map<String, String> parseItemParams(String url) {
        // The item id is taken from the url's id parameter, so a url ending in ?id=123&x=1 gives
        // item_id 123. If the parsed map is null or empty, item_id stays the empty string; if it
        // has entries but no id, whatever get returns for the missing key is stored.
        Map<String, String> itemMap = EcoStringUtils.parseUrlParams(url);
        Map<String, String> map = new ArrayMap<>();
        try {
            String item_id = "";//ID
            if (itemMap != null && itemMap.size() > 0) {
                item_id = itemMap.get("id");
            }
            map.put("item_id", item_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 从url参数中依次取orderId、pay_order_id、bizOrderId、parentBizOrderId作为订单号
     */
    public Map<String, String> parseOrderParams(String url) {
        Map<String, String> orderMap = EcoStringUtils.parseUrlParams(url);
        Map<String, String> map = new ArrayMap<>();

        // Each fallback is read only when the previous value is null or empty, so a url with
        // pay_order_id=55 and no orderId gives orderId 55.
        String orderId = "";
        if (orderMap != null && orderMap.size() > 0) {
            orderId = orderMap.get("orderId");
            if (TextUtils.isEmpty(orderId)) {
                orderId = orderMap.get("pay_order_id");
            }
            if (TextUtils.isEmpty(orderId)) {
                orderId = orderMap.get("bizOrderId");
            }
            if (TextUtils.isEmpty(orderId)) {
                orderId = orderMap.get("parentBizOrderId");
            }
        }
        // When no key holds a value, orderId is whatever the last get returned, or the empty
        // string if the parsed map was null or empty.
        map.put("orderId", orderId);

        return map;
    }

}
