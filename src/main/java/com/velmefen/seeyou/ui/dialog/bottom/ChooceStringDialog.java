/*
 * Shows a bottom-sheet dialog with one wheel listing the given strings, starting at the given
 * position. initData takes the list and start index, and initView binds the two buttons and the
 * wheel, whose change listener keeps selectedIndex current. Each button dismisses the dialog, then
 * passes selectedIndex to the listener set for it, if any.
 */
package com.velmefen.seeyou.ui.dialog.bottom;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ChooceStringDialog extends BaseBottomDialog implements View.OnClickListener{

    /**
     * The list and start position go to the base class in the order that initData reads from
     * objects[0] and objects[1].
     */
    public ChooceStringDialog(Activity context, List<String> items, int selectPosition) {
        super(context, items, selectPosition);
    }


    /**
     * Replaced wholesale by initData; the wheel shows whatever list was passed, converted by
     * toArray.
     */
    private List<String> items = new ArrayList<String>();
    private int selectedIndex;
    protected DialogInterface.OnClickListener confirmListener;
    protected DialogInterface.OnClickListener cancelListener;
    protected DialogInterface.OnClickListener neutralListener;
    protected TextView cancelButton;
    protected TextView confirmButton;
    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_wheel_1;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void initData(Object... objects) {
        // Unchecked cast: the first argument must be a List of String.
        items = (List<String>) objects[0];
        selectedIndex = (Integer)objects[1];
    }

    @Override
    public void initView(Object... objects) {
        cancelButton = (TextView) findViewById(R.id.dialog_btnCancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.dialog_btnOk);
        confirmButton.setOnClickListener(this);
        final WheelView wheelSheng = (WheelView) findViewById(R.id.pop_wv);
        wheelSheng.setAdapter(toArray(items));
        wheelSheng.setCyclic(false);
        // Starts at the caller's position; selectedIndex changes only through the listener below.
        wheelSheng.setCurrentItem(selectedIndex);
        wheelSheng.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedIndex = newValue;
            }
        });
    }

    public void dismissDialog() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list gives an empty array; otherwise the elements are copied in order.
     */
    public String[] toArray(List<String> list) {
        if (list == null || list.size() <= 0) {
            return new String[0];
        }
        int len = list.size();
        String[] array = new String[len];
        for (int i = 0; i < len; i++) {
            array[i] = list.get(i);
        }
        return array;
    }

    /**
     * Dismisses first, then notifies the listener, if one is set, with the wheel's current index
     * as the "which" argument.
     */
    protected void onConfirm() {
        dismissDialog();
        if (confirmListener != null) {
            confirmListener.onClick(ChooceStringDialog.this, selectedIndex);
        }
    }

    /**
     * The cancel listener also receives the current wheel index, not the starting one.
     */
    protected void onCancel() {
        dismissDialog();
        if (cancelListener != null) {
            cancelListener.onClick(ChooceStringDialog.this, selectedIndex);
        }
    }

    /**
     * 设置OK按钮
     */
    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        this.confirmListener = listener;
    }

    /**
     * 设置取消
     */
    public void setCancelListener(DialogInterface.OnClickListener listener) {
        this.cancelListener = listener;
    }


    /**
     * Both buttons route here by view id; clicks from other views do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_btnCancel) {
            onCancel();
        } else if (id == R.id.dialog_btnOk) {
            onConfirm();
        }
    }
}
