/*
 * Builds the notification-permission dialog: a window with no title and a transparent background,
 * whose body content is chosen by a type number given to configure. Types 0 to 3 and 7 inflate an
 * image-and-text layout and fill its rows from paired icon and text tables. Types 4 to 6 inflate a
 * single text view holding a fixed message. configure must run before show, because show only
 * reports an exposure event with the position stored by configure. The go button asks
 * NotificationsUtil to open notification settings, reports a click event and calls an optional
 * listener, and any handled click dismisses the dialog.
 */
package com.oblatia.message.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.base.VelmefenDialog;
import com.oblatia.message.R;
import com.oblatia.message.util.GaHelper;
import com.oblatia.notifications_permission.NotificationsUtil;

/**
 * 通知栏权限弹窗view
 */
public class PermissionDialog extends VelmefenDialog implements View.OnClickListener {
    private static final String MESSAGE_TEXT_4 = "打开消息通知权限\n圈广播更新不错过~";
    private static final String MESSAGE_TEXT_5 = "打开消息通知权限\n第一时间收到楼主更新通知~";
    private static final String MESSAGE_TEXT_6 = "打开消息通知权限才能收到\n提醒哦~";
    /**
     * Icon and text tables with the same suffix are paired by index: row i gets icon i, title
     * texts[i][0] and subtitle texts[i][1].
     */
    private static final int[] ICONS_TYPE_0 = {R.drawable.remind_icon_mc, R.drawable.remind_icon_msn, R.drawable.remind_icon_buy};
    private static final int[] ICONS_TYPE_1 = {R.drawable.remind_icon_ovulate, R.drawable.remind_icon_folate, R.drawable.remind_icon_buy};
    private static final int[] ICONS_TYPE_2 = {R.drawable.remind_icon_check, R.drawable.remind_icon_tata, R.drawable.remind_icon_buy};
    private static final int[] ICONS_TYPE_3 = {R.drawable.remind_icon_vaccine, R.drawable.remind_icon_tata, R.drawable.remind_icon_buy};
    private static final int[] ICONS_TYPE_7 = {R.drawable.remind_icon_welfare};
    private static final String[][] TEXTS_TYPE_0 = {{"经期提醒", "提前准备，避免尴尬~"}, {"回复私信提醒", "第一时间回应她~"}, {"柚子街优惠提醒", "快速抢到心仪好货~"}};
    private static final String[][] TEXTS_TYPE_1 = {{"排卵日提醒", "把握最佳同房时间~"}, {"服用叶酸提醒", "不要忘记补充营养哦~"}, {"柚子街优惠提醒", "快速抢到心仪好货~"}};
    private static final String[][] TEXTS_TYPE_2 = {{"产检提醒", "关注孕期健康~"}, {"圈子精彩内容", "学习经验，交流妙招~"}, {"柚子街优惠提醒", "快速抢到心仪好货~"}};
    private static final String[][] TEXTS_TYPE_3 = {{"宝宝疫苗提醒", "关注宝贝健康~"}, {"圈子精彩内容", "学习辣妈带娃经验~"}, {"柚子街优惠提醒", "快速抢到心仪好货~"}};
    private static final String[][] TEXTS_TYPE_7 = {{"申请结果早知道", "福利上新不错过~"}};

    /**
     * Each inner array holds the ids for one row, in the order container, image, title, content.
     * There are three rows, so an icon table may have at most three entries.
     */
    private static final int[][] BODY_VIEW_IDS = {{R.id.permission_body_1_rl, R.id.permission_body_image_1_iv, R.id.permission_body_title_1_tv, R.id.permission_body_content_1_tv}, {R.id.permission_body_2_rl, R.id.permission_body_image_2_iv, R.id.permission_body_title_2_tv, R.id.permission_body_content_2_tv}, {R.id.permission_body_3_rl, R.id.permission_body_image_3_iv, R.id.permission_body_title_3_tv, R.id.permission_body_content_3_tv}};

    private RelativeLayout bodyLayout;
    /**
     * Always within 0 to 7 after configure clamps it.
     */
    private int type = 0;
    private View.OnClickListener goClickListener;
    /**
     * Set by configure and sent with each tracking event, as 1 for exposure and 2 for a go click.
     */
    private int gaPosition = 0;

    public PermissionDialog(Context context) {
        super(context);
        initWindow();
    }

    public PermissionDialog(Context context, int theme) {
        super(context, theme);
        initWindow();
    }

