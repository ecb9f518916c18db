/*
 * Lays two image views in one frame: the avatar in the centre, and the pendant filling the frame,
 * added second so it draws on top. onSizeChanged sizes the avatar from the frame, and bindData
 * loads a user model's avatar and pendant and keeps that model. The EventBus subscription lives
 * only while the view is attached; it rewrites the kept model's pendant when an event names the
 * same user.
 */
package com.oblatia.period.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.seeyou.community.ui.views.SyncPendantEvent;
import com.velmefen.seeyou.ui.activity.community.model.AvatarFrameModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A user's round avatar with the pendant (widget) the user wears drawn over it, 1.6 times the
 * avatar's size; when that user changes the pendant (SyncPendantEvent) the new one shows.
 */
public class HasWidgetHeadView extends FrameLayout {
    private static final float PENDANT_RATIO = 1.6f;

    private final LoaderImageView avatarView;
    private final LoaderImageView pendantView;
    private TopicUserModel user;

    public HasWidgetHeadView(Context context) {
        this(context, null);
    }

    public HasWidgetHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatarView = new LoaderImageView(context);
        pendantView = new LoaderImageView(context);
        pendantView.setVisibility(GONE);
        // The avatar starts at 0 by 0, so it has no size until onSizeChanged runs.
        addView(avatarView, new LayoutParams(0, 0, Gravity.CENTER));
        addView(pendantView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LayoutParams params = (LayoutParams) avatarView.getLayoutParams();
        // The smaller side is divided by the ratio: a 96 by 80 px frame gives a 50 px square
        // avatar, while the pendant covers the whole 96 by 80.
        params.width = (int) (Math.min(w, h) / PENDANT_RATIO);
        params.height = params.width;
        avatarView.setLayoutParams(params);
    }

    public void bindData(TopicUserModel user) {
        this.user = user;
        // Uses avatar, or icon when avatar is empty; with neither, or no user at all, the default
        // user icon is set without a load.
        String avatar = user == null ? null : (StringUtils.isEmpty(user.avatar) ? user.icon : user.avatar);
        if (StringUtils.isEmpty(avatar)) {
            avatarView.setImageResource(R.drawable.apk_all_usericon);
        } else {
            ImageLoadParams params = new ImageLoadParams();
            params.isCircle = true;
            params.defaultholder = R.drawable.apk_all_usericon;
            params.failholder = R.drawable.apk_all_usericon;
            ImageLoader.getInstance().displayImage(getContext(), avatarView, avatar, params, null);
        }
        showPendant(user == null ? null : user.avatar_pendant);
    }

    private void showPendant(AvatarFrameModel pendant) {
        // A missing pendant, an id of 0 or less, or an empty url each hide the pendant view.
        if (pendant == null || pendant.id <= 0 || StringUtils.isEmpty(pendant.url)) {
            pendantView.setVisibility(GONE);
            return;
        }
        pendantView.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(getContext(), pendantView, pendant.url, new ImageLoadParams(), null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncPendantEvent(SyncPendantEvent event) {
        if (user == null || event.user_id <= 0 || event.user_id != StringUtils.parseLong(user.id)) {
            return;
        }
        // The kept user model is changed in place, so anything else holding it sees the new
        // pendant too. A model without a pendant gets a fresh AvatarFrameModel first.
        if (user.avatar_pendant == null) {
            user.avatar_pendant = new AvatarFrameModel();
        }
        user.avatar_pendant.id = event.pendant_id;
        user.avatar_pendant.url = event.pendant_url;
        showPendant(user.avatar_pendant);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus refuses to register the same subscriber twice, so a repeated attach checks
        // first. Detach unregisters, so the bus stops holding the view.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }
}
