/*
 * Runs the guess-you-like block, which holds a message strip with a ViewFlipper and a horizontal
 * item RecyclerView, all found inside the root view. bindData shows or hides the whole block and
 * fills both parts from a DiscountGuessLikeModel. Carousel messages become one TextView each in
 * the flipper, which flips automatically only when there is more than one message. guessMessages
 * records the accepted list and gates rebuilding, so new messages replace the views only after an
 * empty bind has cleared them. startAutoFlip and stopAutoFlip pause or resume flipping without
 * rebuilding.
 */
package com.oblatia.ecomain.ui.discountsale.manager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.ecobase.ui.EcoBaseFragment;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.ecomain.R;
import com.oblatia.ecomain.model.DiscountGuessLikeModel;
import com.oblatia.ecomain.ui.discountsale.adapter.DisCountGuessLikeAdapter;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.skin.SkinManager;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DiscountGuessManager {
    /**
     * Static hook that PatchProxy checks on every call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Messages currently shown; while non-empty, a new non-empty bind is skipped, and a null or
     * empty bind clears it.
     */
    private List<String> guessMessages;

    private View rootView;
    private EcoBaseFragment fragment;

    //猜你喜欢模块
    private RelativeLayout guessContentLayout;

    private LinearLayout guessMsgLayout;
    private ViewFlipper guessFlipper;

    private RecyclerView guessRecyclerView;
    private DisCountGuessLikeAdapter guessAdapter;

    /**
     * guessMessages starts empty, so the first non-empty message list is always accepted.
     */
    public DiscountGuessManager(View rootView, EcoBaseFragment fragment) {
        this.guessMessages = new ArrayList<>();
        this.rootView = rootView;
        this.fragment = fragment;
        initViews();
    }

    /**
     * Returns a patched result first, then the fragment's context, then the framework-wide context
     * when no fragment exists.
     */
    private Context getContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8710, new Class[0], Context.class);
        if (result.isSupported) {
            return (Context) result.result;
        }
        if (this.fragment != null) {
            return this.fragment.getContext();
        }
        return QuavolixFramework.getContext();
    }

    private void initViews() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8706, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        this.guessContentLayout = (RelativeLayout) this.rootView.findViewById(R.id.ll_guess_content);
        this.guessMsgLayout = (LinearLayout) this.rootView.findViewById(R.id.ll_guess_msg);
        //猜你喜欢中轮播消息条
        this.guessFlipper = (ViewFlipper) this.rootView.findViewById(R.id.vf_guess_msg);

        this.guessRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.rv_geuss);

        this.guessAdapter = new DisCountGuessLikeAdapter(this.fragment);
        // Orientation 0 is horizontal, not reversed.
        this.guessRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        this.guessRecyclerView.setAdapter(this.guessAdapter);
    }

    /**
     * Both flip controls check isFlipping first, so repeated calls do nothing; they rely on
     * initViews having found the flipper.
     */
    public void stopAutoFlip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8704, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (this.guessFlipper.isFlipping()) {
            this.guessFlipper.stopFlipping();
        }
    }

    public void startAutoFlip() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8705, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        if (!this.guessFlipper.isFlipping()) {
            this.guessFlipper.startFlipping();
        }
    }

    /**
     * A null model or an empty item_list hides the block and leaves the carousel and the adapter
     * untouched. Otherwise the block is shown, the messages are bound, and then the items replace
     * the adapter data.
     */
    public void bindData(DiscountGuessLikeModel guessLikeModel) {

        if (PatchProxy.proxy(new Object[]{guessLikeModel}, this, changeQuickRedirect, false, 8707, new Class[]{DiscountGuessLikeModel.class}, Void.TYPE).isSupported) {
            return;
        }

        if (guessLikeModel == null || guessLikeModel.item_list == null || guessLikeModel.item_list.size() <= 0) {
            ViewUtil.setVisible(this.guessContentLayout, false);
        } else {
            ViewUtil.setVisible(this.guessContentLayout, true);

            bindCarouselMessages(guessLikeModel.carousel_info_list);

            this.guessAdapter.setNewData(guessLikeModel.item_list);
        }
    }

    /**
     * Example sequence of binds [a,b], [c], null, [d]: the first builds two flipping views. The
     * second only keeps the strip visible, still showing a and b. The third hides the strip,
     * clears the list and removes the views. The fourth builds one static view for d.
     */
    private void bindCarouselMessages(List<String> messages) {
        if (PatchProxy.proxy(new Object[]{messages}, this, changeQuickRedirect, false, 8708, new Class[]{List.class}, Void.TYPE).isSupported) {
            return;
        }
        if (messages == null || messages.size() == 0) {
            ViewUtil.setVisible(this.guessMsgLayout, false);
            this.guessMessages.clear();
        } else {
            ViewUtil.setVisible(this.guessMsgLayout, true);
            // Messages are taken only on the first non-empty bind since the last empty one. Later
            // binds with messages only make the strip visible and keep the existing views and
            // flipping state.
            if (this.guessMessages.size() != 0) return;
            this.guessMessages.addAll(messages);
        }
        // Flipping stops before the old views are removed, so the flipper never mixes two lists or
        // flips an empty one.
        if (this.guessFlipper.getChildCount() > 0) {
            this.guessFlipper.stopFlipping();
            this.guessFlipper.removeAllViews();
        }
        if (messages != null && messages.size() > 0) {
            ViewUtil.setVisible(this.guessMsgLayout, true);
            for (int i = 0; i < messages.size(); i++) {
                addMessageView(messages.get(i));
            }
            // The choice uses the list size, not the views added, since addMessageView skips empty
            // strings.
            if (messages.size() > 1) {
                this.guessFlipper.setAutoStart(true);
                if (!this.guessFlipper.isFlipping()) {
                    // startFlipping is posted so it runs after the current pass on the UI thread;
                    // autoStart also makes the flipper start flipping when it is attached to a
                    // window.
                    this.guessFlipper.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8711, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            DiscountGuessManager.this.guessFlipper.startFlipping();
                        }
                    });
                    return;
                }
                return;
            }
            // A single message shows as a static line.
            this.guessFlipper.setAutoStart(false);
            this.guessFlipper.stopFlipping();
            return;
        }
        // Reached only for a null or empty list, after the clear above.
        ViewUtil.setVisible(this.guessMsgLayout, false);
    }

    private void addMessageView(String message) {
        if (PatchProxy.proxy(new Object[]{message}, this, changeQuickRedirect, false, 8709, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setTextColor(SkinManager.getInstance().getColor(R.color.red_b));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if (!StringUtils.isEmpty(message)) {
            textView.setText(message);
            this.guessFlipper.addView(textView);
        }
    }
}
