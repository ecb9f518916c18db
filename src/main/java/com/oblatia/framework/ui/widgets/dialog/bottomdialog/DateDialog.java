/*
 * Bottom dialog with three wheels that picks a year, month and day and reports the result to the
 * abstract onDateSelected when the dialog is dismissed. applyArguments fills the year and month
 * tables. initViews binds them to two wheels and calls loadDays, which builds the day table for
 * the chosen year and month and binds it to a third wheel. Each wheel listener writes its pick
 * back into the shared year, month and day fields, and a year or month change rebuilds the day
 * wheel. The confirm and cancel buttons only set the confirmed flag before dismissing, and the
 * dismiss listener reports both cases.
 */
package com.oblatia.framework.ui.widgets.dialog.bottomdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.SkinManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import java.util.Calendar;

public abstract class DateDialog extends BaseBottomDialog {

    /**
     * Set only by the two buttons; the dismiss listener reads it to tell a confirmation apart from
     * a cancel.
     */
    private boolean confirmed = false;
    private TextView titleView;
    /**
     * The month is 1-based (1 to 12), matching the month wheel values, and is converted to
     * Calendar's 0-based month only inside loadDays; applyArguments overwrites these defaults.
     */
    private int year = 2013;
    private int month = 8;
    private int day = 1;
    /**
     * Despite its name, this field holds the wheel bound to the year labels, so hideDayWheel hides
     * the year column.
     */
    private WheelView dayWheel;

    /**
     * Parallel arrays: the value at index i is shown as the label at index i, so a wheel index
     * maps straight back to a value.
     */
    private int[] years;
    private int[] months;
    private int[] days;

    private String[] yearLabels;
    private String[] monthLabels;
    private String[] dayLabels;
    /**
     * When true the year range starts at the current year instead of 1900; only initYearMonthData
     * reads it.
     */
    private boolean useCurrentYear = false;

    public DateDialog(Activity activity, int year, int month, int day) {
        super(activity, year, month, day);
        this.applyArguments(year, month, day);
    }

    /**
     * Linear search for the index of value; when it is absent this falls back to the middle index,
     * e.g. 100 of the 200 years, which selects 2000 when the range starts at 1900.
     */
    private int indexOfValue(int value, int[] arrays) {

        for (int i = 0; i < arrays.length; i++) {
            if (value == arrays[i]) {
                return i;
            }
        }
        return arrays.length / 2;
    }

