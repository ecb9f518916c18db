/*
 * Base for a cancel/confirm dialog with a title, a subtitle and a vertical list whose adapter the
 * subclass supplies. The constructor inflates the layout, finds the views, then calls
 * createAdapter and wires both buttons, so the setters and getters work right after construction.
 * Each button tap goes to a single OnClickListener together with this dialog, and dismissing is
 * left to that listener. The list height is capped only when the adapter already holds more than
 * five items at construction time.
 */
package com.velmefen.seeyou.ui.activity.community.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.velmefen.seeyou.p_community.R;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.ui.base.VelmefenDialog;

/**
 * 引导加入圈子或者版块弹框
 */
public abstract class GuideJoinBlockDialog<T> extends VelmefenDialog {

    /**
     * Both callbacks receive the tapped view and the dialog, so one listener can serve several
     * dialogs.
     */
    public interface OnClickListener {
        void onCancel(View view, GuideJoinBlockDialog dialog);

        void onConfirm(View view, GuideJoinBlockDialog dialog);
    }

    private static final int MAX_ITEM_COUNT = 5; // 超过该数量时固定列表高度
    private TextView titleView;
    private TextView subTitleView;
    private RecyclerView recyclerView;
    private Button cancelButton;
    private Button confirmButton;

    private OnClickListener listener;

    private BaseQuickAdapter<T, BaseViewHolder> adapter;

    public GuideJoinBlockDialog(Context context) {
        this(context, R.style.dialog_guide_join_block);
    }

    public GuideJoinBlockDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_guide_join_block);
        findViews();
        bindListeners();
    }

    private void bindListeners() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // createAdapter runs from the superclass constructor, before any subclass field
        // initializers or constructor body. Implementations must therefore not depend on the
        // subclass's own fields.
        adapter = createAdapter(this);
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            // The count is read only once, here, so items added to the adapter later never cap the
            // height, and five or fewer items keep the layout's own height. For example, 6 items
            // on a density 3.0 screen set the height to (int)(270*3.0+0.5) = 810 px.
            int itemCount = adapter.getData().size();
            if (itemCount > MAX_ITEM_COUNT) {
                recyclerView.getLayoutParams().height = dp2px(getContext(), 270);
            }
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When onMethodEnter returns true, onIntercept is called and the listener is
                // skipped. Otherwise the listener runs and onMethodExit follows.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.dialog.GuideJoinBlockDialog$1",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.dialog.GuideJoinBlockDialog$1",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                if (listener != null) {
                    listener.onCancel(view, GuideJoinBlockDialog.this);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.dialog.GuideJoinBlockDialog$1", this,
                        "onClick", null, "V");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same enter, intercept and exit pattern as the cancel button, but forwarding to
                // onConfirm.
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.dialog.GuideJoinBlockDialog$2",
                        this, "onClick", new Object[]{view}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.dialog.GuideJoinBlockDialog$2",
                            this, "onClick", new Object[]{view}, "V");
                    return;
                }
                if (listener != null) {
                    listener.onConfirm(view, GuideJoinBlockDialog.this);
                }
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.dialog.GuideJoinBlockDialog$2", this,
                        "onClick", null, "V");
            }
        });
    }

    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        cancelButton = (Button) findViewById(R.id.tv_cancel);
        confirmButton = (Button) findViewById(R.id.tv_confirm);
    }

    public GuideJoinBlockDialog setTitle(String title) {
        // Null becomes an empty string, so the view is cleared rather than given null. The other
        // text setters do the same, and each returns this for chaining.
        titleView.setText(title == null ? "" : title);
        return this;
    }

    public GuideJoinBlockDialog setSubTitle(String subTitle) {
        subTitleView.setText(subTitle == null ? "" : subTitle);
        return this;
    }

    public GuideJoinBlockDialog setCancelText(String text) {
        cancelButton.setText(text == null ? "" : text);
        return this;
    }

    public GuideJoinBlockDialog setConfirmText(String text) {
        confirmButton.setText(text == null ? "" : text);
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubTitleView() {
        return subTitleView;
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }

    /**
     * Passing true disables the button and dims it to half alpha; passing false enables it at full
     * opacity.
     */
    public void setConfirmEnabled(boolean disabled) {
        confirmButton.setEnabled(!disabled);
        confirmButton.setAlpha(disabled ? 0.5F : 1F);
    }

    public BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
        return adapter;
    }

    public GuideJoinBlockDialog setOnClickListener(GuideJoinBlockDialog.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    protected abstract BaseQuickAdapter<T, BaseViewHolder> createAdapter(GuideJoinBlockDialog dialog);

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3 dp at density 1.5 gives 4.5 +
     * 0.5 = 5.0, so 5 px.
     */
    public int dp2px(Context context, float dpValue) {
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        float density = metric.density;
        return (int) (dpValue * density + 0.5f);
    }
}
