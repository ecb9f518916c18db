/*
 * Builds the rows of a shop-window block inside a vertical LinearLayout. showModels clears the
 * container and, for each ShopWindowModel, asks buildStyleView for a row with one to four tiles,
 * laid out according to the model's style value. Tiles come from createTodayItem, createFourItem
 * or createFiveItem (the last reached through createItemView). Each tile sizes its picture through
 * loadSizedImage and gets a click handler from bindClick, which records analytics events and then
 * calls openLink to record a click statistic and open the URL through EcoUriHelper. The optional
 * channel given to setChannel is read at click time to tag events and pick statistics codes. Every
 * method except the constructor and setChannel first asks PatchProxy with the static quickRedirect
 * and returns the patch's result when it claims the call.
 */
package com.oblatia.ecobase.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.model.ShopWindowActivityModel;
import com.oblatia.ecobase.model.ShopWindowModel;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.ecobase.statistics.UrlToLinkType;
import com.oblatia.ecobase.view.ShopWindowCountDownTimerView;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopWindowViewHelp {
    /**
     * Used for resources, inflation, screen height and as the context for navigation in openLink.
     */
    private Activity activity;
    /**
     * Target of showModels; its children are replaced on every call.
     */
    private LinearLayout container;
    /**
     * Context used for image loading, skin colours, analytics events and the files directory
     * checked in openLink.
     */
    private Context context;
    private String pageSource = "";
    /**
     * Shared by every PatchProxy check in this class; each method passes its own number alongside
     * it so the redirect can tell the calls apart.
     */
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Null until setChannel is called; while null, clicks skip the channel event tag and openLink
     * uses its no-channel statistics branch.
     */
    private SaleChannelTypeDo channel;

    /**
     * Can be called before or after showModels, because the listeners read the field at click time
     * rather than capturing it when built.
     */
    public void setChannel(SaleChannelTypeDo channel) {
        this.channel = channel;
    }

    private static final int styleOne = 1;

    private static final int styleTwo = 2;

    private static final int styleThree = 3;

    private static final int styleFour = 4;

    private static final int styleFive = 5;

    private static final int sentinelMinusTwo = -2;

    private static final int sentinelMinusOne = -1;


    /**
     * Only stores its arguments; no views are created until showModels or buildStyleView is
     * called.
     */
    public ShopWindowViewHelp(Activity activity, Context context, LinearLayout linearLayout, String from) {
        this.container = linearLayout;
        this.activity = activity;
        this.context = context;
        this.pageSource = from;
    }

    /**
     * Rebuilds the whole block from the list. For three models the container ends up holding row,
     * divider, row, divider, row, with no divider after the last row.
     */
    public void showModels(List<ShopWindowModel> models) {
        // When a patch claims the call, the container is left untouched, not even cleared.
        if (PatchProxy.proxy(new Object[]{models}, this, quickRedirect, false, 1620, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        // Runs before the empty check, so a null or empty list still clears any rows shown
        // earlier.
        container.removeAllViews();

        if (models == null || models.size() < 1)
            return;

        int size = models.size();
        for (int i = 0; i < size; i++) {
            ShopWindowModel model = models.get(i);
            // Writes the list position back into the model, and buildStyleView derives tile ids
            // from it (postionId 2 gives ids 21, 22, ...). This is why buildStyleView called
            // directly on an unstamped model can produce different ids.
            model.postionId = i;
            // The 1px divider is only created for rows that are not last; index i + 1 makes the
            // row index passed on to click events start at 1.
            if (i != size - 1) {
                ImageView line = new ImageView(context);
                line.setBackgroundResource(R.color.black_e);
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                container.addView(buildStyleView(model, false, i + 1));
                container.addView(line);
            } else
                container.addView(buildStyleView(model, false, i + 1));
        }
    }

    /**
     * Returns a horizontal row for styles 1 to 4, an inflated percent layout for style 5, and an
     * empty visible row for any other style value. needMargin is accepted but not read by the
     * body. index only travels on to bindClick.
     */
    public View buildStyleView(final ShopWindowModel model, boolean needMargin, final int index) {
        // The boolean is boxed as a Byte and the int as an Integer to fit the proxy's Object
        // array, with matching entries in the Class array.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{model, new Byte(needMargin ? (byte) 1 : (byte) 0), new Integer(index)}, this, quickRedirect, false, 1621, new Class[]{ShopWindowModel.class, boolean.class, Integer.TYPE}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Created before any checks so that every early return and the catch path still hand back
        // a non-null view.
        View rootView = new LinearLayout(context);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout) rootView).setOrientation(LinearLayout.HORIZONTAL);
        // A null model gives an empty but visible row.
        if (model == null)
            return rootView;
        List<ShopWindowActivityModel> models = model.activity_list;
        // An empty or null activity list gives a row hidden with GONE, so it takes no space even
        // though showModels still adds it and a divider.
        if (models == null || models.size() == 0) {
            ((LinearLayout) rootView).removeAllViews();
            rootView.setVisibility(View.GONE);
            return rootView;
        }
        // Each branch reads activity_list by fixed positions (0 to 3). A list shorter than the
        // style needs throws inside the try, and the partly filled rootView is returned.
        int style = model.style;
        int posintionId = model.postionId;
        int[] widthAndHeight;
        // halfScreen, halfHeight and lParams are declared once here and reused by several cases.
        try {
            int halfScreen;
            int halfHeight;
            LinearLayout.LayoutParams lParams;
            switch (style) {
                // Single full-width tile whose height is passed as 0, so loadSizedImage takes the
                // height from the size in the picture URL, or uses 100dp when the URL has none.
                // The countdown shows when timer_type is non-zero.
                case styleOne:
                    int screenWidth1 = DeviceUtils.getDisplayWidth(context);
                    int color = activity.getResources().getColor(R.color.shop_window_title_one_column);
                    View one = createTodayItem(false, posintionId * 10 + 1, models.get(0), screenWidth1, 0, models.get(0).timer_type != 0, color, false, index);
                    ((LinearLayout) rootView).addView(one, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                // Two side-by-side tiles of equal height separated by a 1px divider; both are
                // built with fixedSize true, so their images use exactly leftHeight.
                case styleTwo:
                    List<ShopWindowActivityModel> shopWindowActivityModels = model.activity_list;
                    int screenWidth = DeviceUtils.getDisplayWidth(context);
                    double leftWidth = 0.0;
                    double leftHeight = 0.0;
                    // Checks that the list is not null and not empty, even though rootView already
                    // returned for those cases.
                    ShopWindowActivityModel leftModel = shopWindowActivityModels == null || shopWindowActivityModels.size() == 0 ? null : shopWindowActivityModels.get(0);
                    int[] imageWithInfo = leftModel == null ? null : com.oblatia.app.common.util.UrlUtil.parseImageSize(leftModel.picture_url);
                    // the left width follows the ratio of both image widths, the height follows the left image's aspect ratio
                    if (imageWithInfo != null && imageWithInfo.length == 2 && shopWindowActivityModels.size() > 1) {
                        ShopWindowActivityModel windowActivityModel = shopWindowActivityModels.get(1);
                        if (windowActivityModel != null) {
                            int[] rightImageWithInfo = com.oblatia.app.common.util.UrlUtil.parseImageSize(windowActivityModel.picture_url);
                            // If the right image has no parseable size, leftWidth stays 0 and so
                            // does leftHeight, which collapses the row to zero height.
                            if (rightImageWithInfo != null && rightImageWithInfo.length == 2)
                                leftWidth = imageWithInfo[0] * (double) screenWidth / (rightImageWithInfo[0] + imageWithInfo[0]);
                        }
                        // Example on a 1080px screen with a left image of 300x200 and a right
                        // image of 450 wide: leftWidth = 300*1080/750 = 432 and leftHeight =
                        // 200*432/300 = 288.
                        leftHeight = imageWithInfo[1] * leftWidth / imageWithInfo[0];
                    }
                    int colorLeft = activity.getResources().getColor(R.color.shop_window_title_two_one);
                    int colorRight = activity.getResources().getColor(R.color.shop_window_title_two_two);
                    // Passes the width and height truncated to int, so in the example the left
                    // tile receives 432x288.
                    View leftView = createTodayItem(true, posintionId * 10 + 1, model.activity_list.get(0), (int) leftWidth, (int) leftHeight, model.activity_list.get(0).timer_type != 0, colorLeft, false, index);
                    // Width 0 with weights 0.4 and 0.6 lets the LinearLayout split the space
                    // instead of using the computed widths.
                    leftView.setLayoutParams(new LinearLayout.LayoutParams(0, (int) leftHeight, 0.4f));
                    View line = new View(activity);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), line, R.drawable.apk_all_linetwo);
                    // Gets the rest of the screen width, 1080 - 432 = 648 in the example, with the
                    // same height as the left tile.
                    View rightView = createTodayItem(true, posintionId * 10 + 2, model.activity_list.get(1), (int) (screenWidth - leftWidth), (int) leftHeight, model.activity_list.get(1).timer_type != 0, colorRight, false, index);
                    rightView.setLayoutParams(new LinearLayout.LayoutParams(0, (int) leftHeight, 0.6f));
                    // The divider is 1px wide and as tall as the tiles, so it disappears together
                    // with them when leftHeight is 0.
                    LinearLayout.LayoutParams lineLParams = new LinearLayout.LayoutParams(1, (int) leftHeight);
                    ((LinearLayout) rootView).addView(leftView);
                    ((LinearLayout) rootView).addView(line, lineLParams);
                    ((LinearLayout) rootView).addView(rightView);
                    break;
                case styleThree:
                    // One large tile on the left and two stacked tiles on the right, each column
                    // half the screen wide. On a 1080px screen halfScreen is 540 and halfHeight is
                    // 270.
                    halfScreen = DeviceUtils.getDisplayWidth(context) / 2;
                    halfHeight = halfScreen / 2;
                    // The parsed size is only checked for presence, and halfHeight keeps the same
                    // quarter-width value whether or not it is found.
                    widthAndHeight = com.oblatia.app.common.util.UrlUtil.parseImageSize(model.activity_list.get(0).picture_url);
                    if (widthAndHeight != null && widthAndHeight.length == 2)
                        halfHeight = halfScreen / 2;
                    int colorThreeOne = activity.getResources().getColor(R.color.shop_window_title_three_one);
                    int colorThreeTwo = activity.getResources().getColor(R.color.shop_window_title_three_two);
                    int colorThreeThree = activity.getResources().getColor(R.color.shop_window_title_three_three);
                    // Built with fixedSize false, so the 540 passed as height is only used when
                    // the URL carries no image size. Only this tile can show a countdown.
                    View leftThreeView = createTodayItem(false, posintionId * 10 + 1, model.activity_list.get(0), halfScreen, halfScreen, model.activity_list.get(0).timer_type != 0, colorThreeOne, false, index);
                    // Vertical column that holds the two right-hand tiles with a 1px horizontal
                    // divider between them.
                    LinearLayout rightThreeView = new LinearLayout(activity);
                    rightThreeView.setOrientation(LinearLayout.VERTICAL);
                    View lineThree = new View(activity);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), lineThree, R.drawable.apk_all_linetwo);
                    LinearLayout.LayoutParams lineThreeParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
                    // The right-hand tiles pass hasTime false, so their countdown stays hidden
                    // whatever their timer_type is.
                    View shopWindowThree = createTodayItem(false, posintionId * 10 + 2, model.activity_list.get(1), halfScreen, halfHeight, false, colorThreeTwo, false, index);
                    LinearLayout.LayoutParams layoutParamsThree = new LinearLayout.LayoutParams(halfScreen, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsThree.topMargin = 0;
                    layoutParamsThree.bottomMargin = 0;
                    rightThreeView.addView(shopWindowThree, layoutParamsThree);
                    View scaleLineView = new View(activity);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), scaleLineView, R.drawable.apk_all_linetwo);
                    LinearLayout.LayoutParams lParamsLineScale = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    rightThreeView.addView(scaleLineView, lParamsLineScale);

                    View shopWindowFiveThree = createTodayItem(false, posintionId * 10 + 3, model.activity_list.get(2), halfScreen, halfHeight, false, colorThreeThree, false, index);
                    LinearLayout.LayoutParams layoutParamsFourDown = new LinearLayout.LayoutParams(halfScreen, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParamsFourDown.topMargin = 0;
                    layoutParamsFourDown.bottomMargin = 0;
                    rightThreeView.addView(shopWindowFiveThree, layoutParamsFourDown);
                    ((LinearLayout) rootView).addView(leftThreeView, new LinearLayout.LayoutParams(halfScreen, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((LinearLayout) rootView).addView(lineThree, lineThreeParams);
                    ((LinearLayout) rootView).addView(rightThreeView, new LinearLayout.LayoutParams(halfScreen, ViewGroup.LayoutParams.WRAP_CONTENT));
                    break;
                case styleFour:
                    // Four equal tiles; halfScreen is reused here to hold a quarter of the screen
                    // width (270 on a 1080px screen), which is used as each image width.
                    halfScreen = DeviceUtils.getDisplayWidth(context) / 4;
                    int colorFourOne = activity.getResources().getColor(R.color.shop_window_title_one);
                    int colorFourTwo = activity.getResources().getColor(R.color.shop_window_title_two);
                    int colorFourThree = activity.getResources().getColor(R.color.shop_window_title_three);
                    int colorFourFour = activity.getResources().getColor(R.color.shop_window_title_four);
                    // Height 0 means each image height comes from its URL size, or falls back to
                    // 100dp.
                    View shopWindow1 = createFourItem(posintionId * 10 + 1, model.activity_list.get(0), halfScreen, 0, colorFourOne, index);
                    View shopWindow2 = createFourItem(posintionId * 10 + 2, model.activity_list.get(1), halfScreen, 0, colorFourTwo, index);
                    View shopWindow3 = createFourItem(posintionId * 10 + 3, model.activity_list.get(2), halfScreen, 0, colorFourThree, index);
                    View shopWindow4 = createFourItem(posintionId * 10 + 4, model.activity_list.get(3), halfScreen, 0, colorFourFour, index);
                    // One params object with weight 1 and width 0 is shared by all four tiles so
                    // the LinearLayout gives them equal shares.
                    lParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    shopWindow1.setLayoutParams(lParams);
                    shopWindow2.setLayoutParams(lParams);
                    shopWindow3.setLayoutParams(lParams);
                    shopWindow4.setLayoutParams(lParams);
                    View line1 = new View(activity);
                    View line2 = new View(activity);
                    View line3 = new View(activity);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), line1, R.drawable.apk_all_linetwo);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), line2, R.drawable.apk_all_linetwo);
                    SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), line3, R.drawable.apk_all_linetwo);
                    // lParams is reassigned for the 1px dividers; this is safe because the tiles
                    // already hold a reference to the earlier object.
                    lParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ((LinearLayout) rootView).addView(shopWindow1);
                    ((LinearLayout) rootView).addView(line1, lParams);
                    ((LinearLayout) rootView).addView(shopWindow2);
                    ((LinearLayout) rootView).addView(line2, lParams);
                    ((LinearLayout) rootView).addView(shopWindow3);
                    ((LinearLayout) rootView).addView(line3, lParams);
                    ((LinearLayout) rootView).addView(shopWindow4);
                    break;
                case styleFive:
                    // Inflated without a parent, so its LayoutParams are set explicitly before it
                    // is returned.
                    PercentRelativeLayout pRs = (PercentRelativeLayout) ViewUtil.chooseInflater(activity).inflate(R.layout.layout_shopwindow_style_five, null, false);
                    int colorFiveOne = activity.getResources().getColor(R.color.shop_window_title_five_one);
                    int colorFiveTwo = activity.getResources().getColor(R.color.shop_window_title_five_two);
                    int colorFiveThree = activity.getResources().getColor(R.color.shop_window_title_five_three);
                    int colorFiveFour = activity.getResources().getColor(R.color.shop_window_title_five_four);
                    // view1 to view4 are filled with tiles 1 to 4; a frame missing from the layout
                    // is skipped, and so is its activity.
                    FrameLayout viewOne = (FrameLayout) pRs.findViewById(R.id.view1);
                    FrameLayout viewTwo = (FrameLayout) pRs.findViewById(R.id.view2);
                    FrameLayout viewThree = (FrameLayout) pRs.findViewById(R.id.view3);
                    FrameLayout viewFour = (FrameLayout) pRs.findViewById(R.id.view4);
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    // The frame's declared layout width is passed on, and createItemView treats 0
                    // as a request to size the tile from screen fractions.
                    if (viewOne != null) {
                        int width = viewOne.getLayoutParams().width;
                        View objectItem = createItemView(posintionId * 10 + 1, model.activity_list.get(0), width, colorFiveOne, index);
                        viewOne.addView(objectItem, layoutParams);
                    }
                    if (viewTwo != null) {
                        int width = viewTwo.getLayoutParams().width;
                        View objectItem = createItemView(posintionId * 10 + 2, model.activity_list.get(1), width, colorFiveTwo, index);
                        viewTwo.addView(objectItem, layoutParams);
                    }
                    if (viewThree != null) {
                        int width = viewThree.getLayoutParams().width;
                        View objectItem = createItemView(posintionId * 10 + 3, model.activity_list.get(2), width, colorFiveThree, index);
                        viewThree.addView(objectItem, layoutParams);
                    }
                    if (viewFour != null) {
                        int width = viewFour.getLayoutParams().width;
                        View objectItem = createItemView(posintionId * 10 + 4, model.activity_list.get(3), width, colorFiveFour, index);
                        viewFour.addView(objectItem, layoutParams);
                    }
                    // The block is fixed at a third of the screen height, for example 640px on a
                    // 1920px screen.
                    int screenHeight = DeviceUtils.getScreenHeight(activity);
                    LinearLayout.LayoutParams pRsLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight / 3);
                    pRs.setLayoutParams(pRsLayoutParam);
                    // Returns the inflated layout directly, so the empty rootView built earlier is
                    // discarded for this style.
                    return pRs;

            }

        } catch (Exception e) {
            // Any failure, such as a missing activity index or a failed inflation, is only logged,
            // and the method goes on to return rootView.
            e.printStackTrace();
        }
        // Also reached for style values outside 1 to 5, which produce an empty visible row.
        return rootView;
    }

    /**
     * @功能描述：创建样式五模板image 布局元素；宽度为0时按位置取屏幕比例
     */
    private View createItemView(int id, ShopWindowActivityModel activityModel, int width, int color, int index) {
        // Unlike the other proxy calls, id goes into the array autoboxed instead of through an
        // explicit new Integer.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{id, activityModel, new Integer(width), new Integer(color), new Integer(index)}, this, quickRedirect, false, 1622, new Class[]{Integer.TYPE, ShopWindowActivityModel.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }

        // nHeight stays 0 unless width is 0, so a tile with a declared width gets its height from
        // the URL size or the 100dp fallback in loadSizedImage.
        int nWidth = width;
        int nHeight = 0;
        if (width == 0) {
            // The last digit of the id is the tile slot, because buildStyleView builds ids as
            // postionId * 10 + slot.
            switch (id % 10) {
                case 1:
                    // On a 1080x1920 screen, slot 1 gets 432x640, slot 2 gets 648x320, and slots 3
                    // and 4 get 324x320. Other slots keep width 0 and height 0.
                    nWidth = DeviceUtils.getDisplayWidth(activity) * 2 / 5;
                    nHeight = DeviceUtils.getScreenHeight(activity) / 3;
                    break;
                case 2:
                    nWidth = DeviceUtils.getDisplayWidth(activity) * 3 / 5;
                    nHeight = DeviceUtils.getScreenHeight(activity) / 6;
                    break;
                case 3:
                    nWidth = DeviceUtils.getDisplayWidth(activity) * 3 / 10;
                    nHeight = DeviceUtils.getScreenHeight(activity) / 6;
                    break;
                case 4:
                    nWidth = DeviceUtils.getDisplayWidth(activity) * 3 / 10;
                    nHeight = DeviceUtils.getScreenHeight(activity) / 6;
                    break;
                default:
                    break;
            }
        }

        // Screen-fraction sizes are already in pixels; width values taken from the layout params
        // pass through DeviceUtils.a before use.
        if (width == 0)
            return createFiveItem(id, activityModel, nWidth, nHeight, color, index);
        // When the width came from the layout, nHeight is still 0 when it is converted here.
        return createFiveItem(id, activityModel, DeviceUtils.dpToPx(activity, nWidth), DeviceUtils.dpToPx(activity, nHeight), color, index);
    }

    /**
     * Builds the tile used by styles 1 to 3: title, subtitle, picture and optional countdown. The
     * view it returns is also the click target. fixedSize selects between the given height and the
     * URL-derived height, and enableMargin hides all text and the timer.
     */
    @SuppressLint("ResourceAsColor")
    private View createTodayItem(boolean fixedSize, final int id, ShopWindowActivityModel activityModel, int width, int height, boolean hasTime, int color, boolean enableMargin, final int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(fixedSize ? (byte) 1 : (byte) 0), new Integer(id), activityModel, new Integer(width), new Integer(height), new Byte(hasTime ? (byte) 1 : (byte) 0), new Integer(color), new Byte(enableMargin ? (byte) 1 : (byte) 0), new Integer(index)}, this, quickRedirect, false, 1623, new Class[]{Boolean.TYPE, Integer.TYPE, ShopWindowActivityModel.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Integer.TYPE, Boolean.TYPE, Integer.TYPE}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // Inflated without a parent, so the caller's LayoutParams decide how the tile is placed.
        View view = (LayoutInflater.from(activity)).inflate(R.layout.today_shopwindow_item, null);
        SkinEngine.getInstance().setViewBackground(context, view, R.drawable.apk_all_white);
        LoaderImageView imageView = (LoaderImageView) view.findViewById(R.id.pic);
        ShopWindowCountDownTimerView timerView = (ShopWindowCountDownTimerView) view.findViewById(R.id.countdown_timer);
        TextView textViewTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView textViewSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        // activityModel must not be null; a null model throws here, and buildStyleView's catch
        // then handles it.
        textViewTitle.setText(activityModel.title);

        // The title colour comes from the caller, one per slot. The subtitle always uses the
        // skin's black_b colour.
        textViewTitle.setTextColor(color);
        textViewSubTitle.setText(activityModel.sub_title);
        SkinEngine.getInstance().setTextColor(context, textViewSubTitle, R.color.black_b);

        // Must run after inflation, because loadSizedImage changes the picture's existing
        // RelativeLayout params.
        loadSizedImage(fixedSize, width, height, imageView, activityModel.picture_url);

        // setTime is only called when the timer is shown, so down_count is ignored for tiles
        // without a countdown.
        if (hasTime) {
            timerView.setVisibility(View.VISIBLE);
            timerView.setTime(activityModel.down_count);
        } else
            timerView.setVisibility(View.GONE);
        // Runs after the timer step, so it overrides a visible countdown as well.
        if (enableMargin) {
            textViewTitle.setVisibility(View.GONE);
            textViewSubTitle.setVisibility(View.GONE);
            timerView.setVisibility(View.GONE);

        }
        // id and index are passed on to the click handler for the analytics tag and the statistics
        // position.
        bindClick(id, activityModel.redirect_url, view, index);
        return view;

    }

    /**
     * Tile used by style 4. It works like createTodayItem without a countdown or margin option,
     * and its image height always comes from the URL size or the fallback.
     */
    private View createFourItem(final int id, ShopWindowActivityModel activityModel, int width, int height, int color, final int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id), activityModel, new Integer(width), new Integer(height), new Integer(color), new Integer(index)}, this, quickRedirect, false, 1624, new Class[]{Integer.TYPE, ShopWindowActivityModel.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        View view = (LayoutInflater.from(activity)).inflate(R.layout.item_shopwindow_four, null);
        SkinEngine.getInstance().setViewBackground(context, view, R.drawable.apk_all_white);
        LoaderImageView imageView = (LoaderImageView) view.findViewById(R.id.pic);
        TextView textViewTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView textViewSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        textViewTitle.setText(activityModel.title);
        textViewTitle.setTextColor(color);
        textViewSubTitle.setText(activityModel.sub_title);
        SkinEngine.getInstance().setTextColor(context, textViewSubTitle, R.color.black_b);
        // fixedSize is false, so the height of 0 passed by style 4 triggers the URL or 100dp rule.
        loadSizedImage(false, width, height, imageView, activityModel.picture_url);
        bindClick(id, activityModel.redirect_url, view, index);
        return view;
    }

    /**
     * Tile used by style 5 through createItemView. Unlike the other tile builders it applies no
     * skin background and no skin subtitle colour, so those come from the layout itself.
     */
    private View createFiveItem(final int id, ShopWindowActivityModel activityModel, int width, int height, int color, final int index) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(id), activityModel, new Integer(width), new Integer(height), new Integer(color), new Integer(index)}, this, quickRedirect, false, 1625, new Class[]{Integer.TYPE, ShopWindowActivityModel.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The item_shopwindow_five layout must place the pic view inside a RelativeLayout, because
        // loadSizedImage casts its params.
        View view = (LayoutInflater.from(activity)).inflate(R.layout.item_shopwindow_five, null);
        LoaderImageView imageView = (LoaderImageView) view.findViewById(R.id.pic);
        TextView textViewTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView textViewSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        textViewTitle.setText(activityModel.title);
        textViewTitle.setTextColor(color);
        textViewSubTitle.setText(activityModel.sub_title);
        loadSizedImage(false, width, height, imageView, activityModel.picture_url);
        bindClick(id, activityModel.redirect_url, view, index);
        return view;
    }

    /**
     * @功能描述：绑定橱窗元素的点击
     */
    private void bindClick(final int id, final String link, View view, final int index) {
        // Attaches a listener that first sends two analytics events and then opens the link. A
        // failure while sending events is logged and does not stop navigation.
        if (PatchProxy.proxy(new Object[]{new Integer(id), link, view, new Integer(index)}, this, quickRedirect, false, 1626, new Class[]{Integer.TYPE, String.class, View.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The anonymous listener reads channel and context from this instance when it is clicked,
        // not when it is built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AnnaReceiver's entry hook claims the click, the click is handed to
                // onIntercept and nothing else runs.
                if (AnnaReceiver.onMethodEnter("com.oblatia.ecobase.utils.ShopWindowViewHelp$1", this, "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.oblatia.ecobase.utils.ShopWindowViewHelp$1", this, "onClick", new Object[]{v}, "V");
                    return;
                }
                // The listener has its own proxy number, and it still calls the exit hook before
                // returning early.
                if (PatchProxy.proxy(new Object[]{v}, this, quickRedirect, false, 1631, new Class[]{View.class}, Void.TYPE).isSupported) {
                    AnnaReceiver.onMethodExit("com.oblatia.ecobase.utils.ShopWindowViewHelp$1", this, "onClick", null, "V");
                    return;
                }
                try {
                    // A new map per click, so the tags from one click never leak into the next.
                    Map<String, String> map = new HashMap<>();

                    // The channel tag is added only when a channel was set, and its value is the
                    // channel id as a string.
                    if (channel != null) {
                        map.put(EcoStringUtils.getStringRes(R.string.event_tag_belongs_channel), channel.id + "");
                    }
                    // The source tag is the shop-window string resource followed by the tile id,
                    // for example the suffix 12 for the second tile of the row at postionId 1.
                    map.put(EcoStringUtils.getStringRes(R.string.event_tag_from), EcoStringUtils.getStringRes(R.string.event_tag_shop_window_image) + id);
                    // The same map is sent twice: once under the plain event name and once with
                    // the 1-based row index appended, such as the suffix 3 for the third row.
                    MobclickAgent.onEvent(context, "zxtm-cc", map);
                    MobclickAgent.onEvent(context, "zxtm-cc" + (index), map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs outside the try, so navigation happens even when event reporting threw.
                openLink(link, id);
                AnnaReceiver.onMethodExit("com.oblatia.ecobase.utils.ShopWindowViewHelp$1", this, "onClick", null, "V");
            }
        });
    }

    /**
     * Turns a local date-time string into epoch milliseconds, and returns 0 when the text does not
     * match the pattern.
     */
    public long parseTime(String time) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{time}, this, quickRedirect, false, 1627, new Class[]{String.class}, Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        }
        // A new formatter per call, because SimpleDateFormat is not thread-safe. Parsing uses the
        // device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            // Parse failures return 0 rather than throwing, so callers cannot tell a bad string
            // apart from the epoch.
            return 0;
        }
        // The Timestamp wrapper returns the same milliseconds as the Date it was built from.
        Timestamp d = new Timestamp(date.getTime());
        return d.getTime();
    }

    /**
     * Loads a picture without changing the view's size; position and defaultImage are written into
     * f and g of the loader params. An empty URL leaves the view unchanged.
     */
    public void loadImage(int position, int defaultImage, LoaderImageView imageView, String url) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Integer(defaultImage), imageView, url}, this, quickRedirect, false, 1628, new Class[]{Integer.TYPE, Integer.TYPE, LoaderImageView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The loader is skipped for null or empty URLs, so no placeholder is set either.
        if (!StringUtils.isEmpty(url)) {
            ImageLoadParams params = new ImageLoadParams();
            params.a = R.drawable.apk_quavolix_two;
            params.b = R.drawable.apk_remind_noimage;
            params.c = R.drawable.apk_quavolix_two;
            params.d = R.color.white_a;
            params.o = false;
            params.f = position;
            params.g = defaultImage;
            params.m = ImageView.ScaleType.FIT_CENTER;
            // For GIF URLs, the s flag of the loader params is set as well.
            if (GifUtil.isGif(url)) {
                params.s = true;
            }
            ImageLoader.getInstance().displayImage(context, imageView, url, params, null);

        }
    }

    /**
     * Sets the picture's width to the given value and its height by one of three rules, requests a
     * relayout, and then starts loading. The view's current params must be
     * RelativeLayout.LayoutParams, or the cast throws.
     */
    public void loadSizedImage(boolean fixedSize, int width, int height, LoaderImageView imageView, String url) {
        if (PatchProxy.proxy(new Object[]{new Byte(fixedSize ? (byte) 1 : (byte) 0), new Integer(width), new Integer(height), imageView, url}, this, quickRedirect, false, 1629, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, LoaderImageView.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        RelativeLayout.LayoutParams imageLayoutParam = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        imageLayoutParam.width = width;
        // With fixedSize the caller's height is used as given, even when it is 0.
        if (fixedSize)
            imageLayoutParam.height = height;
        else {
            // Otherwise the image size carried in the URL decides the height, which keeps the
            // picture's aspect ratio at the given width.
            int[] widthAndHeight = com.oblatia.app.common.util.UrlUtil.parseImageSize(url);
            if (widthAndHeight != null && widthAndHeight.length == 2) {
                // Integer arithmetic: a 750x400 image shown 540 wide gets a height of 400*540/750
                // = 288. A parsed width of 0 would divide by zero.
                imageLayoutParam.height = (widthAndHeight[1] * width) / widthAndHeight[0];
            } else {
                if (height == 0)
                    imageLayoutParam.height = DeviceUtils.dpToPx(context, 100.0F);
                else
                    imageLayoutParam.height = height;
            }
        }
        // Needed because the params object was changed in place rather than set again.
        imageView.requestLayout();
        // The size is applied even when the URL is empty, so the empty tile still takes its space.
        if (!StringUtils.isEmpty(url)) {
            ImageLoadParams params = new ImageLoadParams();
            params.a = R.drawable.apk_quavolix_two;
            params.b = R.drawable.apk_remind_noimage;
            params.c = R.drawable.apk_quavolix_two;
            params.d = R.color.white_a;
            params.o = false;
            // f and g receive the final width and height, so the loader works with the same size
            // the view was given.
            params.f = width;
            params.g = imageLayoutParam.height;
            params.m = ImageView.ScaleType.FIT_CENTER;
            if (GifUtil.isGif(url)) {
                params.s = true;
            }

            ImageLoader.getInstance().displayImage(context, imageView, url, params, null);
        }
    }

    /**
     * Records the click statistic and then opens the URL. Its second argument is the tile id, and
     * i - 1 is sent as the position, so tile id 11 is recorded as 10.
     */
    private void openLink(String url, int i) {
        if (PatchProxy.proxy(new Object[]{url, new Integer(i)}, this, quickRedirect, false, 1630, new Class[]{String.class, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        try {
            UrlToLinkType.getLinkTypeFromScheme(url);
            // The common parameters are merged with the URL's query parameters, so a query key
            // with the same name replaces the common value.
            Map<String, Object> map = EcoStatisticsManager.getInstance().getCommonParams();
            Map<String, String> params = EcoStringUtils.parseUrlParams(url);
            map.putAll(params);
            // The channel id is added under channelid after the URL parameters, so it wins over a
            // query parameter with that name.
            if (channel != null) {
                map.put("channelid", String.valueOf(channel.id));
                // Channel type 3, other channel types and no channel each set their own current
                // page and click code before recording.
                if (channel.channel_type == 3) {
                    EcoStatisticsManager.getInstance().setCurrentPage("022");
                    EcoStatisticsManager.getInstance().recordClick("006000", i - 1, map);
                } else {
                    EcoStatisticsManager.getInstance().setCurrentPage("002");
                    EcoStatisticsManager.getInstance().recordClick("009000", i - 1, map);
                }
            } else {
                EcoStatisticsManager.getInstance().setCurrentPage("017");
                EcoStatisticsManager.getInstance().recordClick("005000", i - 1, map);
            }
            // Links containing /sale/newMember are only opened when the youzibuy bundle file
            // exists in the app's files directory; otherwise the click is recorded but nothing
            // opens.
            if (url != null && url.contains("/sale/newMember")) {
                //判断youzibuy 下的 bundle 文件是否存在
                File youziBuyPath = new File(context.getFilesDir() + File.separator + "youzibuy" + File.separator + "index.android.bundle");
                if (youziBuyPath != null && !youziBuyPath.exists()) {
                    return;
                }
            }
            // All other URLs, and newMember links whose bundle exists, are handed to EcoUriHelper
            // with the activity as context.
            EcoUriHelper.handleUri(activity, url);
        } catch (Exception e) {
            // A failure in statistics or in opening the link is logged, and the click then does
            // nothing more.
            e.printStackTrace();
        }
    }
}
