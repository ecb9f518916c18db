/*
 * Vote widget that shows two choice buttons until a vote is recorded, then a progress bar labelled
 * with both choices. A tap checks the network and offers the tap to the VoteClickListener. Unless
 * the listener consumes it, the vote is sent through a caller-supplied VoteRequestFactory or a
 * lazily created VotePresenter, and the buttons stay disabled until the callback. Set the topic,
 * vote and item ids before a tap, since the request and callbacks read those fields. While
 * attached, the view is registered on the default EventBus for skin updates; detaching cancels the
 * active factory and unregisters.
 */
package com.oblatia.period.base.widget.vote;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.skin.ViewFactory;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.period.base.R;
import com.oblatia.period.base.net.NetResponse;
import com.oblatia.period.base.net.SimpleCallBack;
import com.oblatia.period.base.presenter.vote.VotePresenter;
import com.oblatia.sdk.common.http.mountain.Call;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VoteView extends FrameLayout implements View.OnClickListener {

    private int topicId;
    private int voteId;
    private List<Integer> itemIds;
    private VoteProgressBarWrap progressWrap;
    private View buttonContainer;
    private TextView leftTextView, rightTextView;
    private VoteClickListener clickListener;
    private boolean hasVote;
    private VoteRequestFactory requestFactory;
    private VoteRequestFactory defaultRequestFactory;
    /**
     * Visibility given to the progress bar while no vote exists. It is read only inside
     * setHasVote, so set it before that call.
     */
    private int hideType = View.GONE;

    public VoteView(@NonNull Context context) {
        this(context, null);
    }

    public VoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        View view = ViewFactory.getInstance(context.getApplicationContext())
                .getLayoutInflater()
                .inflate(R.layout.layout_vote_view, this);
        progressWrap = (VoteProgressBarWrap) view.findViewById(R.id.vote_progress_wrap);
        buttonContainer = view.findViewById(R.id.button_container);
        leftTextView = (TextView) view.findViewById(R.id.text_view_3);
        rightTextView = (TextView) view.findViewById(R.id.text_view_4);
        leftTextView.setOnClickListener(this);
        rightTextView.setOnClickListener(this);
        applySkinColors();
    }


    /**
     * Uses setBackground on API 16 and later and the older method below that; a null view or
     * drawable is ignored.
     */
    private void setBackgroundCompat(View view, Drawable drawable) {
        if (view == null || drawable == null)
            return;
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Builds a rounded white_an box with a 1dp red_bt stroke and red_bt text for both buttons,
     * using the skin colors current when called.
     */
    private void applySkinColors() {
        int textColor = SkinManager.getInstance().getColor(R.color.red_bt);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DeviceUtils.dip2px(QuavolixFramework.getContext(), 4));
        drawable.setColor(SkinManager.getInstance().getColor(R.color.white_an));
        drawable.setStroke(DeviceUtils.dip2px(QuavolixFramework.getContext(), 1), SkinManager.getInstance().getColor(R.color.red_bt));
        if (leftTextView != null) {
            leftTextView.setTextColor(textColor);
            setBackgroundCompat(leftTextView, drawable);
            leftTextView.setBackgroundDrawable(drawable);
        }
        if (rightTextView != null) {
            rightTextView.setTextColor(textColor);
            // The right button gets its own copy from the constant state, because a single
            // Drawable instance holds one set of bounds and one callback and should not back two
            // views.
            setBackgroundCompat(rightTextView, drawable.getConstantState().newDrawable());
        }
    }


    public VoteView setVote_id(int id) {
        this.voteId = id;
        return this;
    }

    public VoteView setItem_id(List<Integer> id) {
        this.itemIds = id;
        return this;
    }

    public VoteView setTopic_id(int id) {
        this.topicId = id;
        return this;
    }

    /**
     * Switches between the result bar and the buttons, and re-enables the buttons whatever state a
     * pending request left them in.
     */
    public VoteView setHasVote(boolean hasVote) {
        this.hasVote = hasVote;
        if (hasVote) {
            progressWrap.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.GONE);
        } else {
            progressWrap.setVisibility(hideType);
            buttonContainer.setVisibility(View.VISIBLE);
        }
        enableVote();
        return this;
    }

    public void enableVote() {
        leftTextView.setEnabled(true);
        rightTextView.setEnabled(true);
    }

    public int getVoteProgress() {
        return progressWrap.getProgress();
    }

    public boolean isHasVote() {
        return hasVote;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because the view can be attached again after onDestroy unregistered it, and
        // EventBus rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both buttons do nothing when no listener is set. With a listener: no network shows a
        // toast and stops, a true return from the listener consumes the tap, and otherwise the
        // vote is requested. Both buttons send the same item ids.
        if (id == R.id.text_view_3) {
            if (clickListener != null) {
                if (!NetWorkStatusUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.showToast(getContext()
                            .getApplicationContext(), getContext().getApplicationContext()
                            .getResources()
                            .getString(R.string.not_network));
                    return;
                }
                if (clickListener != null) {
                    boolean used = clickListener.onLeftClick(view);
                    if (used)
                        return;
                }
                requestVote();
            }
        } else if (id == R.id.text_view_4) {
            if (clickListener != null) {
                if (!NetWorkStatusUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    ToastUtils.showToast(getContext()
                            .getApplicationContext(), getContext().getApplicationContext()
                            .getResources()
                            .getString(R.string.not_network));
                    return;
                }
                if (clickListener != null) {
                    boolean used = clickListener.onRightClick(view);
                    if (used)
                        return;
                }
                requestVote();
            }
        }
    }

    /**
     * Cancels the caller's factory if one is set, else the default one, then drops it; a later tap
     * creates a fresh default VotePresenter.
     */
    public void onDestroy() {
        if (requestFactory != null) {
            requestFactory.cancel();
            requestFactory = null;
        } else if (defaultRequestFactory != null) {
            defaultRequestFactory.cancel();
            defaultRequestFactory = null;
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onDestroy();
    }

    public void onSkinChange() {
        if (progressWrap != null) {
            progressWrap.onSkinChange();
        }
        applySkinColors();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinUpdateEvent(SkinUpdateEvent event) {
        onSkinChange();
    }

    private void requestVote() {
        // Buttons are disabled first, so further taps cannot start another request while this one
        // is in flight.
        unableVote();
        // A factory set by the caller wins; otherwise a VotePresenter is created once and reused.
        VoteRequestFactory factory = requestFactory;
        if (factory == null) {
            if (defaultRequestFactory == null)
                defaultRequestFactory = new VotePresenter();
            factory = defaultRequestFactory;
        }
        factory.requestVote(topicId, voteId, itemIds, new SimpleCallBack<Object>() {
            @Override
            public void onSuccess(NetResponse<Object> response, Object data) {
                // Both outcomes re-enable the buttons before informing the listener. The ids
                // passed on are the fields' values at the time the response arrives.
                enableVote();
                if (clickListener != null)
                    clickListener.onVoteSucceeded(topicId, voteId, itemIds, data);
            }

            @Override
            public void onFailure(Call<NetResponse<Object>> call, Throwable targetException) {
                enableVote();
                if (clickListener != null)
                    clickListener.onVoteFailed(topicId, voteId, itemIds, targetException);
            }
        });
    }

    /**
     * The same label goes on the button and on the matching side of the progress wrap.
     */
    public void setLeftText(String text) {
        leftTextView.setText(text);
        progressWrap.setLeftText(text);
    }

    public void setRightText(String text) {
        rightTextView.setText(text);
        progressWrap.setRightText(text);
    }

    public VoteView setVoteClickListener(VoteClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public VoteView setVoteProgressViewHideType(int type) {
        hideType = type;
        return this;
    }

    public void setVoteProgress(int progress) {
        progressWrap.setProgress(progress);
    }

    /**
     * Drops the reference to any default factory without cancelling it, so onDestroy cancels only
     * this one.
     */
    public VoteView setVoteRequestFactory(VoteRequestFactory factory) {
        requestFactory = factory;
        defaultRequestFactory = null;
        return this;
    }

    public void unableVote() {
        leftTextView.setEnabled(false);
        rightTextView.setEnabled(false);
    }

    /**
     * Source of vote requests. The buttons stay disabled until the callback passed to requestVote
     * runs, or until enableVote or setHasVote is called.
     */
    public interface VoteRequestFactory {
        void cancel();

        void requestVote(int topicId, int voteId, List<Integer> voteIds, SimpleCallBack<Object> callBack);
    }

    /**
     * The tap callbacks return true to consume the tap and skip the built-in vote request; the
     * other two report that request's outcome with the ids used.
     */
    public interface VoteClickListener {
        void onVoteFailed(int topicId, int voteId, List<Integer> voteItems, Throwable target);

        void onVoteSucceeded(int topicId, int voteId, List<Integer> voteItems, Object data);

        boolean onRightClick(View view);

        boolean onLeftClick(View view);

    }

}