    protected PermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initWindow();
    }

    /**
     * Runs from every constructor, so the content view and bodyLayout exist before configure adds
     * the body.
     */
    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window lingganWindow = this.getWindow();
        lingganWindow.setWindowAnimations(com.oblatia.framework.ui.R.style.alertDialogWindowAnimation);
        // 全透明背景
        lingganWindow.setBackgroundDrawable(new ColorDrawable(0x0000FF00));
        //灵感弹框是否可以点击外部关闭：true-可以关闭；false-不可以关闭
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.layout_permission_dialog);
        bodyLayout = (RelativeLayout) this.findViewById(R.id.permission_body_fl);
        this.findViewById(R.id.permission_close_btn).setOnClickListener(this);
        this.findViewById(R.id.permission_go_btn).setOnClickListener(this);
    }

    private void addBodyView() {
        // Because configure clamps to 0..7, only 4, 5 and 6 reach the text-only branch.
        if (this.type <= 3 || this.type == 7) {
            View inflateView = ViewFactory.from(getContext()).getLayoutInflater().inflate(R.layout.layout_permission_dialog_image_text, null);
            bodyLayout.addView(inflateView);
            switch (this.type) {
                case 0:
                    fillBodyRows(inflateView, ICONS_TYPE_0, TEXTS_TYPE_0);
                    break;
                case 1:
                    fillBodyRows(inflateView, ICONS_TYPE_1, TEXTS_TYPE_1);
                    break;
                case 2:
                    fillBodyRows(inflateView, ICONS_TYPE_2, TEXTS_TYPE_2);
                    break;
                case 3:
                    fillBodyRows(inflateView, ICONS_TYPE_3, TEXTS_TYPE_3);
                    break;
                case 7:
                    fillBodyRows(inflateView, ICONS_TYPE_7, TEXTS_TYPE_7);
                    break;
                default:
                    break;
            }
        } else {
            TextView inflateView = (TextView) ViewFactory.from(getContext()).getLayoutInflater().inflate(R.layout.layout_permission_dialog_text, null);
            // 居中
            bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            bodyLayout.addView(inflateView);
            TextView bodyTv = (TextView) inflateView.findViewById(R.id.permission_body_tv);
            switch (this.type) {
                case 4:
                    bodyTv.setText(MESSAGE_TEXT_4);
                    break;
                case 5:
                    // Only type 5 also centres the inflated text view's own gravity, on top of the
                    // container's centring.
                    inflateView.setGravity(Gravity.CENTER_HORIZONTAL);
                    bodyTv.setText(MESSAGE_TEXT_5);
                    break;
                case 6:
                    bodyTv.setText(MESSAGE_TEXT_6);
                    break;
                default:
                    break;
            }
        }
    }

    private void fillBodyRows(View inflateView, int[] icons, String[][] texts) {
        // The icon table's length sets the row count, so the text table must be at least as long.
        // For type 7 only row 1 is made visible and filled; rows 2 and 3 keep the layout's own
        // visibility.
        int rowCount = icons.length;//元素都一样的

        for (int i = 0; i < rowCount; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) inflateView.findViewById(BODY_VIEW_IDS[i][0]);
            ImageView imageView = (ImageView) inflateView.findViewById(BODY_VIEW_IDS[i][1]);
            TextView bodyTitleTv = (TextView) inflateView.findViewById(BODY_VIEW_IDS[i][2]);
            TextView bodyContentTv = (TextView) inflateView.findViewById(BODY_VIEW_IDS[i][3]);

            relativeLayout.setVisibility(View.VISIBLE);
            imageView.setImageResource(icons[i]);
            bodyTitleTv.setText(texts[i][0]);
            bodyContentTv.setText(texts[i][1]);
        }
    }

    /**
     * Clamps out-of-range types; for example 9 becomes 7 and -1 becomes 0. Each call appends
     * another body view to bodyLayout.
     */
    public void configure(int type, int eligible) {
        gaPosition = eligible;
        if (type > 7) {
            this.type = 7;
        } else if (type < 0) {
            this.type = 0;
        } else {
            this.type = type;
        }
        addBodyView();
    }

    @Override
    public void show() {
        super.show();
        // 记录曝光
        GaHelper.getInstance().trackPermissionDialog(gaPosition, 1);
    }

    public void setOnGoClickListener(View.OnClickListener listener) {
        this.goClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // When onMethodEnter returns true, the click is passed to onIntercept, and the normal
        // handling, tracking and dismissal are all skipped.
        if (AnnaReceiver.onMethodEnter("com.oblatia.message.permission.PermissionDialog", this, "onClick",
                new Object[]{v}, "V")) {
            AnnaReceiver.onIntercept("com.oblatia.message.permission.PermissionDialog", this, "onClick",
                    new Object[]{v}, "V");
            return;
        }
        // Only the go button opens settings and tracks a click; the close button goes straight to
        // dismiss.
        if (v.getId() == R.id.permission_go_btn) {
            NotificationsUtil.openNotificationSettings(getContext(), getContext().getString(R.string.app_name));
            GaHelper.getInstance().trackPermissionDialog(gaPosition, 2);
            if (goClickListener != null) {
                goClickListener.onClick(v);
            }

        }
        dismiss();
        AnnaReceiver.onMethodExit("com.oblatia.message.permission.PermissionDialog", this, "onClick", null, "V");
    }
}
