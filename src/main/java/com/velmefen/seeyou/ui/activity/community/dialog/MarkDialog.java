/*
 * Bottom sheet that lets the user pick one mark from a list and reports the outcome once, from its
 * dismiss listener, through onResult. The constructor stores the activity, models and tips, then
 * builds the views and registers the dismiss listener. The two buttons set confirmed before
 * dismissing, so the listener can tell a confirm from a cancel. The right button starts grey and
 * unclickable unless some model is already flagged isSelect. It becomes clickable and red once the
 * MarkLayout reports a selection.
 */
package com.velmefen.seeyou.ui.activity.community.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.p_community.R;
import com.quavolix.anna.client.impl.AnnaReceiver;
import com.oblatia.framework.ui.views.mark.BlockMarkModel;
import com.oblatia.framework.ui.views.mark.MarkLayout;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;

import java.util.Iterator;
import java.util.List;

/**
 * 标记选择的底部弹出层
 */
public abstract class MarkDialog extends BaseBottomDialog {
    private TextView helpTipsView;
    private List<BlockMarkModel> models;
    private String tips;
    private MarkLayout markLayout;
    /**
     * Set by the two buttons just before dismissing. Any other dismiss path keeps its last value,
     * so a dismiss that never touched a button reports false.
     */
    private boolean confirmed = false;
    private TextView yesView;
    /**
     * Updated only on a confirmed dismiss. A cancel therefore passes the model from the last
     * confirmed dismiss, or null if there was none.
     */
    private BlockMarkModel selectedModel;

    public MarkDialog(Activity activity, List<BlockMarkModel> models, String tips) {
        super(activity);
        i = activity;
        this.models = models;
        this.tips = tips;
        initDialog();
    }

    @Override
    public int a() {
        return R.layout.dialog_mark;
    }

    @Override
    public View b() {
        // Stores the root view in the inherited field j as well as returning it.
        j = findViewById(R.id.rootView);
        return j;
    }

    @Override
    public void b(Object... objs) {
        // yesView is read by initViews, so it must already be found when the constructor reaches
        // initDialog.
        yesView = (TextView) findViewById(R.id.reminder_yes);
    }

    @Override
    public void a(Object... objs) {
    }

    private void initDialog() {
        initViews();
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (confirmed) {
                    // The selection is read from MarkLayout at dismiss time, not at the moment it
                    // was made.
                    selectedModel = markLayout.getSelectedModel();
                    onResult(true, selectedModel);
                } else {
                    onResult(false, selectedModel);
                }
            }
        });
    }


    private void initMarkLayout() {
        markLayout = (MarkLayout) findViewById(R.id.markLayout);
        markLayout.b();
        // helpTipsView is assigned in initViews before this method is called, so the tips text can
        // be set here.
        helpTipsView.setText(tips);
        markLayout.setData(models);
        markLayout.setOnMarkViewShowListener(new MarkLayout.OnMarkViewShowListener() {

            @Override
            public void b() {

            }

            @Override
            public void a() {

            }
        });
        markLayout.setOnCorpusSelectedListener(new MarkLayout.OnCorpusSelectedListener() {

            @Override
            public void a() {
            }

            @Override
            public void a(BlockMarkModel selectModel) {
                // Each selection makes the right button clickable and red again; nothing in this
                // class turns it back off afterwards.
                findViewById(R.id.linearRight).setClickable(true);
                yesView.setBackgroundResource(R.drawable.btn_red_selector);
            }
        });
    }


    protected void initViews() {
        helpTipsView = (TextView) findViewById(R.id.tv_help_tips);
        findViewById(R.id.linearLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog$4", this,
                        "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog$4", this,
                            "onClick", new Object[]{v}, "V");
                    return;
                }
                // The click body runs only when onMethodEnter returns false. Resetting confirmed
                // makes the dismiss listener report a cancel.
                confirmed = false;
                dismissSafely();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog$4", this,
                        "onClick", null, "V");
            }
        });
        findViewById(R.id.linearRight).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AnnaReceiver.onMethodEnter("com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog$5", this,
                        "onClick", new Object[]{v}, "V")) {
                    AnnaReceiver.onIntercept("com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog$5", this,
                            "onClick", new Object[]{v}, "V");
                    return;
                }
                // Set before dismissSafely, so it is already true when the dismiss listener runs.
                confirmed = true;
                dismissSafely();
                AnnaReceiver.onMethodExit("com.velmefen.seeyou.ui.activity.community.dialog.MarkDialog$5", this,
                        "onClick", null, "V");
            }
        });
        initMarkLayout();
        // The scan stops at the first model with isSelect. A null or empty list leaves the right
        // button unclickable and grey.
        boolean hasSelect = false;
        if (models != null && models.size() > 0) {
            Iterator<BlockMarkModel> iterator = models.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().isSelect) {
                    hasSelect = true;
                    break;
                }
            }
        }
        if (hasSelect) {
            yesView.setBackgroundResource(R.drawable.btn_red_selector);
        } else {
            findViewById(R.id.linearRight).setClickable(false);
            yesView.setBackgroundResource(R.drawable.btn_gray_not_clickable);
        }
    }

    /**
     * 安全dismiss，捕获dismiss时抛出的异常。
     */
    public void dismissSafely() {
        try {
            // Any exception from dismiss is printed and swallowed, so callers never see it.
            dismiss();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public MarkLayout getMarkLayout() {
        return markLayout;
    }

    public abstract void onResult(boolean isConfirmed, BlockMarkModel selectedModel);

}
