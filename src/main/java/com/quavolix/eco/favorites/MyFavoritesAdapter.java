/*
 * Adapts a list of FavoritesModel entries into recycled list rows, each showing a square picture,
 * title, current and struck-through original price, corner tags, a shaded overlay for one tag type
 * and an optional countdown. getView reuses a ViewHolder stored in the row's tag, then calls
 * bindImage, bindText (which calls bindTag) and bindListeners in turn. The editMode flag and each
 * model's isSelect flag are shared between getView and the click handlers, and changing either
 * calls notifyDataSetChanged so every visible row is bound again. Each method first offers its
 * call to an installed ChangeQuickRedirect patch, which replaces the body entirely when it accepts
 * the call.
 */
package com.quavolix.eco.favorites;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.ecotae.AliTaeUtil;
import com.oblatia.ecobase.ui.EcoWebViewActivity;
import com.oblatia.ecobase.view.CountDownTimerView;
import com.oblatia.framework.biz.ui.webview.EcoUtil;
import com.oblatia.framework.ui.listener.OnCallBackListener;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

public class MyFavoritesAdapter extends BaseAdapter {

    /**
     * While this is null every patch check below is skipped and the normal body runs.
     */
    public static ChangeQuickRedirect redirectPatch;
    /**
     * Assigned by reference, not copied, so the click handlers change isSelect on the caller's own
     * models and the owner can read selections straight from its list.
     */
    private List<FavoritesModel> favorites;
    private LayoutInflater inflater;
    /**
     * Edge length in pixels of the square picture and shade, computed once at construction.
     */
    private int itemSize;
    /**
     * When true, rows show the choose icon and container clicks select the item instead of opening
     * it.
     */
    private boolean editMode;
    private Activity activity;
    private OnCallBackListener callBackListener;

    public MyFavoritesAdapter(Activity activity, List<FavoritesModel> favorites) {

        this.activity = activity;
        this.favorites = favorites;

        inflater = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Half of the screen width left after a 30dp allowance; for example a 1080px screen at
        // density 3 gives (1080 - 90) / 2 = 495px. It is not recomputed later, so a change in
        // screen width does not update it.
        itemSize = (DeviceUtils.getScreenWidth(activity.getApplicationContext()) -
                DeviceUtils.dp2px(activity.getApplicationContext(), 30.0f)) / 2;
    }

