package com.oblatia.eco.player.widget.luckybag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.oblatia.eco.player.R;
import com.oblatia.eco.player.entity.LuckyBagModel;
import com.oblatia.eco.player.presenter.LiveDialogManager;
import com.oblatia.ecobase.statistics.ga.EcoGaManager;
import com.oblatia.ecobase.utils.EcoImageLoaderUtils;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Only the attribute constructor inflates children. Built from a Context alone, giftImage and
 * bagImage stay null, which resetView tolerates.
 */
public class LuckyBagFlowAnimationView extends LinearLayout {


    private LuckyBagFlowSmallView smallView;
    private LuckyBagModel model;
    private LoaderImageView giftImage;
    private ImageView bagImage;

    public LuckyBagFlowAnimationView(Context context) {
        super(context);
    }

    public LuckyBagFlowAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initChildViews();
    }


    private void initChildViews() {
        ViewUtil.h(getContext()).inflate(R.layout.layout_luckybag_animation_flow_view, this);
        giftImage = findViewById(R.id.img_lucky_gift);
        bagImage = findViewById(R.id.img_bag);
    }

    /**
     * The target is viewX plus the small view's top, read after the post in showWithAnim. This
     * only lines up when they share the coordinate frame of this view's getLeft/getTop.
     */
    private void startFlowAnimation(LuckyBagFlowSmallView flowView, int viewX){
        EcoGaManager.u().m("lucky_packet",null);
        int y = flowView.getTop();
        LogUtils.m("LuckyBag","post-->X="+ viewX +"---Y="+flowView.getTop());
        ViewUtil.v(this,true);
        ViewUtil.x(giftImage,true);
        ViewUtil.x(bagImage,false);
        playAnimation(viewX,y);
    }


    /**
     * smallView must already be set; showWithAnim assigns it before posting.
     */
    private void playAnimation(int endX, int endY){
        int smallX = smallView.getWidth();
        int smallY = smallView.getHeight();

        int width = getWidth();
        int height = getHeight();

        // 尚未完成布局时不播放动画，直接显示小图标
        if(smallX == 0 || smallY == 0 || width == 0 || height == 0){
            resetViews();
            ViewUtil.v(this,false);
            smallView.show(true);
            return;
        }

        AnimatorSet set = new AnimatorSet();

        ObjectAnimator enterAnim_0 = ObjectAnimator.A0(this, "translationX", -DeviceUtils.b(getContext(),88), 0);
        enterAnim_0.m(150);
        ObjectAnimator giftDismiss = ObjectAnimator.A0(giftImage, "alpha", 1f, 0f);
        giftDismiss.m(220);
        giftDismiss.a(new AnimatorListenerAdapter() {
            @Override
            public void c(Animator animation) {
                super.c(animation);
                // The bag fade-in runs 110 ms later on its own animator, outside the set, so the
                // set's end listener does not wait for it.
                bagImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator enterAnim = ObjectAnimator.A0(bagImage, "alpha", 0f, 1f);
                        enterAnim.m(480);
                        enterAnim.s();
                    }
                },110);

            }

            @Override
            public void d(Animator animation) {
                super.d(animation);
                ViewUtil.x(giftImage,false);
                ViewUtil.x(bagImage,true);
            }
        });

        // 从大到小
        ObjectAnimator scaleXDownAnim = ObjectAnimator.A0(bagImage, "scaleX", 1f, 0.95f);
        scaleXDownAnim.m(120);
        ObjectAnimator scaleYDownAnim = ObjectAnimator.A0(bagImage, "scaleY", 1f, 0.95f);
        scaleYDownAnim.m(120);

        // 从小到大 0.95->1.05
        ObjectAnimator scaleXUpAnim = ObjectAnimator.A0(bagImage, "scaleX", 0.95f, 1.05f);
        scaleXUpAnim.m(140);
        ObjectAnimator scaleYUpAnim = ObjectAnimator.A0(bagImage, "scaleY", 0.95f, 1.05f);
        scaleYUpAnim.m(140);

        // 接着从大到小
        ObjectAnimator scaleXDownAnim2 = ObjectAnimator.A0(bagImage, "scaleX", 1.05f, 1f);
        scaleXDownAnim2.m(120);
        ObjectAnimator scaleYDownAnim2 = ObjectAnimator.A0(bagImage, "scaleY", 1.05f, 1f);
        scaleYDownAnim2.m(120);


        // 扭一扭
        ObjectAnimator translationAnim = ObjectAnimator.A0(bagImage, "rotation", 0, 10);
        translationAnim.m(80);

        ObjectAnimator translationAnim1 = ObjectAnimator.A0(bagImage, "rotation", 10, -10);
        translationAnim1.m(80);

        ObjectAnimator translationAnim2 = ObjectAnimator.A0(bagImage, "rotation", -10, 10);
        translationAnim2.m(80);

        ObjectAnimator translationAnim3 = ObjectAnimator.A0(bagImage, "rotation", 10, -10);
        translationAnim3.m(80);

        ObjectAnimator translationAnim4 = ObjectAnimator.A0(bagImage, "rotation", -10, 0);
        translationAnim4.m(50);

        // 移动到小图标的中心点
        int xEnd = getLeft() + width/2;
        // Only an end value is given here, unlike the other animators, so the next run relies on
        // resetViews having put translation back to 0.
        ObjectAnimator transX = ObjectAnimator.A0(this, "translationX", endX + smallX/2 - xEnd);
        transX.m(260);
        int yEnd = getTop() + height/2;
        ObjectAnimator transY = ObjectAnimator.A0(this, "translationY", endY + smallY/2-yEnd);
        transY.m(260);


        // 同时缩小
        ObjectAnimator scaleXDownAnim1 = ObjectAnimator.A0(this, "scaleX", 1f, 0.56f);
        scaleXDownAnim1.m(260);
        ObjectAnimator scaleYDownAnim1  = ObjectAnimator.A0(this, "scaleY", 1f, 0.56f);
        scaleYDownAnim1.m(260);

        set.A(enterAnim_0);
        set.A(giftDismiss).a(2500).b(enterAnim_0);
        set.A(scaleXDownAnim).d(scaleYDownAnim).b(giftDismiss);
        set.A(scaleXUpAnim).d(scaleYUpAnim).b(scaleXDownAnim);
        set.A(scaleXDownAnim2).d(scaleYDownAnim2).b(scaleXUpAnim);
        set.A(translationAnim).b(scaleXDownAnim2);
        set.A(translationAnim1).b(translationAnim);
        set.A(translationAnim2).b(translationAnim1);
        set.A(translationAnim3).b(translationAnim2);
        set.A(translationAnim4).b(translationAnim3);
        set.A(transX).d(transY).d(scaleXDownAnim1).d(scaleYDownAnim1).b(translationAnim4);

        set.a(new AnimatorListenerAdapter() {
            @Override
            public void d(Animator animation) {
                super.d(animation);
                resetViews();
                ViewUtil.v(LuckyBagFlowAnimationView.this,false);
                smallView.show(true);
            }
        });
        set.s();
    }

    /**
     * This restores every property the animators touch, so each run starts from an unscaled,
     * unrotated, opaque view.
     */
    private void resetView(View view) {
        if (null != view) {
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setRotation(0);
            view.setAlpha(1);
        }
    }

    private void resetViews(){
        resetView(giftImage);
        resetView(bagImage);
        resetView(this);
    }


    public void showWithAnim(LuckyBagModel model, LuckyBagFlowSmallView smallView, String liveId, LiveDialogManager dialogManager, int viewX) {
        this.smallView = smallView;
        this.model = model;
        smallView.setLiveDialogManage(dialogManager);
        smallView.setData(model,liveId);
        EcoImageLoaderUtils.k(getContext(),giftImage,model.pict_url, ImageView.ScaleType.CENTER_CROP,DeviceUtils.b(getContext(),88),DeviceUtils.b(getContext(),88),8);

        // The animation plays only for a running countdown and when the icon is not already shown.
        // Otherwise this view is hidden, and the icon is shown only if the countdown is still
        // running.
        if (model.countdown > 0 && !smallView.isShow()) {
            // 等小图标完成布局后再开始动画
            smallView.post(() -> {
                startFlowAnimation(smallView, viewX);
            });
        } else {
            ViewUtil.v(this,false);
            smallView.show(model.countdown > 0);
        }
    }

}
