/*
 * Shows a full-screen, transparent popup with one rounded image loaded from a URL, and on tap
 * shrinks that image toward a target view before closing. The base dialog builds the views through
 * getLayout and initView. The constructor then applies the window settings and sizes and loads the
 * image in initLogic. setTransCenter stores the target point, onClick chooses between the fly-out
 * animation and an immediate dismiss, and show and dismiss each send an analytics event.
 */
package com.oblatia.ecomain.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecobase.view.dialog.EcoBaseDialog;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.ui.videochannel.task.VideoCashTaskView;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

/**
 * 红包提示弹框
 */
public class EcoVideoContentTipDialog extends EcoBaseDialog implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    private LoaderImageView contentImage;//红包图片
    private RelativeLayout container;
    private ImageView closeImage;
    private String imageUrl;//红包图片链接
    private String description;
    /**
     * Image box size in pixels: imageWidth is fixed from resources, and imageHeight is replaced by
     * the aspect-derived height in initLogic when the URL gives a size.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Target point in pixels for the exit animation; both stay 0 until setTransCenter runs, which
     * onClick treats as having no target.
     */
    private int transCenterX; //任务完成动画终点
    private int transCenterY;

    /**
     * initLogic reads contentImage and imageWidth, which are set in initView. initView must
     * therefore already have run by the time the base constructor returns.
     */
    public EcoVideoContentTipDialog(@NonNull Context context, String imageUrl, String description) {
        super(context);
        this.imageUrl = imageUrl;
        this.description = description;
        setupWindow();
        initLogic();
    }

    private void reportGaEvent(int action) {
        if(PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 10665, new Class[]{int.class}, Void.TYPE).isSupported){
            return;
        }
        HashMap<String, Object> attr = new HashMap<>();
        // Every popup event carries the same type attribute; the action code is the only
        // difference, 1 on show and 3 on dismiss.
        attr.put("type", "红包弹窗");
        EcoGaManager.getInstance().sendActionEvent(action, "popup", attr);
    }

    /**
     * 设置窗体参数
     */
    private void setupWindow() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10658, new Class[0], Void.TYPE).isSupported){
            return;
        }
        Window window = getWindow();
        // Back press and outside touch close the popup through the overridden dismiss, so they
        // still report the close event.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }


    private void playExitAnimation() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10663, new Class[0], Void.TYPE).isSupported){
            return;
        }
        // Stops any running animation and hides the close icon, so only the image moves.
        contentImage.clearAnimation();
        ViewUtil.setVisible(closeImage, false);
        // 以自身中心为缩放支点
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0f, 1, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scale and translate both last 500 ms, so the image reaches the target at the moment it
        // shrinks to nothing.
        scaleAnimation.setDuration(500);
        int presentViewLeft = contentImage.getLeft();
        int presentViewTop = contentImage.getTop();
        int presentViewWidth = contentImage.getWidth();
        int presentViewHeight = contentImage.getHeight();
        // The offsets move the image's center onto the target: delta = target - (left + width/2).
        // For example, left 100, width 200 and transCenterX 540 give a shift of 340 px to the
        // right; the y offset uses top and height the same way.
        TranslateAnimation translateAnim = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, transCenterX - (presentViewLeft + (presentViewWidth / 2)),
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, transCenterY - (presentViewTop + (presentViewHeight / 2)));
        translateAnim.setDuration(500);// 执行时间
        // Passing true makes both animations share the set's interpolator.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(translateAnim);
        set.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 10666, new Class[]{Animation.class}, Void.TYPE).isSupported){
                    return;
                }
                // Dismissal waits for the animation to end, so the image visibly reaches the
                // target before the window closes.
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentImage.startAnimation(set);
    }

    @Override
    public void dismiss() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10660, new Class[0], Void.TYPE).isSupported){
            return;
        }
        // The close event is reported after super.dismiss. Back press, outside touch, a tap with
        // no target and the end of the animation all pass through here.
        super.dismiss();
        reportGaEvent(3);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_eco_video_content_tip;
    }

    @Override
    protected void initLogic() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10659, new Class[0], Void.TYPE).isSupported){
            return;
        }
        // The close icon is shown here and hidden again only by playExitAnimation.
        ViewUtil.setVisible(closeImage, true);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentImage.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        }
        params.width = imageWidth;
        // Height falls back to WRAP_CONTENT when the URL yields no size.
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int[] dimen = UrlUtil.getImageSize(imageUrl);
        if (dimen != null && dimen.length == 2) {
            // The URL's size array is read as width then height, and the height keeps that ratio
            // at the fixed width using integer math. For example, imageWidth 810 and size 600x800
            // give 810*800/600 = 1080.
            params.height = imageHeight = imageWidth * dimen[1] / dimen[0];
        }
        contentImage.setLayoutParams(params);
        // The updated imageHeight and a corner radius of 12 go to the loader; without a URL size,
        // the unchanged resource height is passed.
        EcoImageLoaderUtils.loadRoundedImage(getContext(), contentImage, imageUrl, EcoImageLoaderUtils.getImageType(imageUrl),
                imageWidth, imageHeight, 12);
    }

    @Override
    protected void initView() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10657, new Class[0], Void.TYPE).isSupported){
            return;
        }
        imageWidth = (int)getContext().getResources().getDimension(R.dimen.dp_value_270);
        imageHeight = (int)getContext().getResources().getDimension(R.dimen.dp_value_345);

        container = (RelativeLayout) findViewById(R.id.linear_container);
        contentImage = (LoaderImageView) findViewById(R.id.dialog_video_contnet_image);
        closeImage = (ImageView) findViewById(R.id.dialog_video_iv_close);
        // Only the container gets this listener, so onClick handles just that one id.
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 10662, new Class[]{View.class}, Void.TYPE).isSupported){
            return;
        }
        if (v.getId() == R.id.linear_container) {
            // A zero coordinate means setTransCenter never ran or the view sat at 0; either way
            // the popup closes without animation.
            if (transCenterX == 0 || transCenterY == 0) {
                dismiss();
            } else {
                playExitAnimation();
            }
        }
    }

    @Override
    public void show() {
        if(PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 10661, new Class[0], Void.TYPE).isSupported){
            return;
        }
        super.show();
        reportGaEvent(1);
    }

    public void setTransCenter(VideoCashTaskView videoCashTaskView) {
        if(PatchProxy.proxy(new Object[]{videoCashTaskView}, this, changeQuickRedirect, false, 10664, new Class[]{VideoCashTaskView.class}, Void.TYPE).isSupported){
            return;
        }
        // The target is the view's horizontal center and top edge, from getLeft and getTop
        // relative to its parent. For example, left 40, width 200 and top 900 give (140, 900).
        // Call this after that view is laid out, since before layout these read 0 and a tap falls
        // back to a plain dismiss.
        transCenterX = videoCashTaskView.getLeft() + videoCashTaskView.getWidth() / 2;
        transCenterY = videoCashTaskView.getTop();
        LogUtils.logMessage("EcoVideoContentTipDialog", "initTransCenter-->animaX->" + transCenterX + "=animaY-->" + transCenterY);
    }


}
