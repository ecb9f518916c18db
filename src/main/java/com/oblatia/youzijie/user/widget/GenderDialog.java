/*
 * Shows a bottom dialog with a non-cyclic two-item wheel for choosing gender, preselecting the
 * entry passed to the constructor. Cancel only dismisses. OK dismisses and then, if a listener was
 * set, reports whether the first wheel entry (index 0) is selected, which the code treats as male.
 * Views are looked up and wired in initViews, and the constructor depends on them already
 * existing.
 */
package com.oblatia.youzijie.user.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;
import com.oblatia.youzijie.user.R;

public class GenderDialog extends BaseBottomDialog implements View.OnClickListener {
    private TextView cancelButton;
    private TextView okButton;
    private WheelView wheelView;
    private boolean isMale;
    private OnDialogClickListener clickListener;

    public GenderDialog(Context context, boolean isMale) {
        super(context);
        this.isMale = isMale;
        // wheelView is only assigned in initViews, so that method must have run by this point or
        // this line throws; true maps to index 0 and false to index 1, matching the adapter order.
        wheelView.setCurrentItem(isMale ? 0 : 1);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_gender;
    }

    @Override
    public void initViews(Object... args) {
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.dialog_btnOk);
        okButton.setOnClickListener(this);

        wheelView = (WheelView) findViewById(R.id.pop_wv);
        wheelView.setAdapter(new String[]{"男", "女"});
        wheelView.setCyclic(false);
        wheelView.setLinePaintColor(R.color.wheel_line_paint);
    }

    @Override
    public void initData(Object... args) {
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_btnCancel) {
            cancelSelection();
        } else if (id == R.id.dialog_btnOk) {
            confirmSelection();
        }
    }

    /**
     * Dismisses before notifying, so the listener runs while the dialog is already closing; with
     * no listener set, the choice is dropped.
     */
    private void confirmSelection() {
        dismiss();
        if (clickListener != null){
            clickListener.onGenderSelected(wheelView.getCurrentItem() == 0);// 返回是否男生
        }
    }

    private void cancelSelection() {
        dismiss();
    }

    public interface OnDialogClickListener {
        public void onGenderSelected(boolean isMale);
    }

    public void setOnDialogClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
