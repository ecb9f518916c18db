/*
 * Asks the user to open the system notification settings, showing an icon image taken from a
 * NotifyModel passed in the arguments. onCreateView inflates the layout and finds the views.
 * onActivityCreated then reads the model, wires the clicks and prefetches the icon. The open
 * button is made visible by the load callbacks, either on a failed load or on a successful load
 * that returns a bitmap. Closing through either button records the show in per-user preferences
 * before dismissing.
 */
package com.oblatia.ecomain.view;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.EcoSPHepler;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.NotifyModel;
import com.oblatia.framework.ui.photo.GifUtil;
import com.oblatia.notifications_permission.NotificationsUtil;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.core.DeviceUtils;

import java.util.Calendar;

public class NotifyDialogFragment extends DialogFragment implements View.OnClickListener {

    private RelativeLayout outsideLayout;
    private ImageView closeButton;
    private ImageView iconView;
    private TextView openButton;
    private NotifyModel model;
    /**
     * True only after closeDialog, so isClosed separates button closes from dismissals by any
     * other route.
     */
    private boolean closed;

    private void readArguments() {
        Bundle b = getArguments();
        if (b != null) {
            // Stays null when there are no arguments; loadIcon and recordShow then do nothing.
            model = (NotifyModel) b.getSerializable("notify_model");
        }
    }

    private void openNotificationSettings() {
        NotificationsUtil.openNotificationSettings(getActivity(), getActivity().getPackageName());
    }

    private void bindClickListeners() {
        openButton.setOnClickListener(this);
        // onClick has no branch for this layout, so taps on it are consumed and do nothing.
        outsideLayout.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    private void loadIcon() {
        if (model == null) {
            return;
        }

        // Sizes the icon view first so the prefetch decodes at the same dimensions.
        int[] wh = sizeIconView(model.image);
        ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.defaultHolder = R.drawable.notification;
        imageLoadParams.failHolder = R.drawable.notification;
        imageLoadParams.retryHolder = R.drawable.notification;
        imageLoadParams.bgHolder = R.color.bg_transparent;
        imageLoadParams.anim = false;
        imageLoadParams.width = wh[0];
        imageLoadParams.height = wh[1];
        if (GifUtil.isGif(model.image)) {
            imageLoadParams.isGif = true;
        }
        // Only prefetches, so the callbacks must put the bitmap into iconView themselves. A failed
        // load shows the default drawable; a success with a null bitmap changes nothing.
        ImageLoader.getInstance().prefetchImage(getActivity().getApplicationContext(), model.image, imageLoadParams, new AbstractImageLoader.onCallBack() {
            @Override
            public void onFail(String uri, Object... objects) {
                iconView.setImageResource(R.drawable.notification);
                openButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onExtend(Object... objects) {

            }

            @Override
            public void onSuccess(ImageView iv, Bitmap bitmap, String uri, Object... objects) {
                if (bitmap != null) {
                    iconView.setImageBitmap(bitmap);
                    openButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onProgress(int progerss, int total) {

            }
        });
    }

    private void recordShow() {
        if (model != null) {
            // The daily key joins the user id, a fixed tag and today's date string, so the flag is
            // stored per user per day.
            long userId = EcoUserManager.getInstance().getRealUserId2();
            String key = userId + "notify_show_at_days" + CalendarUtil.getDateString(Calendar.getInstance());
            // Role 1 with a positive show_time and role 2 count shows; role 1 otherwise only marks
            // today. Any other role records nothing.
            if (model.show_role == 1) {
                if (model.show_time > 0) {
                    saveShowCount(userId, model.show_role);
                } else {
                    EcoSPHepler.getInstance().putBoolean(key, true);   // 首次弹窗今天已经显示过
                }
            } else if (model.show_role == 2) {
                saveShowCount(userId, model.show_role);
            }
        }
    }

    private int[] sizeIconView(String url) {
        ViewGroup.LayoutParams params = iconView.getLayoutParams();
        // Sets the width to four fifths of the screen; for example, 1080 px gives 864, and a
        // 400x200 image then gets a height of 432.
        int width = (int) (DeviceUtils.getScreenWidth(getActivity().getApplicationContext()) * 4 * 1.0f / 5.0f);
        int[] wh = UrlUtil.getImageSize(url);
        if (wh == null || wh.length != 2) {
            params.height = width;
        } else {
            params.height = (int) (wh[1] / (float) wh[0] * width);
        }
        params.width = width;
        iconView.setLayoutParams(params);
        iconView.requestLayout();
        return new int[]{params.width, params.height};
    }

    /**
     * Records the show before dismissing, so the preferences are updated even though the fragment
     * is going away.
     */
    public void closeDialog() {
        closed = true;
        recordShow();
        dismiss();
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Keeps a per-user counter. For example, when times is 0 and the role is 1, the current time
     * is stored as the first show and the count becomes 1; the next call only raises it to 2.
     */
    public void saveShowCount(long userId, int showRole) {
        int times = EcoSPHepler.getInstance().getInt(userId + "notify_show_at_times", 0);
        if (showRole == 1 && times == 0) {    // 首次弹窗是保存第一次弹窗的时间
            EcoSPHepler.getInstance().putLong(userId + "notify_first_show_time", System.currentTimeMillis());
        }
        times++;
        EcoSPHepler.getInstance().putInt(userId + "notify_show_at_times", times);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        bindClickListeners();
        loadIcon();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == openButton.getId()) {
            openNotificationSettings();
            closeDialog();
        } else if (v.getId() == closeButton.getId()) {
            closeDialog();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title and makes the window background transparent, so only the inflated
        // layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View view = inflater.inflate(R.layout.fragment_dialog, container);

        outsideLayout = (RelativeLayout) view.findViewById(R.id.rl_outside);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        openButton = (TextView) view.findViewById(R.id.tv_open);
        iconView = (ImageView) view.findViewById(R.id.iv_icon);

        return view;
    }
}
