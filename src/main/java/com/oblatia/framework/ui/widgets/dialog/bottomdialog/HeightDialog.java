/*
 * Bottom dialog that picks a height as an integer part and a one-digit fraction on two wheels.
 * applyArguments takes the start value and range, or falls back to 60 to 250, and fillValues
 * builds the label tables. initViews then sets up the title bar and the wheels from the start
 * value. Wheel listeners keep integerPart and fractionPart in step with the picks, and callers
 * read them through the getters once the confirm or cancel listener fires. When the last integer
 * entry is picked, the fraction wheel narrows to a single 0.
 */
package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.BottomDialogTitleBarManager;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

/**
 * 身高
 */
@Deprecated
public class HeightDialog extends BaseBottomDialog implements View.OnClickListener {

    private WheelView rightWheel;
    private WheelView leftWheel;
    /**
     * integerValues runs from minValue to maxValue inclusive; decimals is either 0 to 9, or only 0
     * when the maximum is involved.
     */
    private String[] integerValues;
    private String[] decimals;

    /**
     * Current picks, held as the wheel label strings; the getters return them unchanged.
     */
    private String integerPart;
    private String fractionPart;

    private DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener confirmListener;
    private BottomDialogTitleBarManager titleBarManager;

    private Float initialValue;
    private Integer minValue;
    private Integer maxValue;
    private String label;
    private String title;

    public HeightDialog(Activity activity, Float initialValue) {
        super(activity, initialValue);
    }

    /**
     * Matches by string equality; a null, empty or absent value maps to the middle index, e.g. 95
     * of the 191 default labels, which shows 155.
     */
    private int indexOfValue(String value, String[] values) {
        if (value == null || value.equals("")) {
            return values.length / 2;
        }

        for (int i = 0; i < values.length; i++) {
            if (value.equals(values[i])) {
                return i;
            }
        }
        return values.length / 2;
    }


