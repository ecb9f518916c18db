/*
 * Abstract bottom strip for ad items, showing an avatar, a user name, an ad tag and a close button
 * in a layout that a subclass supplies through getLayout(). Each constructor inflates that layout
 * into this LinearLayout and caches the four views; any of them may be missing, so every method
 * checks for null. initData binds a model, and setOnCloseListener wires the close button to a
 * removal callback and optional close statistics. setOnClickColor greys the texts after a click,
 * depending on the cached ad config.
 */
package com.quavolix.crsdk.view.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolix.anna.client.impl.AnnaReceiver;
import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.R;
import com.quavolix.crsdk.listener.OnCRRemoveListener;
import com.quavolix.crsdk.model.CRModel;
import com.quavolix.crsdk.util.AdSytemUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;

/**
 * <br>类描述:广告位底部的布局
 */

public abstract  class AdBaseBottomView extends LinearLayout implements View.OnClickListener {

    public TextView mTvTag;
    public TextView mTvUserName;
    public View mVClose;
    public LoaderImageView mIvAvatar;
    /**
     * Avatar size in pixels; 0 means getAvatarIconWH returns the 16dp default.
     */
    private int avatarIconWH;

    public AdBaseBottomView(Context context) {
        super(context);
        initView(context);
    }

    public AdBaseBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AdBaseBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs from every constructor, so getLayout() is called before a subclass's own fields are
     * initialised and must not depend on them. The layout is attached to this view.
     */
    public void initView(Context context) {
        ViewFactory.from(context).getLayoutInflater().inflate(getLayout(), this, true);
        mIvAvatar = findView(R.id.iv_avatar);
        mTvTag = findView(R.id.tv_tuiguang);
        mVClose = findView(R.id.iv_title_close);
        mTvUserName = findView(R.id.tv_name);
    }

    /**
     * 初始化底部左图右文的数据内容
     */
    public void initData(CRModel crModel) {
        // Passing 0 selects the 16dp default avatar size.
        initData(crModel,0);
    }
    /**
     * 初始化底部左图右文的数据内容
     */
    public void initData(CRModel crModel,int avatarIconWH) {
        // Stored before the null check because checkAvatar reads it through getAvatarIconWH.
        this.avatarIconWH = avatarIconWH;
        if (crModel == null)
            return;
        checkAvatar(crModel);
        checkClose(crModel);
        checkUserName(crModel);
        checkAdTag(crModel);
    }

    /**
     * 设置底部的广告标签
     * @param model
     */
    private void checkAdTag(CRModel model) {
        if (mTvTag != null) {
            // An empty tag_title falls back to the tag_tuiguang_str resource.
            if (StringUtils.isEmpty(model.tag_title))
                mTvTag.setText(R.string.tag_tuiguang_str);
            else
                mTvTag.setText(model.tag_title);
        }
    }


    /**
     * 设置用户名
     * @param model
     */
    private void checkUserName(CRModel model) {
        if(mTvUserName != null){
            // Without a user or screen_name, a fixed fallback name is shown, so a reused view
            // never keeps the previous item's name.
            if(model.user != null && !StringUtils.isEmpty(model.user.screen_name)){
                mTvUserName.setText(model.user.screen_name);
            }else{
                mTvUserName.setText("美柚");
            }
        }
    }

