/*
 * Dialog that recommends hosts. It shows a content line and a row of three overlapping round
 * avatars from a LiveHostRecDo, plus quit and go-see actions. The constructor stores the bean and
 * pixel sizes, then calls initLogic, which wires the clicks and binds the data. Each click reports
 * an operate code under host_recommend_popup. It then either opens redirect_url or tells the base
 * dialog's operate listener and dismisses.
 */
package com.oblatia.eco.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.quavolix.frescopainter.PainterImageParams;
import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LiveHostRecDo;
import com.oblatia.ecobase.global.EcoUriHelper;
import com.oblatia.ecobase.statistics.nodeevent.NodeEvent;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;

public class LiveHostDialog extends EcoBaseDialog implements View.OnClickListener {
    private RelativeLayout containerLayout;
    private RelativeLayout avatarContainer;
    private TextView contentText;
    private TextView quitText;
    private TextView goSeeText;
    private LiveHostRecDo hostData;

    private int avatarSize;
    private int avatarSpacing;
    private int borderWidth;

    /**
     * hostData and the sizes must be set before initLogic, because bindData and addAvatar read
     * them.
     */
    public LiveHostDialog(@NonNull Context context, LiveHostRecDo bean) {
        super(context);
        hostData = bean;
        avatarSize = (int) context.getResources().getDimension(R.dimen.dp_value_88);
        avatarSpacing = (int) context.getResources().getDimension(R.dimen.dp_value_60);
        borderWidth = (int) context.getResources().getDimension(R.dimen.dp_value_4);

        initLogic();
    }

    /**
     * 添加头像
     *
     * @param url
     * @param position
     */
    private void addAvatar(String url, int position) {
        // A blank URL, including padding added by fillAvatars, adds no avatar view.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final RoundedImageView avatar = new RoundedImageView(getContext());
        avatar.mutateBackground(true);
        avatar.setBackground(new ColorDrawable(getContext().getResources().getColor(R.color.black_dd)));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);

        // Each avatar is offset by its index times avatarSpacing. With spacing of dp_value_60 and
        // size of dp_value_88, the avatars sit at 0, 60 and 120 dp and overlap by 28 dp.
        layoutParams.leftMargin = avatarSpacing * position; //头像依次错开排列
        avatar.setLayoutParams(layoutParams);
        avatar.setBorderWidth(borderWidth);//边框宽度
        avatar.setBorderColor(getContext().getResources().getColor(R.color.white));//边框颜色
        // A radius equal to the full size rounds the square view into a circle.
        avatar.setCornerRadius(avatarSize);//圆角半径
        avatar.setScaleType(ImageView.ScaleType.FIT_XY);//填充模式

        final PainterImageParams params = new PainterImageParams();
        params.setCacheEnabled(true);
        // The bitmap is used when present; a null bitmap or a failed load shows a plain gray fill
        // instead.
        FrescoPainter.getInstance().loadImage(url, params, new PainterCallBack() {
            @Override
            public void onBitmapLoaded(String registerPlaceHolder, final Bitmap bitmap) {
                if (bitmap != null) {
                    avatar.setImageBitmap(bitmap);
                } else {
                    ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);
                    avatar.setImageDrawable(colorDrawable);
                }
            }

            @Override
            public void onFailure(String uri, Throwable throwable) {
                ColorDrawable colorDrawable = new ColorDrawable(Color.GRAY);
                avatar.setImageDrawable(colorDrawable);
            }

            @Override
            public void onProgress(String uri, int current, int total) {
            }
        });

        // Inserted at its index, so later avatars are stacked after earlier ones in the container.
        avatarContainer.addView(avatar, position);
    }

    /**
     * 填充头像
     *
     * @param list
     */
    private void fillAvatars(List<String> list) {
        //如果传进来的数据小于三个的话
        if (list.size() < 3) {
            // The caller's list is padded in place with blank strings up to three entries, for
            // example one URL becomes [url, "", ""]. Only the first three entries are ever used.
            do {
                list.add("");
            } while (list.size() < 3);
        }
        //添加三个头像
        for (int i = 0; i < 3; i++) {
            addAvatar(list.get(i), i);
        }
    }

    /**
     * Public; this class sends 2 for quit and 1 for go-see.
     */
    public void reportOperate(int operate) {
        try {
            NodeEvent.getInstance().addParam("operate", operate);
            NodeEvent.sendAction("host_recommend_popup");
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }

    }

    /**
     * A null bean is ignored; bean.list is passed straight to fillAvatars, which may grow it.
     */
    public void bindData(LiveHostRecDo bean) {
        if (bean == null) {
            return;
        }
        contentText.setText(EcoStringUtils.orEmptyString(bean.content_str));
        fillAvatars(bean.list);
    }

    @Override
    protected void initLogic() {
        quitText.setOnClickListener(this);
        goSeeText.setOnClickListener(this);
        if (hostData != null) {
            bindData(hostData);
        }
    }

    @Override
    protected void initView() {
        containerLayout = (RelativeLayout) findViewById(R.id.relative_container);
        avatarContainer = (RelativeLayout) findViewById(R.id.frame_round_container);
        contentText = (TextView) findViewById(R.id.tv_content);
        quitText = (TextView) findViewById(R.id.tv_quit);
        goSeeText = (TextView) findViewById(R.id.tv_go_see);
        // In night mode the container background is replaced with the skin's white_an colour.
        if (BizHelper.getInstance().isNightMode()) {
            containerLayout.setBackgroundColor(SkinManager.getInstance().getColor(R.color.white_an));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Quit reports 2, calls onToggle(true) on the base listener, and dismisses.
        if (id == R.id.tv_quit) {
            reportOperate(2);
            if (getOnDialogOperateListener() != null) {
                getOnDialogOperateListener().onToggle(true);
            }
            dismiss();
        } else if (id == R.id.tv_go_see) {
            reportOperate(1);
            if (hostData != null) {
                String redirectUrl = hostData.redirect_url;
                // With no redirect URL, go-see hands the click id to onOperate and dismisses. With
                // a URL, the link opens and the dialog stays open.
                if (TextUtils.isEmpty(redirectUrl)) {
                    if (getOnDialogOperateListener() != null) {
                        getOnDialogOperateListener().onOperate(id, null);
                    }
                    dismiss();

                } else {
                    EcoUriHelper.openUri(QuavolixFramework.getContext(), redirectUrl);
                }
            } else {
                // Without data, go-see ends like quit, but it has already reported operate 1.
                if (getOnDialogOperateListener() != null) {
                    getOnDialogOperateListener().onToggle(true);
                }
                dismiss();
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Background dim level passed to the base dialog.
     */
    @Override
    protected float bgAlpha() {
        return 0.4f;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_dialog_live_host;
    }
}