    @Override
    public int getCount() {

        // If a patch is installed and claims this method, its return value is used instead of the
        // list size.
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{}, this, redirectPatch, false, 2392)) {
            return (int) PatchProxy.accessDispatch(new Object[]{}, this, redirectPatch, false, 2392);
        }

        return favorites.size();
    }

    @Override
    public Object getItem(int position) {

        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{position}, this, redirectPatch, false, 2393)) {
            return PatchProxy.accessDispatch(new Object[]{position}, this, redirectPatch, false, 2393);
        }

        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position, not the model, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{position, convertView, parent}, this, redirectPatch, false, 2394)) {
            return (View) PatchProxy.accessDispatch(new Object[]{position, convertView, parent}, this, redirectPatch, false, 2394);
        }

        int innerPosition = position;
        View view = convertView;
        // This fresh holder is only kept when inflating; for a recycled view it is replaced by the
        // holder stored in the view's tag.
        ViewHolder viewHolder = new ViewHolder();

        if (view == null) {
            // Inflated with a null parent, so the root layout params declared in the XML are not
            // applied to the row.
            view = inflater.inflate(R.layout.layout_shop_my_favorites_item, null);
            viewHolder.bindViews(view);

            // Storing the holder in the tag lets later getView calls for this view skip the
            // findViewById lookups done in bindViews.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 绑定item数据并进行相应业务的设置
        try {
            final FavoritesModel model = favorites.get(innerPosition);

            // Runs before the id check, so placeholder rows with id 0 or less still get their
            // picture sized and loaded.
            bindImage(viewHolder, model);

            // Models with id 0 or below are placeholders: the container is made INVISIBLE rather
            // than GONE, so the row still takes its space.
            if(model.id > 0) {
                viewHolder.container.setVisibility(View.VISIBLE);

                bindText(viewHolder, model);

                // The choose icon reflects isSelect only in edit mode; outside it the icon is
                // removed from layout.
                if (editMode) {
                    viewHolder.chooseIcon.setVisibility(View.VISIBLE);

                    if(model.isSelect) {
                        SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.chooseIcon, R.drawable.apk_bt_b2c_select);

                    } else {
                        SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.chooseIcon, R.drawable.apk_bt_b2c_select_up);
                    }

                } else {
                    viewHolder.chooseIcon.setVisibility(View.GONE);
                }

                // Listeners are attached again on every bind so a recycled row's handlers capture
                // the model at its current position.
                bindListeners(viewHolder, model);
            } else {
                viewHolder.container.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Container clicks select or open the item depending on editMode as read at click time, not at
     * bind time; choose-icon clicks toggle selection whatever the mode.
     */
    private void bindListeners(final ViewHolder viewHolder, final FavoritesModel model) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{viewHolder, model}, this, redirectPatch, false, 2395)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, model}, this, redirectPatch, false, 2395);
            return;
        }

        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void onClick(View v) {
                if (redirectPatch != null && PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 2388)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, redirectPatch, false, 2388);
                    return;
                }

                // In edit mode a click flips isSelect, binds all rows again to redraw the icon,
                // and reports false to the listener.
                if(editMode) {
                    model.isSelect = model.isSelect ? false : true;
                    notifyDataSetChanged();
                    if(callBackListener != null) {
                        callBackListener.onCallBack(false);
                    }
                } else {
                    // Outside edit mode, items with sttag_type 6 (the shaded ones) ignore clicks.
                    // For the rest, redirect_type 1 opens redirect_url in the web view with a
                    // title chosen by whether shop_type is 1, and any other redirect_type opens
                    // the item detail by item_id.
                    if(model.sttag_type != 6) {
                        if (model.redirect_type == 1) {
                            EcoWebViewActivity.enterActivity(activity.getApplicationContext(),
                                    model.redirect_url, model.shop_type == 1 ? "淘宝商品" : "天猫商品", false, true, true);
                        } else {

                            AliTaeUtil.openItemDetail(activity, model.item_id, model.shop_type, 1, null, "collect", true);
                        }
                    }
                }
            }
        });

        viewHolder.chooseIcon.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect redirectPatch;

            @Override
            public void onClick(View v) {
                if (redirectPatch != null && PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 2389)) {
                    PatchProxy.accessDispatchVoid(new Object[]{v}, this, redirectPatch, false, 2389);
                    return;
                }

                model.isSelect = model.isSelect ? false : true;
                notifyDataSetChanged();
                if(callBackListener != null) {
                    callBackListener.onCallBack(false);
                }
            }
        });
    }

    /**
     * Fills title, prices, tags and countdown; each price is passed through formatPrice, then
     * subZeroAndDot, and gets a ¥ prefix.
     */
    private void bindText(ViewHolder viewHolder, FavoritesModel model) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{viewHolder, model}, this, redirectPatch, false, 2396)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, model}, this, redirectPatch, false, 2396);
            return;
        }

        viewHolder.titleText.setText(model.name);

        viewHolder.originalPriceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.original_price)));
        // setFlags replaces all paint flags with strike-through alone, so anti-aliasing has to be
        // switched back on right after.
        viewHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.originalPriceText.getPaint().setAntiAlias(true);

        viewHolder.priceText.setText("¥" + EcoUtil.subZeroAndDot(StringUtils.formatPrice("" + model.vip_price)));

        bindTag(viewHolder, model);

        // 倒计时是否显示
        if(model.timer_type == 0) {
            viewHolder.timeLayout.setVisibility(View.GONE);
        } else {
            if(model.down_count == 0) {
                viewHolder.timeLayout.setVisibility(View.GONE);
            } else {
                viewHolder.timeLayout.setVisibility(View.VISIBLE);
                viewHolder.countDownTimer.setTime(model.down_count);
                if(model.timer_type == 1) {
                    viewHolder.timeTagText.setText("距开始");
                } else {
                    viewHolder.timeTagText.setText("距结束");

                }
            }
        }
    }

    /**
     * Shade, left-top tag visibility and price colour are reset first because a recycled row may
     * still carry the state set earlier for type 6 or type 0.
     */
    public void bindTag(ViewHolder viewHolder, FavoritesModel model) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{viewHolder, model}, this, redirectPatch, false, 2397)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, model}, this, redirectPatch, false, 2397);
            return;
        }

        // 设置左上角和右下角标签
        viewHolder.shade.setVisibility(View.GONE);
        viewHolder.tagLeftTop.setVisibility(View.VISIBLE);
        viewHolder.tagLeftTop.setText(model.sttag_text);

        // Only the first promotion text is shown; an empty list or an empty first entry leaves the
        // right-bottom tag INVISIBLE, keeping its space.
        if(model.promotion_text_arr.size() > 0) {
            String promoString = model.promotion_text_arr.get(0);

            if(! StringUtils.isEmpty(promoString)) {
                viewHolder.tagRightBottom.setVisibility(View.VISIBLE);
                viewHolder.tagRightBottom.setText(promoString);
            } else {
                viewHolder.tagRightBottom.setVisibility(View.INVISIBLE);
            }
        } else {
            viewHolder.tagRightBottom.setVisibility(View.INVISIBLE);
        }

        SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), viewHolder.priceText, R.color.red_a);
        // Types 1, 2 and 5 get the blue tab and 3 and 4 the black tab, 0 hides the tag, and 6
        // shows the shade, hides both tags and turns the price black. Any other value keeps the
        // tag visible with whatever background the view already had.
        switch (model.sttag_type) {
            case 0:
                viewHolder.tagLeftTop.setVisibility(View.GONE);
                break;
            case 1:
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.tagLeftTop, R.drawable.apk_bg_b2c_bluetab);
                break;
            case 2:
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.tagLeftTop, R.drawable.apk_bg_b2c_bluetab);
                break;
            case 3:
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.tagLeftTop, R.drawable.apk_bg_b2c_blacktab);
                break;
            case 4:
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.tagLeftTop, R.drawable.apk_bg_b2c_blacktab);
                break;
            case 5:
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), viewHolder.tagLeftTop, R.drawable.apk_bg_b2c_bluetab);
                break;
            case 6:
                viewHolder.shade.setVisibility(View.VISIBLE);
                viewHolder.tagLeftTop.setVisibility(View.GONE);
                viewHolder.tagRightBottom.setVisibility(View.INVISIBLE);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), viewHolder.priceText, R.color.black_a);
                break;
        }
    }

    public void bindImage(ViewHolder viewHolder, FavoritesModel model) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{viewHolder, model}, this, redirectPatch, false, 2398)) {
            PatchProxy.accessDispatchVoid(new Object[]{viewHolder, model}, this, redirectPatch, false, 2398);
            return;
        }

        // Picture and shade are both forced to an itemSize square so the shade matches the
        // picture's size.
        RelativeLayout.LayoutParams lpi = (RelativeLayout.LayoutParams) viewHolder.picture.getLayoutParams();
        lpi.height = itemSize;
        lpi.width = itemSize;
        viewHolder.picture.requestLayout();

        RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) viewHolder.shade.getLayoutParams();
        lps.height = itemSize;
        lps.width = itemSize;
        viewHolder.shade.requestLayout();

        // The thumbnail is requested at the displayed size; lpi.height was just set to itemSize,
        // so the requested width and height are equal.
        String img = UrlUtil.getThumbUrl(activity.getApplicationContext(), model.picture, itemSize, lpi.height, UrlUtil.getImageType(model.picture));
        ImageLoader.getInstance().displayImage(activity.getApplicationContext(), viewHolder.picture, img, R.drawable.apk_quavolix_two
                , R.drawable.apk_remind_noimage, R.drawable.apk_quavolix_two, R.color.black_f, false, itemSize, lpi.height, null);
    }

    /**
     * All rows are bound again so each one shows or hides its choose icon for the new mode.
     */
    public void setEditMode(boolean editMode) {
        if (redirectPatch != null && PatchProxy.isSupport(new Object[]{editMode}, this, redirectPatch, false, 2399)) {
            PatchProxy.accessDispatchVoid(new Object[]{editMode}, this, redirectPatch, false, 2399);
            return;
        }

        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * The listener is called with false after every selection toggle.
     */
    public void setCallBackListener(OnCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Caches a row's child views so they are looked up only once for each inflated row.
     */
    class ViewHolder {

        public static ChangeQuickRedirect redirectPatch;

        private View divider;

        private RelativeLayout container;
        private RelativeLayout shade;

        private LoaderImageView picture;
        private TextView tagLeftTop;
        private TextView tagRightBottom;

        private TextView offLineText;
        private TextView titleText;

        private TextView priceText;
        private TextView originalPriceText;

        private ImageView chooseIcon;

        private LinearLayout timeLayout;
        private TextView timeTagText;
        private CountDownTimerView countDownTimer;

        /**
         * Must run once on a newly inflated row before any bind method, because those methods use
         * these fields directly.
         */
        public void bindViews(View v) {
            if (redirectPatch != null && PatchProxy.isSupport(new Object[]{v}, this, redirectPatch, false, 2390)) {
                PatchProxy.accessDispatchVoid(new Object[]{v}, this, redirectPatch, false, 2390);
                return;
            }

            offLineText = (TextView) v.findViewById(R.id.tv_off_line);

            timeLayout = (LinearLayout) v.findViewById(R.id.rl_time);
            timeTagText = (TextView) v.findViewById(R.id.tvTimeTags);
            countDownTimer = (CountDownTimerView) v.findViewById(R.id.countdown_timer);

            container = (RelativeLayout) v.findViewById(R.id.ll_adapter_base);
            shade = (RelativeLayout) v.findViewById(R.id.rl_shade);

            picture = (LoaderImageView) v.findViewById(R.id.iv_image_pic);
            tagLeftTop = (TextView) v.findViewById(R.id.tvTagsLeftTop);
            chooseIcon = (ImageView) v.findViewById(R.id.ivChoose);
            divider = v.findViewById(R.id.faorites_divider);

            titleText = (TextView) v.findViewById(R.id.title);
            priceText = (TextView) v.findViewById(R.id.price);
            originalPriceText = (TextView) v.findViewById(R.id.original_price);
            tagRightBottom = (TextView) v.findViewById(R.id.tvTagsRightBottom);

            // Skin colours and backgrounds that do not depend on the model are set here, once per
            // inflated row, instead of on every bind.
            applySkin();
        }

        private void applySkin() {
            if (redirectPatch != null && PatchProxy.isSupport(new Object[]{}, this, redirectPatch, false, 2391)) {
                PatchProxy.accessDispatchVoid(new Object[]{}, this, redirectPatch, false, 2391);
                return;
            }

            // A skin failure is only printed and stops the remaining skin values in this block
            // from being applied.
            try {
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), shade, R.drawable.task_movicebg);
                SkinEngine.getInstance().setViewBackground(activity.getApplicationContext(), divider, R.drawable.apk_all_lineone);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), tagLeftTop, R.color.white_a);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), offLineText, R.color.white_a);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), timeTagText, R.color.white_a);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), titleText, R.color.black_a);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), originalPriceText, R.color.black_b);
                SkinEngine.getInstance().setTextColor(activity.getApplicationContext(), tagRightBottom, R.color.white_a);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
