/*
 * Plays an entrance animation for a new lucky bag, then flies itself onto a small floating icon
 * and hands over to it. showWithAnim binds the model to the given LuckyBagFlowSmallView. When the
 * countdown is running and the icon is hidden, it waits one post on the icon so the icon's
 * position and size are laid out before the animation starts. playAnimation slides this view in,
 * holds the gift image, cross-fades to the bag image, bounces and wiggles the bag, then moves and
 * shrinks the whole view onto the icon's centre. At the end, or at once when sizes are still zero,
 * transforms are reset, this view is hidden and the icon is shown.
 */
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

public class LuckyBagFlowAnimationView extends LinearLayout {


    /**
     * Target icon set by showWithAnim; playAnimation reads its size and shows it at the end, so
     * showWithAnim must run first.
     */
    private LuckyBagFlowSmallView smallView;
    private LuckyBagModel model;
    private LoaderImageView giftImage;
    private ImageView bagImage;

    /**
     * This constructor does not inflate the child layout; giftImage and bagImage are set only
     * through the two-argument constructor.
     */
    public LuckyBagFlowAnimationView(Context context) {
        super(context);
    }

    public LuckyBagFlowAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initChildViews();
    }


    private void initChildViews() {
        ViewUtil.chooseInflater(getContext()).inflate(R.layout.layout_luckybag_animation_flow_view, this);
        giftImage = findViewById(R.id.img_lucky_gift);
        bagImage = findViewById(R.id.img_bag);
    }

    /**
     * viewX comes from the caller, while the vertical target is read from the icon's top after
     * layout.
     */
    private void startFlowAnimation(LuckyBagFlowSmallView flowView, int viewX){
        EcoGaManager.getInstance().sendExposureEvent("lucky_packet",null);
        int y = flowView.getTop();
        LogUtils.d("LuckyBag","post-->X="+ viewX +"---Y="+flowView.getTop());
        // Starting state for the fade sequence: this view and the gift are visible, and the bag is
        // hidden.
        ViewUtil.setVisible(this,true);
        ViewUtil.setVisible(giftImage,true);
        ViewUtil.setVisible(bagImage,false);
        playAnimation(viewX,y);
    }


    /**
     * endX and endY must be in the same coordinate space as this view's getLeft and getTop,
     * because the translation below is their difference.
     */
    private void playAnimation(int endX, int endY){
        int smallX = smallView.getWidth();
        int smallY = smallView.getHeight();

        int width = getWidth();
        int height = getHeight();

        // 尚未完成布局时不播放动画，直接显示小图标
        if(smallX == 0 || smallY == 0 || width == 0 || height == 0){
            // Same end state as the set's end listener, so the icon is shown either way.
            resetViews();
            ViewUtil.setVisible(this,false);
            smallView.show(true);
            return;
        }

        AnimatorSet set = new AnimatorSet();

        // Slides in from 88 dp to the left over 150 ms, ending at translationX 0.
        ObjectAnimator enterAnim_0 = ObjectAnimator.ofFloat(this, "translationX", -DeviceUtils.dpToPx(getContext(),88), 0);
        enterAnim_0.setDuration(150);
        ObjectAnimator giftDismiss = ObjectAnimator.ofFloat(giftImage, "alpha", 1f, 0f);
        giftDismiss.setDuration(220);
        // The bag fade-in starts 110 ms into the 220 ms gift fade and runs 480 ms outside the set,
        // so the set neither waits for it nor controls it.
        giftDismiss.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                bagImage.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator enterAnim = ObjectAnimator.ofFloat(bagImage, "alpha", 0f, 1f);
                        enterAnim.setDuration(480);
                        enterAnim.start();
                    }
                },110);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the gift is fully transparent, visibility swaps so only the bag image
                // remains.
                super.onAnimationEnd(animation);
                ViewUtil.setVisible(giftImage,false);
                ViewUtil.setVisible(bagImage,true);
            }
        });

        // 从大到小
        ObjectAnimator scaleXDownAnim = ObjectAnimator.ofFloat(bagImage, "scaleX", 1f, 0.95f);
        scaleXDownAnim.setDuration(120);
        ObjectAnimator scaleYDownAnim = ObjectAnimator.ofFloat(bagImage, "scaleY", 1f, 0.95f);
        scaleYDownAnim.setDuration(120);

        // 从小到大 0.95->1.05
        ObjectAnimator scaleXUpAnim = ObjectAnimator.ofFloat(bagImage, "scaleX", 0.95f, 1.05f);
        scaleXUpAnim.setDuration(140);
        ObjectAnimator scaleYUpAnim = ObjectAnimator.ofFloat(bagImage, "scaleY", 0.95f, 1.05f);
        scaleYUpAnim.setDuration(140);

        // 接着从大到小
        ObjectAnimator scaleXDownAnim2 = ObjectAnimator.ofFloat(bagImage, "scaleX", 1.05f, 1f);
        scaleXDownAnim2.setDuration(120);
        ObjectAnimator scaleYDownAnim2 = ObjectAnimator.ofFloat(bagImage, "scaleY", 1.05f, 1f);
        scaleYDownAnim2.setDuration(120);


        // 扭一扭
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(bagImage, "rotation", 0, 10);
        // The rotation steps 0→10→-10→10→-10→0 degrees, 80 ms each except the last at 50 ms, 370
        // ms in total.
        translationAnim.setDuration(80);

        ObjectAnimator translationAnim1 = ObjectAnimator.ofFloat(bagImage, "rotation", 10, -10);
        translationAnim1.setDuration(80);

        ObjectAnimator translationAnim2 = ObjectAnimator.ofFloat(bagImage, "rotation", -10, 10);
        translationAnim2.setDuration(80);

        ObjectAnimator translationAnim3 = ObjectAnimator.ofFloat(bagImage, "rotation", 10, -10);
        translationAnim3.setDuration(80);

        ObjectAnimator translationAnim4 = ObjectAnimator.ofFloat(bagImage, "rotation", -10, 0);
        translationAnim4.setDuration(50);

        // 移动到小图标的中心点
        int xEnd = getLeft() + width/2;
        ObjectAnimator transX = ObjectAnimator.ofFloat(this, "translationX", endX + smallX/2 - xEnd);
        transX.setDuration(260);
        int yEnd = getTop() + height/2;
        ObjectAnimator transY = ObjectAnimator.ofFloat(this, "translationY", endY + smallY/2-yEnd);
        transY.setDuration(260);


        // 同时缩小
        ObjectAnimator scaleXDownAnim1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0.56f);
        // Shrinks to 0.56 over the same 260 ms; views scale around their centre by default, so the
        // computed centre stays the landing point.
        scaleXDownAnim1.setDuration(260);
        ObjectAnimator scaleYDownAnim1  = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.56f);
        scaleYDownAnim1.setDuration(260);

        // The 2500 ms delay and the slide both start at time 0, so the gift fade begins at 2500 ms
        // and runs to 2720. The bounce follows to 3100, the wiggle to 3470, and the fly-and-shrink
        // ends at 3730 ms.
        set.play(enterAnim_0);
        set.play(giftDismiss).after(2500).after(enterAnim_0);
        set.play(scaleXDownAnim).with(scaleYDownAnim).after(giftDismiss);
        set.play(scaleXUpAnim).with(scaleYUpAnim).after(scaleXDownAnim);
        set.play(scaleXDownAnim2).with(scaleYDownAnim2).after(scaleXUpAnim);
        set.play(translationAnim).after(scaleXDownAnim2);
        set.play(translationAnim1).after(translationAnim);
        set.play(translationAnim2).after(translationAnim1);
        set.play(translationAnim3).after(translationAnim2);
        set.play(translationAnim4).after(translationAnim3);
        set.play(transX).with(transY).with(scaleXDownAnim1).with(scaleYDownAnim1).after(translationAnim4);

        // When the set ends, every transform is cleared so a later run starts from identity, and
        // control passes to the icon.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resetViews();
                ViewUtil.setVisible(LuckyBagFlowAnimationView.this,false);
                smallView.show(true);
            }
        });
        set.start();
    }

    /**
     * Restores identity transforms and full alpha; this is needed because the set leaves this view
     * translated and scaled to 0.56, and the images at their last alpha and rotation.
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


    /**
     * Sets up the icon first: the dialog manager, then data, which starts its countdown or may
     * fetch the award. The gift image then loads at 88 dp square with corner radius 8.
     */
    public void showWithAnim(LuckyBagModel model, LuckyBagFlowSmallView smallView, String liveId, LiveDialogManager dialogManager, int viewX) {
        this.smallView = smallView;
        this.model = model;
        smallView.setLiveDialogManage(dialogManager);
        smallView.setData(model,liveId);
        EcoImageLoaderUtils.loadRoundedImage(getContext(),giftImage,model.pict_url, EcoImageLoaderUtils.getImageType(model.pict_url),DeviceUtils.dpToPx(getContext(),88),DeviceUtils.dpToPx(getContext(),88),8);

        // The animation runs only when the countdown is positive and the icon is not already
        // visible; otherwise this view hides, and the icon shows only while the countdown is
        // positive.
        if (model.countdown > 0 && !smallView.isShow()) {
            // 等小图标完成布局后再开始动画
            smallView.post(() -> {
                startFlowAnimation(smallView, viewX);
            });
        } else {
            ViewUtil.setVisible(this,false);
            smallView.show(model.countdown > 0);
        }
    }

}