    /**
     * 设置关闭按钮
     * @param model
     */
    private void checkClose(CRModel model) {
        if (mVClose != null){
            // Only has_shut_action == 1 shows the button; any other value hides it.
            if(model.has_shut_action == 1){
                mVClose.setVisibility(View.VISIBLE);
            }else{
                mVClose.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置头像，若没有头像则隐藏
     * @param model
     */
    private void checkAvatar(CRModel model) {
        // A missing avatar hides the view and a present one shows it again, so a reused view
        // hidden earlier is restored.
        if(mIvAvatar != null){
            if(model.user != null && !TextUtils.isEmpty(model.user.avatar)){
                mIvAvatar.setVisibility(View.VISIBLE);
                String avatar = model.user.avatar;
                ImageLoadParams imageLoadParams = new ImageLoadParams();
                imageLoadParams.a = R.drawable.apk_first_meetyouicon_home;
                imageLoadParams.b = R.drawable.apk_first_meetyouicon_home;
                imageLoadParams.m = ImageView.ScaleType.FIT_XY;
                // Both sizes get the same value, so the avatar loads square, for example 16dp by
                // 16dp by default.
                imageLoadParams.g = getAvatarIconWH();
                imageLoadParams.f = getAvatarIconWH();
                imageLoadParams.o = true;
                ImageLoader.getInstance().displayImage(QuavolixFramework.getContext(), mIvAvatar, StringUtils.isEmpty(avatar) ? "" : avatar, imageLoadParams , null);
            }else{
                mIvAvatar.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 是否显示头像，若不显示则隐藏
     * @param showAvatar
     * @return
     */
    public AdBaseBottomView setShowAvatar(boolean showAvatar){
        // Only hides and never shows. checkAvatar sets visibility again, so call this after
        // initData or the next bind can show the avatar again.
        if(!showAvatar && mIvAvatar != null){
            mIvAvatar.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 自定义头像图片宽高
     * @param iconWH
     */
    public void setAvatarIconWH(int iconWH){
        this.avatarIconWH = iconWH;
    }

    /**
     * Zero maps to 16dp converted by AdSytemUtil.dp2pix; any other value, negative included, is
     * returned unchanged.
     */
    public int getAvatarIconWH() {
        if(avatarIconWH == 0){
            return AdSytemUtil.dp2pix(16);
        }
        return avatarIconWH;
    }

    /**
     * 关闭广告按钮注册监听
     */
    public void setOnCloseListener(final CRModel model, final boolean sendCloseTrack, final OnCRRemoveListener listener, final int itemcount) {
        // Registers nothing when mVClose is null. The handler does not hide this view; removal is
        // left to onRemoveAD, which receives itemcount exactly as passed here.
        try {
            if (mVClose != null) {

                mVClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (AnnaReceiver.onMethodEnter("com.quavolix.crsdk.view.base.AdBaseBottomView$1", this,
                                "onClick", new Object[]{v}, "V")) {
                            AnnaReceiver.onIntercept("com.quavolix.crsdk.view.base.AdBaseBottomView$1", this, "onClick",
                                    new Object[]{v}, "V");
                            return;
                        }
                        // The removal listener is notified first and whether or not close
                        // statistics are sent.
                        if (listener != null)
                            listener.onRemoveAD(itemcount);
                        // 需要时上报关闭统计
                        if (sendCloseTrack) {
                            // Close statistics reach CRController only when sendCloseTrack is
                            // true.
                            CRController.getInstance().closeAD(model);
                        }
                        AnnaReceiver.onMethodExit("com.quavolix.crsdk.view.base.AdBaseBottomView$1", this, "onClick",
                                null, "V");
                    }
                });
            }
        } catch (Exception e) {
        }
    }


    /**
     * 广告点击后置灰
     *
     * @param mCRModel
     */
    public void setOnClickColor(CRModel mCRModel) {
        if (mCRModel == null)
            return;
        // Both text views must exist, otherwise the colours stay unchanged.
        if(mTvUserName == null || mTvTag == null)
            return;
        if (mCRModel.isClicked) {
            // A clicked model turns both texts black_b only when the ad config's clicked_gray is
            // 1. Otherwise, and for models not yet clicked, both texts use black_c, which also
            // resets a view reused from a clicked item.
            if (CRController.getInstance().getCRCacheManager().getADConfig().getClicked_gray() == 1) {
                mTvUserName.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
                mTvTag.setTextColor(SkinManager.getInstance().getColor(R.color.black_b));
            } else {
                mTvUserName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
                mTvTag.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));

            }
        } else {
            mTvUserName.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
            mTvTag.setTextColor(SkinManager.getInstance().getColor(R.color.black_c));
        }

    }

    /**
     * 具体业务ui，由实现类来实现
     * @return
     */
    public abstract int getLayout();

    /**
     * Unchecked cast: the target type must match the view with that id, or a ClassCastException is
     * thrown at the assignment. A missing id returns null.
     */
    protected <T extends View> T findView(@IdRes  int id) {
        return (T) findViewById(id);
    }
}
