/*
 * Builds and posts a custom-layout system notification for one product (name, recommendation text,
 * VIP and original price, image, promotion tag), at most once per product per day.
 * showNotification copies a NotificationDo into a NotificationModel and passes it to
 * buildNotification. buildNotification picks black- or white-text layouts by probing the system
 * notification text colour. bindContent then fills the views, applyPromotionTag sets the tag icon,
 * and loadIcon fetches the image through Fresco when there is one. postNotification shows the
 * notification, sends a statistics event and records the per-day flag in SharedPreferences; every
 * method body starts with a PatchProxy check that returns at once, with the proxy's result where
 * one is expected, when it reports the call as supported.
 */
package com.oblatia.ecomain.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.ecobase.constants.EcoScheme;
import com.oblatia.ecobase.manager.EcoNotificationManager;
import com.oblatia.ecobase.model.NotificationDo;
import com.oblatia.ecobase.model.NotificationModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecomain.R;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NotificationUtils {

    /**
     * Read by every PatchProxy.proxy call below; this class never assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent extra key; buildNotification stores boolean true under it on the click intent.
     */
    public static final String extraFromAutoNotify = "sechme_from_auto_notify";
    /**
     * Intent extra key holding model.getNotifyId(); the same id is also sent as notify_id in the
     * statistics event posted with the notification.
     */
    public static final String extraAutoNotifyId = "auto_notify_id";
    // 认为颜色是相似的距离阈值
    private static final double colorDistanceThreshold = 180;
    /**
     * Last title colour found by findTitleTextColor, shared across calls; when a tree walk finds
     * no text equal to probeTitle, the value from an earlier call (or 0 on the first) is returned.
     */
    private static int cachedTitleColor;
    /**
     * Title given to throwaway notifications so the colour probe can recognise the system title
     * view by its text.
     */
    private static final String probeTitle = "ECO_TITLE";

    public static void showNotification(Context context , NotificationDo notificationDo){
        if (PatchProxy.proxy(new Object[]{context, notificationDo}, null,  changeQuickRedirect, true, 4578, new Class[]{ Context.class,NotificationDo.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null input or a non-positive itemId shows nothing.
        if (null == notificationDo || notificationDo.itemId <= 0){
            return;
        }
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.id = notificationDo.itemId;
        notificationModel.name = notificationDo.name;
        notificationModel.recommend_text = notificationDo.recommend_text;
        notificationModel.vip_price = notificationDo.vip_price;
        notificationModel.original_price = notificationDo.original_price;
        notificationModel.image = notificationDo.image;
        notificationModel.redirect_url = notificationDo.redirect_url;
        // The flag key is "notification_tag" plus the id plus today's formatted day: for id 42 it
        // is "notification_tag42" followed by the day string, so the same product can show again
        // the next day. postNotification writes this flag.
        if (SharedPreferencesUtil.getBoolean(context, "notification_tag"
                + notificationModel.id + CalendarUtil.formatDay(Calendar.getInstance()), false)) {
            //确保当天展示过的通知不再展示
            EcoNotificationManager.a().b(notificationDo);
        } else {
            buildNotification(context, notificationModel);
        }
    }

    /**
     * 构建系统级通知
     */
    public static void buildNotification(Context context, NotificationModel model) {
        if(PatchProxy.proxy(new Object[]{context,model}, null,  changeQuickRedirect, true, 4579,  new Class[]{Context.class, NotificationModel.class}, Void.TYPE).isSupported) {
            return;
        }
        //确保当天展示过的通知不再展示
        if (SharedPreferencesUtil.getBoolean(context, "notification_tag"
                + model.id + CalendarUtil.formatDay(Calendar.getInstance()), false)) {
            // The day flag is checked again here because buildNotification is public and can be
            // reached without going through showNotification.
            return;
        }
        //按系统通知栏的字体颜色选择深色或浅色字体的布局
        RemoteViews bv;
        RemoteViews remoteView;
        // isLightBackground is true when the system notification text is near black, so the
        // black-text layouts are chosen; otherwise the white-text ones are. bv becomes the
        // expanded view and remoteView the collapsed one.
        if (isLightBackground(context)) {
            bv = new RemoteViews(context.getPackageName(), R.layout.notifity_black_text);
            remoteView = new RemoteViews(context.getPackageName(), R.layout.small_notification_black);
        } else {
            bv = new RemoteViews(context.getPackageName(), R.layout.notifity_white_text);
            remoteView = new RemoteViews(context.getPackageName(), R.layout.small_notification_white);
        }
        // 替换跳转链接的协议
        String mRedirectUrl = model.redirect_url != null ? model.redirect_url.replace(EcoScheme.p, EcoScheme.q) : "";
        // A null redirect_url gives an empty Uri; otherwise EcoScheme.p is replaced by EcoScheme.q
        // throughout the URL before it becomes the intent data.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(extraFromAutoNotify,true); // 打开页面时让商城知道这是从定时通知打开的
        intent.putExtra(extraAutoNotifyId,model.getNotifyId());
        intent.setData(Uri.parse(mRedirectUrl));
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so
        // the newest extras and data are the ones delivered on click.
        PendingIntent buyAction = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Both custom views are set before build() so bindContent can fill them afterwards through
        // notification.contentView and bigContentView. DEFAULT_ALL brings default sound, vibration
        // and lights, and the ticker shows the recommendation text.
        builder.setSmallIcon(R.drawable.mipush_small_notification)
                .setCustomContentView(remoteView)
                .setCustomBigContentView(bv)
                .setContentIntent(buyAction)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(model.recommend_text)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_MAX);
        Notification n = builder.build();
        // The Notification is built before any text or image is set; bindContent mutates its
        // RemoteViews and is responsible for posting it.
        bindContent(context, n, model);
    }

    /**
     * 绑定内容，加载图片，postNotification
     */
    private static void bindContent(final Context context, final Notification notification,final NotificationModel model) {
        if(PatchProxy.proxy(new Object[]{context,notification,model}, null,  changeQuickRedirect, true, 4580,  new Class[]{Context.class, Notification.class, NotificationModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // bigContentView exists only from API 16 (JELLY_BEAN), so the expanded layout is filled
        // only there, while the collapsed layout is filled on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 优惠信息
            if (TextUtils.isEmpty(model.recommend_text)) {
                notification.bigContentView.setViewVisibility(R.id.recommend_text, View.GONE);
            } else {
                notification.bigContentView.setTextViewText(R.id.recommend_text, model.recommend_text);
            }
            // 标题
            notification.bigContentView.setTextViewText(R.id.title, model.name);
            // VIP价
            notification.bigContentView.setTextViewText(R.id.vip_price, "¥" + model.vip_price);
            // 原价
            notification.bigContentView.setTextViewText(R.id.original_price, EcoStringUtils.i("<strike>" + model.original_price + "</strike>"));
        }
        // 优惠信息
        if (!TextUtils.isEmpty(model.recommend_text)) {
            // The collapsed view falls back to the product name when there is no recommendation
            // text, whereas the expanded view hides its recommend_text row instead.
            notification.contentView.setTextViewText(R.id.small_recommend_title, model.recommend_text);
        }else{
            notification.contentView.setTextViewText(R.id.small_recommend_title, model.name);
        }
        // VIP价
        notification.contentView.setTextViewText(R.id.small_vip_price, "¥" + model.vip_price);
        // 原价
        notification.contentView.setTextViewText(R.id.small_original_price, EcoStringUtils.i("<strike>" + model.original_price + "</strike>"));
        // 设置活动Icon
        final Notification notification1 = applyPromotionTag(model.promotion_type, notification);
        // Without an image URL, both icons get the default colour and the notification is posted
        // right away; with one, posting waits for loadIcon's callback.
        if (StringUtils.isEmpty(model.image)) {
            notification1.contentView.setImageViewResource(R.id.small_recommend_icon, R.color.notification_default);
            if (Build.VERSION.SDK_INT >= 16) {
                notification1.bigContentView.setImageViewResource(R.id.recommend_icon,R.color.notification_default);
            }
            postNotification(context, notification1, model);
        } else {
            //加载icon
            loadIcon(context, notification1, model);
        }
    }


    /**
     * Sets the promotion_tag image in both views: 1 gives sec_kill_rect, 2 gives super_explosion,
     * and any other value gives trans. It returns the same Notification it was given, now mutated.
     */
    private static Notification applyPromotionTag(int promotionType, Notification notification) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{promotionType,notification}, null,  changeQuickRedirect, true, 4581,  new Class[]{int.class,Notification.class}, Notification.class);
        if(result.isSupported) {
            return (Notification) result.result;
        }
        switch (promotionType) {
            default:
                    notification.contentView.setImageViewResource(R.id.promotion_tag, R.drawable.trans);
                    if (Build.VERSION.SDK_INT >= 16) {
                        notification.bigContentView.setImageViewResource(R.id.promotion_tag, R.drawable.trans);
                    }
                break;
            case 1:
                    notification.contentView.setImageViewResource(R.id.promotion_tag, R.drawable.sec_kill_rect);
                    if (Build.VERSION.SDK_INT >= 16) {
                        notification.bigContentView.setImageViewResource(R.id.promotion_tag, R.drawable.sec_kill_rect);
                    }
                break;
            case 2:
                    notification.contentView.setImageViewResource(R.id.promotion_tag, R.drawable.super_explosion);
                    if (Build.VERSION.SDK_INT >= 16) {
                        notification.bigContentView.setImageViewResource(R.id.promotion_tag, R.drawable.super_explosion);
                    }
                break;
        }
        return notification;
    }

    /**
     * 加载远程图片Icon
     */
    public static void loadIcon(final Context context,final Notification notification,final NotificationModel model) {
        if(PatchProxy.proxy(new Object[]{context,notification,model}, null,  changeQuickRedirect, true, 4582,  new Class[]{Context.class, Notification.class, NotificationModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // model.image is parsed as a Uri. bindContent calls this only when the string is
        // non-empty, but this public method does not check that itself.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(model.image))
                .setProgressiveRenderingEnabled(true)
                .build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context);
        // The success callback and the failure callback both post the notification, so a failed
        // image load still shows it with the default icon colour. CallerThreadExecutor runs the
        // callbacks on whichever thread delivers the result.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if(PatchProxy.proxy(new Object[]{bitmap}, this,  changeQuickRedirect, false, 4591,  new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
                    return;
                }
                // The bitmap is put into the RemoteViews and posted inside this callback, because
                // Fresco releases the bitmap once the callback returns.
                notification.contentView.setImageViewBitmap(R.id.small_recommend_icon, bitmap);
                if (Build.VERSION.SDK_INT >= 16){
                    notification.bigContentView.setImageViewBitmap(R.id.recommend_icon,bitmap);
                }
                postNotification(context, notification, model);
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if(PatchProxy.proxy(new Object[]{dataSource}, this,  changeQuickRedirect, false, 4592,  new Class[]{DataSource.class}, Void.TYPE).isSupported) {
                    return;
                }
                notification.contentView.setImageViewResource(R.id.small_recommend_icon, R.color.notification_default);
                if (Build.VERSION.SDK_INT >= 16){
                    notification.bigContentView.setImageViewResource(R.id.recommend_icon,R.color.notification_default);
                }
                postNotification(context, notification, model);
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * 展现通知
     */
    public static void postNotification(final Context context,final Notification notification,final NotificationModel model) {
        if(PatchProxy.proxy(new Object[]{context,notification,model}, null,  changeQuickRedirect, true, 4583,  new Class[]{Context.class, Notification.class, NotificationModel.class}, Void.TYPE).isSupported) {
            return;
        }
        // The statistics event "001000" is sent with hasCallback true before the notification is
        // shown. The notification id is fixed at 1, so each post replaces whatever this class
        // showed before.
        sendStatistics("001000", model.redirect_url, model.getNotifyId(), true);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
        EcoNotificationManager.a().b(EcoNotificationManager.a().c());
        // Writes the day flag that showNotification and buildNotification check, so this product
        // is not shown again today.
        SharedPreferencesUtil.saveBoolean(context, "notification_tag" + model.id + CalendarUtil.formatDay(Calendar.getInstance()), true);
    }

    public static void sendStatistics(String eventCode, String url, String notifyID, boolean hasCallback) {
        // The boolean reaches PatchProxy boxed as a Byte of 1 or 0.
        if(PatchProxy.proxy(new Object[]{eventCode,url,notifyID,new Byte(hasCallback?(byte)1:(byte)0)}, null,  changeQuickRedirect, true, 4584,  new Class[]{String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Any exception from building params or from the statistics calls is caught and printed,
        // so a statistics failure does not stop postNotification from showing the notification.
        try {
            // An empty eventCode sends nothing.
            if (TextUtils.isEmpty(eventCode)) {
                return;
            }

            // Params start from EcoStringUtils.f applied to the url; an empty url or a null result
            // falls back to an empty TreeMap. notify_id is then added, replacing any notify_id key
            // already present, and its value may be null.
            Map<String, String> params = null;
            if (!TextUtils.isEmpty(url)) {
                params = EcoStringUtils.f(url);
            }
            if (null == params) {
                params = new TreeMap<String, String>();
            }
            params.put("notify_id", notifyID);
            // The "602" calls bracket the event: b runs before it, and e runs after it only when
            // hasCallback is true.
            EcoStatisticsManager.a().b("602");
            EcoStatisticsManager.a().a(eventCode, "", "", 0, params, hasCallback);
            if (hasCallback) {
                EcoStatisticsManager.a().e("602");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 根据通知栏字体颜色判断背景明暗
     *
     * @param context
     * @return true：浅色系，得用深色字体去和他搭配  false：深色系，可以直接用浅色字体
     */
    private static boolean isLightBackground(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null,  changeQuickRedirect, true, 4585,  new Class[]{Context.class}, Boolean.TYPE);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        // Text near black means the system draws notifications on a light background.
        return isSimilarColor(Color.BLACK, resolveTextColor(context));
    }

    /**
     * 判断两个颜色是否是相似的颜色
     */
    private static boolean isSimilarColor(int baseColor, int color) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{baseColor,color}, null,  changeQuickRedirect, true, 4586,  new Class[]{int.class, int.class}, Boolean.TYPE);
        if(result.isSupported) {
            return (Boolean) result.result;
        }
        // Alpha is forced to full, and only red, green and blue enter the Euclidean distance,
        // which must be under 180 to count as similar. Black against grey (100,100,100) gives
        // sqrt(3*100^2) ≈ 173.2, which is similar; black against white gives sqrt(3*255^2) ≈
        // 441.7, which is not.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor) - Color.red(simpleColor);
        int baseGreen = Color.green(simpleBaseColor) - Color.green(simpleColor);
        int baseBlue = Color.blue(simpleBaseColor) - Color.blue(simpleColor);
        double value = Math.sqrt(baseRed * baseRed + baseGreen * baseGreen + baseBlue * baseBlue);
        return value < colorDistanceThreshold;
    }

    private static int resolveTextColor(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null,  changeQuickRedirect, true, 4587,  new Class[]{Context.class}, Integer.TYPE);
        if(result.isSupported) {
            return (Integer) result.result;
        }
        // An AppCompatActivity context uses the largest-text probe; any other context finds the
        // title by its probe text.
        if (context instanceof AppCompatActivity) {
            return findLargestTextColor(context);
        } else {
            return findTitleTextColor(context);
        }
    }

    private static int findLargestTextColor(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null,  changeQuickRedirect, true, 4588,  new Class[]{Context.class}, Integer.TYPE);
        if(result.isSupported) {
            return (Integer) result.result;
        }
        // Builds a throwaway notification titled probeTitle, inflates its standard content view
        // into a detached FrameLayout and reads a text colour from it; the notification is never
        // posted.
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(probeTitle);
        if (Build.VERSION.SDK_INT >= 16) {
            Notification n = builder.build();
            // With no standard content view to inflate, this falls back to findTitleTextColor,
            // which has its own version-based fallbacks.
            if (n.contentView == null) {
                return findTitleTextColor(context);
            }
            ViewGroup contentView = (ViewGroup) n.contentView.apply(context, new FrameLayout(context));
            // R.id.title is the app's own id. When the inflated system layout has no view with
            // that id, the text view with the largest text size is used instead.
            TextView titleView = (TextView) contentView.findViewById(R.id.title);
            if (titleView == null) {
                final List<TextView> textViews = new ArrayList<>();
                walkViews(contentView, new Filter() {
                    @Override
                    public void visit(View view) {
                        if(PatchProxy.proxy(new Object[]{view}, this,  changeQuickRedirect, false, 4593,  new Class[]{View.class}, Void.TYPE).isSupported) {
                            return;
                        }
                        if (view instanceof TextView) {
                            textViews.add((TextView) view);
                        }
                    }
                });
                // The strict > keeps the first of equal sizes, and starting at Integer.MIN_VALUE
                // lets the first text view win; for example, sizes 14, 20, 20 give index 1.
                int index = 0;
                float size = Integer.MIN_VALUE;
                for (int i = 0; i < textViews.size(); ++i) {
                    float curSize = textViews.get(i).getTextSize();
                    if (curSize > size) {
                        size = curSize;
                        index = i;
                    }
                }
                return textViews.get(index).getCurrentTextColor();
            } else {
                return titleView.getCurrentTextColor();
            }
        } else {
            // Below API 16 no probe is made, and the white_a resource colour is returned.
            return context.getResources().getColor(R.color.white_a);
        }
    }

    private static int findTitleTextColor(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null,  changeQuickRedirect, true, 4589,  new Class[]{Context.class}, Integer.TYPE);
        if(result.isSupported) {
            return (Integer) result.result;
        }
        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(probeTitle);
        if (Build.VERSION.SDK_INT >= 16) {
            Notification notification = builder.build();
            if (notification.contentView != null) {
                ViewGroup contentView = (ViewGroup) notification.contentView.apply(context, new FrameLayout(context));
                TextView titleView = (TextView) contentView.findViewById(R.id.title);
                if (titleView == null) {
                    walkViews(contentView, new Filter() {
                        @Override
                        public void visit(View view) {
                            if(PatchProxy.proxy(new Object[]{view}, this,  changeQuickRedirect, false, 4594,  new Class[]{View.class}, Void.TYPE).isSupported) {
                                return;
                            }
                            if (view instanceof TextView) {
                                TextView tv = (TextView) view;
                                // Caches the colour of the inflated text view whose text equals
                                // probeTitle exactly; if several match, the last one in walk order
                                // wins.
                                if (probeTitle.equals(tv.getText().toString())) {
                                    cachedTitleColor = tv.getCurrentTextColor();
                                }
                            }
                        }
                    });
                } else {
                    cachedTitleColor = titleView.getCurrentTextColor();
                }
                return cachedTitleColor;

            } else if (Build.VERSION.SDK_INT >= 24) {
                return context.getResources().getColor(R.color.black_a);
            } else {
                return context.getResources().getColor(R.color.white_a);
            }
        } else {
            return context.getResources().getColor(R.color.white_a);
        }
    }


    //遍历View树
    private static void walkViews(View view, Filter filter) {
        if(PatchProxy.proxy(new Object[]{view,filter}, null,  changeQuickRedirect, true, 4590,  new Class[]{View.class, Filter.class}, Void.TYPE).isSupported) {
            return;
        }
        // Depth-first pre-order walk: the view itself is visited before each child, in index
        // order, and null views are skipped.
        if (view == null) {
            return;
        }
        filter.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int n = vg.getChildCount();
            for (int i = 0; i < n; ++i) {
                walkViews(vg.getChildAt(i), filter);
            }
        }
    }

    /**
     * Callback for walkViews, called once for each view in the tree.
     */
    private interface Filter {
        void visit(View view);
    }

}