    private void initYearMonthData() {

        // Years start at the current year when useCurrentYear is set, otherwise at 1900
        if (useCurrentYear) {
            Calendar cal = (Calendar) Calendar.getInstance().clone();
            int currentyear = cal.get(Calendar.YEAR);
            // Both branches build 200 consecutive years; a starting year outside that range
            // selects the middle entry through indexOfValue.
            years = new int[200];
            yearLabels = new String[200];
            for (int i = 0; i < 200; i++) {
                years[i] = (currentyear + i);
                yearLabels[i] = years[i] + "年";
            }
            months = new int[12];
            monthLabels = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = (i + 1);
                if (months[i] < 10) {
                    monthLabels[i] = months[i] + "月";
                } else {
                    monthLabels[i] = months[i] + "月";
                }
            }
        } else {
            years = new int[200];
            yearLabels = new String[200];
            for (int i = 0; i < 200; i++) {
                years[i] = (1900 + i);
                yearLabels[i] = years[i] + "年";
            }
            months = new int[12];
            monthLabels = new String[12];
            for (int i = 0; i < 12; i++) {
                months[i] = (i + 1);
                if (months[i] < 10) {
                    monthLabels[i] = months[i] + "月";
                } else {
                    monthLabels[i] = months[i] + "月";
                }
            }
        }
    }

    /**
     * Rebuilds the day table for the given year and 1-based month and rebinds the pop_wv_minute
     * wheel; it looks up layout views, so the layout must already be in place.
     */
    private void loadDays(int year, int month) {
        Calendar cal = (Calendar) Calendar.getInstance().clone();
        // Day is set to 1 before year and month so the calendar cannot roll into the next month,
        // e.g. when today is the 31st and a 30-day month is set.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1);
        // E.g. year 2024, month 2 gives 29, while 2023 gives 28.
        int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        days = new int[max];
        dayLabels = new String[max];
        for (int i = 0; i < max; i++) {
            days[i] = (i + 1);
            if (days[i] < 10) {
                dayLabels[i] = days[i] + "日";
            } else {
                dayLabels[i] = days[i] + "日";
            }
        }

        WheelView dayWv = (WheelView) findViewById(R.id.pop_wv_minute);
        dayWv.setAdapter(dayLabels);
        // If day is past the month's end, e.g. 31 in a 30-day month, it is moved to the last day.
        day = Math.min(day, max);
        dayWv.setCurrentItem(indexOfValue(day, days));
        // Writes the picked day back so the dismiss listener reports it.
        dayWv.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                day = days[newValue];
            }
        });
        dayWv.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_date;
    }

    @Override
    public View getRootView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void applyArguments(Object... args) {
        try {
            year = (Integer) args[0];
            month = (Integer) args[1];
            day = (Integer) args[2];
            if (args.length > 3) {
                useCurrentYear = (Boolean) args[3];
            }
            initYearMonthData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initViews(Object... args) {
        titleView = (TextView) findViewById(R.id.dialog_title);
        findViewById(R.id.reminder_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = false;
                DateDialog.this.dismiss();
            }
        });
        findViewById(R.id.reminder_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = true;
                DateDialog.this.dismiss();
            }
        });

        dayWheel = (WheelView) findViewById(R.id.pop_wv_day);
        WheelView hourWv = (WheelView) findViewById(R.id.pop_wv_hour);
        dayWheel.setAdapter(yearLabels);
        int index = indexOfValue(year, years);
        dayWheel.setCurrentItem(index);
        // A year change rebuilds the day table because February's length depends on the year.
        dayWheel.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                year = years[newValue];
                loadDays(year, month);
            }
        });

        hourWv.setAdapter(monthLabels);
        hourWv.setCurrentItem(indexOfValue(month, months));
        hourWv.addChangingListener(new WheelView.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                month = months[newValue];
                loadDays(year, month);
            }
        });

        loadDays(year, month);
        // Both branches pass the same date and only the confirmed flag differs, so a subclass must
        // check it before using the date.
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (confirmed) {
                    onDateSelected(true, year, month, day);
                } else {
                    onDateSelected(false, year, month, day);
                }
            }
        });
        dayWheel.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
        hourWv.setTextSelectorColor(SkinManager.getInstance().getColor(R.color.black_a));
    }

    /**
     * Hides the wheel held in dayWheel (the year labels); it does nothing while dayWheel is still
     * unassigned.
     */
    public void hideDayWheel() {
        if (dayWheel != null) {
            dayWheel.setVisibility(View.GONE);
        }
    }


    /**
     * Called on dismissal with a 1-based month and a day already clamped to that month's length.
     */
    public abstract void onDateSelected(boolean confirmed, int year, int month, int day);


    /**
     * A titleResId of -1 means no title; for any other id, titleView must already be assigned by
     * initViews when this check runs.
     */
    public DateDialog(Activity activity, int year, int month, int day, int titleResId) {
        super(activity, year, month, day);
        this.applyArguments(year, month, day);
        if (titleResId != -1) {
            titleView.setText(titleResId);
            titleView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Passes useCurrentYear to applyArguments as the fourth argument, so the year range can start
     * at the current year.
     */
    public DateDialog(Activity activity, int year, int month, int day, boolean useCurrentYear, int titleResId) {
        super(activity, year, month, day, useCurrentYear);
        this.applyArguments(year, month, day, useCurrentYear);
        if (titleResId != -1) {
            titleView.setText(titleResId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty title leaves the title view as the layout defines it.
     */
    public DateDialog(Activity activity, int year, int month, int day, String title) {
        super(activity, year, month, day);
        this.applyArguments(year, month, day);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }
}
