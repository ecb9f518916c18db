/*
 * Binds the rows of a coupon dialog list: a title row, promotion rows and coupon rows, chosen by
 * each item's view type in convert. Coupon rows take their style, price, threshold text, validity
 * and held count from the CouponModel. Their claim button runs a throttled, login-gated request
 * through a lazily created EcoYouPinCouponDataManager. The result comes back through
 * OnReceiverCouponListener into onReceiveResult, which updates the model's counts and status and
 * restyles the same button. The hosting fragment supplies the activity used for resources and
 * navigation, and the event recorder used when a claim starts.
 */
package com.oblatia.eco_youpin.ui.detail.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.oblatia.app.common.model.LoginListener;
import com.oblatia.eco_youpin.R;
import com.oblatia.eco_youpin.model.CouponDialogModel;
import com.oblatia.eco_youpin.model.CouponModel;
import com.oblatia.eco_youpin.model.PreferentialModel;
import com.oblatia.eco_youpin.model.ReceiverCouponModel;
import com.oblatia.eco_youpin.ui.detail.mvp.EcoYouPinCouponDataManager;
import com.oblatia.eco_youpin_base.base.EcoYouPinBaseFragment;
import com.oblatia.eco_youpin_base.http.requesback.OrderPriceCallBack;
import com.oblatia.eco_youpin_base.interaction.YpUriHelper;
import com.oblatia.eco_youpin_base.utils.EcoYouPinPriceUtil;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailCouponAdapter extends BaseMultiItemQuickAdapter<CouponDialogModel, BaseViewHolder> {
    /**
     * View-type keys for the three row kinds; each CouponDialogModel must report one of them as
     * its item type so the library picks the layout registered in the constructor.
     */
    public static final int TYPE_TITLE = 6001;
    public static final int TYPE_PUBLISH = 6002;
    public static final int TYPE_COUPON = 6003;
    /**
     * Taken from the fragment once at construction and used for resources, strings, toasts, login
     * and opening redirect links.
     */
    private FragmentActivity activity;
    /**
     * Used only to reach the event recorder when a claim starts.
     */
    private EcoYouPinBaseFragment fragment;

    public DetailCouponAdapter(List<CouponDialogModel> data, EcoYouPinBaseFragment fragment) {
        super(data);
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        addItemType(TYPE_TITLE, R.layout.item_coupon_dialog_title);
        addItemType(TYPE_PUBLISH, R.layout.item_coupon_dialog_publish);
        addItemType(TYPE_COUPON, R.layout.item_coupon_dialog_coupon);
    }

    /**
     * Picks the tag label from type 1 to 5, and type 3 is refined further by sub-activity type 1
     * to 4. Any other type keeps the type-1 label, and type 3 with another sub type keeps the
     * type-3 label; for example, type 3 with sub type 2 shows the sub-type-2 label.
     */
    private void bindPreferential(final PreferentialModel preferential, BaseViewHolder baseViewHolder) {
        if (preferential == null || baseViewHolder == null) {
            return;
        }
        int tagRes = R.string.string_activity_tag_type_1;
        Integer type = preferential.getType();
        if (type == 1) {
            tagRes = R.string.string_activity_tag_type_1;
        } else if (type == 2) {
            tagRes = R.string.string_activity_tag_type_2;
        } else if (type == 3) {
            tagRes = R.string.string_activity_tag_type_3;
            if (preferential.getSub_activity_type() == 1) {
                tagRes = R.string.string_activity_tag_sub_type_1;
            } else if (preferential.getSub_activity_type() == 2) {
                tagRes = R.string.string_activity_tag_sub_type_2;
            } else if (preferential.getSub_activity_type() == 3) {
                tagRes = R.string.string_activity_tag_sub_type_3;
            } else if (preferential.getSub_activity_type() == 4) {
                tagRes = R.string.string_activity_tag_sub_type_4;
            }
        } else if (type == 4) {
            tagRes = R.string.string_activity_tag_type_4;
        } else if (type == 5) {
            tagRes = R.string.string_activity_tag_type_5;
        }
        baseViewHolder.setText(R.id.tv_coupon_dialog_publish_tag, EcoStringUtils.getStringFromContext(tagRes));
        baseViewHolder.setText(R.id.tv_coupon_dialog_publish_name, preferential.getName());
        baseViewHolder.setVisible(R.id.tv_coupon_dialog_publish_arrow, preferential.getActivity_range() != 2);
        TextView subName = baseViewHolder.getView(R.id.tv_coupon_dialog_publish_sub_name);
        // An empty description hides the sub-name line instead of leaving a blank one.
        if (StringUtils.isEmpty(preferential.getDescription())) {
            ViewUtil.setVisible(subName, false);
        } else {
            ViewUtil.setVisible(subName, true);
            subName.setText(preferential.getDescription());
        }
        // A range of 2 marks a row with no destination, so the arrow is hidden and the listener is
        // cleared; clearing matters because a recycled holder may still carry the listener of an
        // earlier promotion row.
        if (preferential.getActivity_range() != 2) {
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty redirect link makes the tap a no-op.
                    if (preferential != null && !StringUtils.isEmpty(preferential.redirect_url)) {
                        YpUriHelper.openUri(activity, preferential.redirect_url);
                    }
                }
            });
        } else {
            baseViewHolder.itemView.setOnClickListener(null);
        }
    }

    /**
     * The enabled state must be set before setButtonStatus, because that method reads isEnabled to
     * decide whether to dim the button.
     */
    private void bindCoupon(CouponModel coupon, BaseViewHolder baseViewHolder) {
        if (coupon == null || baseViewHolder == null) {
            return;
        }
        final RelativeLayout rlContent = baseViewHolder.getView(R.id.rl_coupon_content);
        final TextView btReceive = baseViewHolder.getView(R.id.tv_coupon_dialog_coupon_lq_botton);
        setCouponStyle(coupon, baseViewHolder, rlContent, btReceive);
        //价格
        bindPrice(coupon, baseViewHolder);
        //名称
        baseViewHolder.setText(R.id.tv_coupon_dialog_coupon_name, coupon.getName());
        //类型
        bindCouponType(coupon, baseViewHolder);
        //有效时间
        bindValidTime(coupon, baseViewHolder);
        //未使用数量
        bindNoUseCount(coupon, baseViewHolder);
        //领取按钮
        btReceive.setEnabled(isClaimable(coupon.getStatus()));
        setButtonStatus(btReceive, coupon.getStatus(), coupon.getGive_channel());
        // Reassigned on every bind so a recycled holder claims the coupon it now shows.
        btReceive.setOnClickListener(view -> onReceiveClick(btReceive, coupon, baseViewHolder, view));
    }

    /**
     * Channels 2 and 3 get the special ticket with a white button and white text; all others get
     * the normal ticket with red and dark text. Both branches set every color so a recycled row
     * never keeps the other style.
     */
    private void setCouponStyle(CouponModel coupon, BaseViewHolder baseViewHolder, RelativeLayout rlContent, TextView btReceive) {
        if (coupon.getGive_channel() == 2 || coupon.getGive_channel() == 3) {
            rlContent.setBackgroundResource(R.drawable.youpin_icon_ticket_teshu);
            btReceive.setBackgroundResource(R.drawable.shape_bg_corners_white_16_all);
            btReceive.setTextColor(activity.getResources().getColor(R.color.red_b));
            baseViewHolder.setTextColor(R.id.tv_coupon_dialog_coupon_price_unit, activity.getResources().getColor(R.color.white))
                    .setTextColor(R.id.tv_coupon_dialog_coupon_price, activity.getResources().getColor(R.color.white))
                    .setTextColor(R.id.tv_coupon_dialog_coupon_type, activity.getResources().getColor(R.color.white))
                    .setTextColor(R.id.tv_coupon_dialog_coupon_name, activity.getResources().getColor(R.color.white))
                    .setTextColor(R.id.tv_coupon_dialog_coupon_time, activity.getResources().getColor(R.color.white));
        } else {
            rlContent.setBackgroundResource(R.drawable.youpin_icon_ticket_bg);
            btReceive.setBackgroundResource(R.drawable.shape_coupon_botton_bg);
            btReceive.setTextColor(activity.getResources().getColor(R.color.white));
            baseViewHolder.setTextColor(R.id.tv_coupon_dialog_coupon_price_unit, activity.getResources().getColor(R.color.red_b))
                    .setTextColor(R.id.tv_coupon_dialog_coupon_price, activity.getResources().getColor(R.color.red_b))
                    .setTextColor(R.id.tv_coupon_dialog_coupon_type, activity.getResources().getColor(R.color.red_b))
                    .setTextColor(R.id.tv_coupon_dialog_coupon_name, activity.getResources().getColor(R.color.black_3232))
                    .setTextColor(R.id.tv_coupon_dialog_coupon_time, activity.getResources().getColor(R.color.black_b));
        }
    }

    /**
     * Timestamps are in seconds and are multiplied by 1000 into milliseconds, then formatted in
     * the default time zone. If formatting throws, the empty string is returned and the row shows
     * no time.
     */
    private String formatTimeRange(long start_at, long end_at) {
        String time = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
            Date date = new Date();
            date.setTime(start_at * 1000);
            String startTime = format.format(date);
            date.setTime(end_at * 1000);
            String endTime = format.format(date);
            time = String.format(activity.getString(R.string.string_coupon_time), startTime, endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Status 2, 3 or 4 gets its own label, and any other value, including -1, gets the status-1
     * label. The button is dimmed to half opacity only when it is disabled and the channel is 2 or
     * 3.
     */
    private void setButtonStatus(TextView btReceive, int status, int give_channel) {
        int buttonTextRes = R.string.string_coupon_status_1;
        if (status == 2) {
            buttonTextRes = R.string.string_coupon_status_2;
        } else if (status == 3) {
            buttonTextRes = R.string.string_coupon_status_3;
        } else if (status == 4) {
            buttonTextRes = R.string.string_coupon_status_4;
        }
        if (!btReceive.isEnabled() && (give_channel == 2 || give_channel == 3)) {
            btReceive.setAlpha(0.5f);
        } else {
            btReceive.setAlpha(1.0f);
        }
        btReceive.setText(EcoStringUtils.getStringFromContext(buttonTextRes));
    }

    /**
     * The count line shows only for a count above zero; for example, 2 shows the formatted count
     * and 0 hides the line.
     */
    private void bindNoUseCount(CouponModel coupon, BaseViewHolder baseViewHolder) {
        Integer ableReceiveCount = coupon.getHas_no_use_count();
        baseViewHolder.setVisible(R.id.tv_coupon_dialog_coupon_num, ableReceiveCount > 0);
        if (ableReceiveCount > 0) {
            baseViewHolder.setText(R.id.tv_coupon_dialog_coupon_num, String.format(activity.getString(R.string.string_no_user_coupon_num), ableReceiveCount));
        }
    }

    /**
     * A formatted price of four or more characters shrinks both texts; for example, "12.5" uses
     * sizes 10 and 19, while "50" keeps 14 and 30.
     */
    private void bindPrice(CouponModel coupon, BaseViewHolder baseViewHolder) {
        TextView tvPriceUnit = baseViewHolder.getView(R.id.tv_coupon_dialog_coupon_price_unit);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_coupon_dialog_coupon_price);

        String price = EcoYouPinPriceUtil.formatPrice(coupon.getCoupon_price());
        if (StringUtils.isNotEmpty(price) && price.length() >= 4) {
            tvPriceUnit.setTextSize(10);
            tvPrice.setTextSize(19);
        } else {
            tvPriceUnit.setTextSize(14);
            tvPrice.setTextSize(30);
        }
        baseViewHolder.setText(R.id.tv_coupon_dialog_coupon_price, price);
    }

    private void bindValidTime(CouponModel coupon, BaseViewHolder baseViewHolder) {
        //有效时间  大于0：领取后天内生效，否则按时间计算
        Integer effectiveDay = coupon.getEffective_day();
        String validTime;
        // A positive day count wins, and the start and end timestamps are read only when it is
        // zero or less.
        if (effectiveDay > 0) {
            validTime = String.format(activity.getString(R.string.string_coupon_effective_day), effectiveDay);
        } else {
            validTime = formatTimeRange(coupon.getEffective_start_at(), coupon.getEffective_end_at());
        }
        baseViewHolder.setText(R.id.tv_coupon_dialog_coupon_time, validTime);
    }

    /**
     * Type 2 shows the freight label. Other types show a minimum-spend label when the threshold is
     * positive, using integer division by 100 so 1999 becomes 19, and show the no-threshold label
     * otherwise.
     */
    private void bindCouponType(CouponModel coupon, BaseViewHolder baseViewHolder) {
        String couponType = "";
        if (coupon.getType() == 2) {
            couponType = activity.getString(R.string.string_coupon_freight);
            baseViewHolder.setText(R.id.tv_coupon_dialog_coupon_type, couponType);
        } else {
            Integer usePrice = coupon.getUse_min_price();
            couponType = usePrice > 0 ? String.format(activity.getString(R.string.string_coupon_type), usePrice / 100) : activity.getString(R.string.string_coupon_wmk);
            baseViewHolder.setText(R.id.tv_coupon_dialog_coupon_type, couponType);
        }
    }

    /**
     * Taps within 1500 ms of the last accepted one are ignored, using a tag stored on the button.
     * A logged-out user goes to login first, and the claim starts only from the login success
     * callback.
     */
    private void onReceiveClick(TextView btReceive, CouponModel coupon, BaseViewHolder baseViewHolder, View view) {
        if (ViewUtil.isTagThrottled(btReceive, R.id.swipe_refresh_tag, 1500L)) {
            return;
        }
        if (!EcoUserManager.getInstance().isLogin2()) {
            EcoUserManager.getInstance().login(activity, false, new LoginListener() {
                @Override
                public void onSuccess(int type, HashMap params) {
                    claimCoupon(coupon, btReceive, baseViewHolder);
                }
            });
        } else {
            claimCoupon(coupon, btReceive, baseViewHolder);
        }
    }

    /**
     * On failure a toast shows the server message. On success the held count rises by one, the
     * claimable count falls by one, and the count line is redrawn. For example, with 1 left and
     * status 1, the count drops to 0, status becomes 2, and the button is disabled and relabelled.
     * The status is saved on the model so the next bind shows the same state.
     */
    private void onReceiveResult(TextView btReceive, CouponModel coupon, BaseViewHolder baseViewHolder, boolean isSuccess, int status, String msg) {
        if (!isSuccess) {
            ToastUtils.showToastDefault(QuavolixFramework.getContext(), msg);
            //领取失败更新按钮状态
            setButtonStatus(btReceive, status, coupon.getGive_channel());
        } else {
            //更新可使用数量
            coupon.setHas_no_use_count(coupon.getHas_no_use_count() + 1);
            coupon.setAble_receive_count(coupon.getAble_receive_count() - 1);
            bindNoUseCount(coupon, baseViewHolder);
            //领取成功更新按钮状态
            if (coupon.getAble_receive_count() <= 0) {
                setButtonStatus(btReceive, 2, coupon.getGive_channel());
            }
            ToastUtils.showToastDefault(activity, String.format(activity.getString(R.string.string_coupon_receiver_success), coupon.getHas_no_use_count()));
        }
        if (status == 1 && coupon.getAble_receive_count() <= 0) {
            status = 2;
        }
        // Set before setButtonStatus so its dimming check sees the new enabled state.
        btReceive.setEnabled(isClaimable(status));
        setButtonStatus(btReceive, status, coupon.getGive_channel());
        coupon.setStatus(status);
    }

    /**
     * A successful response counts as a claim only when its status is 1; a null model reports
     * nothing, so the button stays as it was.
     */
    private void requestReceiveCoupon(long couponId, final OnReceiverCouponListener listener) {
        if (dataManager == null) {
            dataManager = new EcoYouPinCouponDataManager();
        }
        dataManager.receiveCoupon(couponId, new OrderPriceCallBack<ReceiverCouponModel>() {
            @Override
            public void loadSuccess(String path, ReceiverCouponModel model) {
                OnReceiverCouponListener listener1 = listener;
                if (listener1 != null && model != null) {
                    listener1.onResult(model.getStatus() == 1, model.getStatus(), "");
                }
            }

            @Override
            public void loadError(int code, String msg, String data) {
                if (listener != null) {
                    // A missing or non-numeric status field becomes -1, which isClaimable accepts,
                    // so the button is re-enabled with the default label.
                    String statusJson = EcoStringUtils.getTrimmedStringFromJson(data, "status");
                    int status = StringUtils.isNumeric(statusJson) ? Integer.parseInt(statusJson) : -1;
                    listener.onResult(false, status, msg);
                }
            }

            @Override
            public Class<ReceiverCouponModel> getDataClass() {
                return ReceiverCouponModel.class;
            }
        });
    }

    /**
     * The event is recorded before the request is sent, so it is logged whether or not the claim
     * succeeds.
     */
    private void claimCoupon(CouponModel coupon, TextView btReceive, BaseViewHolder baseViewHolder) {
        Map<String, Object> data = new HashMap<>();
        data.put("coupon_id", coupon.getId());
        fragment.getEcoLinkRecordManager().sendEventWithParams("coupon", data);
        requestReceiveCoupon(coupon.getId(), (isSuccess, status, msg) -> onReceiveResult(btReceive, coupon, baseViewHolder, isSuccess, status, msg));
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, CouponDialogModel item) {
        // Null items are skipped, and unknown view types leave the holder untouched.
        if (item == null) {
            return;
        }
        if (baseViewHolder != null) {
            switch (baseViewHolder.getItemViewType()) {
                case TYPE_TITLE:
                    baseViewHolder.setText(R.id.tv_coupon_dialog_title, item.getTitleName());
                    break;
                case TYPE_PUBLISH:
                    bindPreferential(item.getPreferentialModel(), baseViewHolder);
                    break;
                case TYPE_COUPON:
                    bindCoupon(item.getCouponModel(), baseViewHolder);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only statuses 2, 3 and 4 block claiming; every other value, including -1 from a failed
     * parse, counts as claimable.
     */
    private boolean isClaimable(int status) {
        return status != 2 && status != 3 && status != 4;
    }

    /**
     * Created by requestReceiveCoupon on first use and shared by every later claim through this
     * adapter.
     */
    private EcoYouPinCouponDataManager dataManager;

    /**
     * Carries the server status, or -1 when an error response has none, from the network callbacks
     * to onReceiveResult.
     */
    private interface OnReceiverCouponListener {
        void onResult(boolean isSuccess, int status, String msg);
    }
}