    /**
     * Wires the cancel and OK buttons and the title, falling back to the default height title when
     * title is empty, then builds the wheels; title must be non-null here.
     */
    private void setupTitleBar() {
        titleBarManager = new BottomDialogTitleBarManager(getRootView());
        titleBarManager.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        titleBarManager.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });
        if (!title.equals("")) {
            titleBarManager.setTitle(title);
        } else {
            titleBarManager.setTitle("身高");
        }


        setupWheels();
    }

    private void setupWheels() {
        try {
            // For ordinary values the Float string holds a '.', e.g. 170.5 splits into "170" and
            // "5".
            String[] heightValues = String.valueOf(initialValue).split("\\.");
            if (String.valueOf(initialValue).contains(".")) {
                String intValues = heightValues[0];
                String demorANDps = heightValues[1];
                // An integer part outside the range keeps the whole value string, which matches no
                // label, so the wheel falls back to its middle entry.
                if (intValues != null && !intValues.equals("") && !(Float.valueOf(intValues) < minValue) && !(Float.valueOf(intValues) > maxValue))
                    integerPart = intValues;
                else
                    integerPart = String.valueOf(initialValue);

                // Only a single digit 0 to 9 is kept; 170.25 yields "25" and falls back to "0".
                if (demorANDps != null && !demorANDps.equals("") && !(Float.valueOf(demorANDps) < 0) && !(Float.valueOf(demorANDps) > 9))
                    fractionPart = demorANDps;
                else
                    fractionPart = "0";

            } else {
                integerPart = String.valueOf(initialValue);
                fractionPart = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            integerPart = String.valueOf(initialValue);
            fractionPart = "0";
        }


        leftWheel = (WheelView) findViewById(R.id.pop_wv_left);
        rightWheel = (WheelView) findViewById(R.id.pop_wv_right);
        leftWheel.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
        rightWheel.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
        leftWheel.setAdapter(integerValues);
        // An out-of-range start shows the middle entry, so integerPart is set to the shown label.
        int leftIndex = indexOfValue(integerPart, integerValues);
        leftWheel.setCurrentItem(leftIndex);
        integerPart = integerValues[leftIndex];
        // Picking the last (maximum) integer swaps the fraction wheel to a single non-cyclic 0,
        // and leaving the last entry restores 0 to 9. These rebuilt labels carry no unit added by
        // appendUnit.
        leftWheel.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                integerPart = integerValues[newValue];
                if (newValue == integerValues.length - 1) {
                    decimals = new String[1];
                    for (int i = 0; i < decimals.length; i++) {
                        decimals[i] = String.valueOf(0);
                    }
                    rightWheel.setCyclic(false);
                    rightWheel.setAdapter(decimals);
                    rightWheel.setCurrentItem(0);
                } else {
                    if (oldValue == integerValues.length - 1) {
                        decimals = new String[10];
                        for (int i = 0; i < decimals.length; i++) {
                            decimals[i] = String.valueOf(i);
                        }
                        rightWheel.setCyclic(true);
                        rightWheel.setAdapter(decimals);
                    }
                }
            }
        });

        // At this point decimals comes from fillValues, so it has a single entry only when the
        // start value equals the maximum.
        rightWheel.setAdapter(decimals);
        rightWheel.setCurrentItem(indexOfValue(fractionPart, decimals));
        rightWheel.setCyclic(decimals.length != 1);
        rightWheel.setFistLabel(".");
        rightWheel.setFistLabelTextSize(20);
        rightWheel.setLabel(label);
        rightWheel.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Stores the label itself, so after appendUnit the fraction part includes the unit
                // text.
                fractionPart = decimals[newValue];
            }
        });
    }

    /**
     * The dialog is dismissed before the listener runs; the listener receives this dialog and 0 as
     * the which argument.
     */
    private void onCancelClicked() {
        dismiss();
        if (this.cancelListener != null)
            this.cancelListener.onClick(this, 0);
    }

    private void onConfirmClicked() {
        dismiss();
        if (this.confirmListener != null)
            this.confirmListener.onClick(this, 0);
    }

    private void fillValues() {
        // Builds maxValue - minValue + 1 labels, e.g. 191 for 60 to 250; a maxValue below minValue
        // - 1 makes the size negative and the allocation throws.
        integerValues = new String[maxValue - minValue + 1];
        for (int i = 0; i < integerValues.length; i++) {
            integerValues[i] = String.valueOf(minValue + i);
        }

        // A start value equal to the maximum, e.g. 250.0, allows no fraction, so only 0 is
        // offered.
        if (maxValue.floatValue() == initialValue.floatValue()) {
            decimals = new String[1];
        } else {
            decimals = new String[10];
        }
        for (int i = 0; i < decimals.length; i++) {
            decimals[i] = String.valueOf(i);
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_layout_wheel_2;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void applyArguments(Object... args) {
        this.initialValue = (Float) args[0];
        if (args.length == 5) {
            this.minValue = (Integer) args[1];
            this.maxValue = (Integer) args[2];
            this.label = (String) args[3];
            this.title = (String) args[4];
        } else {
            this.minValue = 60;
            this.maxValue = 250;
            this.label = "";
            this.title = "身高";
        }
        fillValues();

    }

    @Override
    public void initViews(Object... args) {
        setupTitleBar();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public HeightDialog(Activity activity, Float initialValue, Integer minValue, Integer maxValue, String label, String title) {
        // Passes the range, label and title to the superclass as arguments and also stores title
        // directly.
        super(activity, initialValue, minValue, maxValue, label, title);
        this.title = title;
    }

    public String getIntegerPart() {
        return this.integerPart;
    }

    public String getFractionPart() {
        return this.fractionPart;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(DialogInterface.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * The text goes to the OK button, not the title, and only when setupTitleBar has already
     * created titleBarManager; the listener is stored either way.
     */
    public void setTitleAndConfirmListener(String title, DialogInterface.OnClickListener confirmListener) {
        if (titleBarManager != null) {
            titleBarManager.setOkText(title);
        }
        this.confirmListener = confirmListener;
    }

    /**
     * Appends unit to each fraction label in place and rebinds the right wheel; rightWheel is
     * assigned in setupWheels, so that must have run first.
     */
    public void appendUnit(String unit) {
        for (int i = 0; i < decimals.length; i++)
            decimals[i] = decimals[i] + unit;
        rightWheel.setAdapter(decimals);
    }

}
