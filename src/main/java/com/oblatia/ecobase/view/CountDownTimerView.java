/*
 * Shows a countdown as separate digit TextViews and counts it down once per second. setTime splits
 * a value into tens and ones digits, writes them into the views and calls start. start schedules a
 * Timer whose task posts an empty message to the handler, and the handler runs onTick, which
 * subtracts one second from the displayed digits with borrowing. The text views themselves hold
 * the running count, and isOver reads it back from them.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownTimerView extends LinearLayout {

    private Context context;

    private View view;

    private TextView tv_hour_hundred, tv_hour_decade, tv_hour_unit, tv_min_decade, tv_min_unit, tv_sec_decade, tv_sec_unit, tv_point1, tv_point2;

    private static final int SECONDS_PER_HOUR = 60 * 60; // 每小时的秒数
    private static final int SECONDS_PER_MINUTE = 60; // 每分钟的秒数
    private int totalSeconds;
    /**
     * hourTens through secOnes hold the digits written by the last valid setTime. onTick changes
     * only the text views, so these fields do not follow the countdown.
     */
    private int hourTens;
    private int hourOnes;
    private int minTens;
    private int minOnes;
    private int secTens;
    private int secOnes;
    private Timer timer;
    /**
     * Created without a Looper, this handler binds to the thread that builds the view, so onTick
     * and its TextView updates run there instead of on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onTick();
        }
    };

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as root attaches the layout to this LinearLayout and returns this.
        // So view is the widget itself, and hiding it in onTick hides the whole countdown.
        view = ViewUtil.chooseInflater(context).inflate(R.layout.layout_countdowntimer, this);
        initUI();
    }

    private void initUI() {
        tv_hour_hundred = (TextView) view.findViewById(R.id.tv_hour_hundred);
        tv_hour_decade = (TextView) view.findViewById(R.id.tv_hour_decade);
        tv_hour_unit = (TextView) view.findViewById(R.id.tv_hour_unit);
        tv_min_decade = (TextView) view.findViewById(R.id.tv_min_decade);
        tv_min_unit = (TextView) view.findViewById(R.id.tv_min_unit);
        tv_sec_decade = (TextView) view.findViewById(R.id.tv_sec_decade);
        tv_sec_unit = (TextView) view.findViewById(R.id.tv_sec_unit);
        tv_point1 = (TextView) view.findViewById(R.id.tv_point1);
        tv_point2 = (TextView) view.findViewById(R.id.tv_point2);
    }

    private boolean decrementUnitDigit(TextView tv) {
        // The text must parse as an integer. A value below zero wraps to 9 and returns true so the
        // caller borrows from the next higher digit; for example, 0 becomes 9 with a borrow.
        int value = Integer.valueOf(tv.getText().toString()) - 1;
        if (value < 0) {
            tv.setText(9 + "");
            return true;
        } else {
            tv.setText(value + "");
            return false;
        }
    }

    private boolean decrementTensDigit(TextView tv) {
        int value = Integer.valueOf(tv.getText().toString()) - 1;
        if (value < 0) {
            // Tens of minutes and seconds wrap to 5, so together with a ones digit wrapping to 9,
            // a field goes from 00 to 59.
            tv.setText(5 + "");
            return true;
        } else {
            tv.setText(value + "");
            return false;
        }
    }

    /**
     * Behaves the same as decrementTensDigit, wrapping below zero to 5 with a borrow.
     */
    private boolean decrementSixtyDigit(TextView tv) {
        int value = Integer.valueOf(tv.getText().toString()) - 1;
        if (value < 0) {
            tv.setText(5 + "");
            return true;
        } else {
            tv.setText(value + "");
            return false;
        }
    }

    // 定时器中调用方法，计时减一秒
    private void onTick() {
        // Each digit is decremented only when the digit below it borrowed. The reset branch runs
        // only when every digit from seconds ones up to hours tens borrows, which happens on the
        // tick after the display already reads 00:00:00. For example, from 00:00:01 one tick shows
        // 00:00:00, and the next tick zeroes the digits, hides the view and stops the timer.
        if (decrementUnitDigit(tv_sec_unit)) {
            if (decrementTensDigit(tv_sec_decade)) {
                if (decrementUnitDigit(tv_min_unit)) {
                    if (decrementTensDigit(tv_min_decade)) {
                        if (decrementUnitDigit(tv_hour_unit)) {
                            if (decrementTensDigit(tv_hour_decade)) {
                                tv_hour_unit.setText("0");
                                tv_hour_decade.setText("0");
                                tv_min_unit.setText("0");
                                tv_min_decade.setText("0");
                                tv_sec_unit.setText("0");
                                tv_sec_decade.setText("0");
                                view.setVisibility(GONE);
                                stop();
                            }
                        }
                    }
                }
            }
        }
    }

    public TextView getTv_hour_decade() {
        return tv_hour_decade;
    }

    public TextView getTv_hour_hundred() {
        return tv_hour_hundred;
    }

    public TextView getTv_hour_unit() {
        return tv_hour_unit;
    }

    public TextView getTv_min_decade() {
        return tv_min_decade;
    }

    public TextView getTv_min_unit() {
        return tv_min_unit;
    }

    public TextView getTv_sec_decade() {
        return tv_sec_decade;
    }

    public TextView getTv_sec_unit() {
        return tv_sec_unit;
    }

    // 判断是否计时结束
    public boolean isOver() {
        // Reads the digits currently shown in the text views, which every tick keeps up to date.
        if ("0".equals(tv_hour_decade.getText().toString()) && "0".equals(tv_hour_unit.getText().toString())
                && "0".equals(tv_min_decade.getText().toString()) && "0".equals(tv_min_unit.getText().toString())
                && "0".equals(tv_sec_decade.getText().toString()) && "0".equals(tv_sec_unit.getText().toString())) {
            return true;
        } else {
            return false;
        }
    }

    public void setTextColor(int color, int id) {
        try {
            SkinEngine.getInstance().setViewTextColor(getContext(), tv_hour_hundred, color);
            SkinEngine.getInstance().setViewTextColor(getContext(), tv_hour_decade, color);
            SkinEngine.getInstance().setViewTextColor(getContext(), tv_hour_unit, color);
            SkinEngine.getInstance().setViewTextColor(getContext(), tv_min_decade, color);
            SkinEngine.getInstance().setViewTextColor(getContext(), tv_min_unit, color);
            SkinEngine.getInstance().setViewTextColor(getContext(), tv_sec_decade, color);
            SkinEngine.getInstance().setViewTextColor(getContext(), tv_sec_unit, color);
            SkinEngine.getInstance().setViewTextColor(getContext(), tv_point1, color);
            SkinEngine.getInstance().setViewTextColor(getContext(), tv_point2, color);
            // id is a dimension resource whose pixel size is applied in COMPLEX_UNIT_PX to every
            // digit and both separators, so no further scaling happens. An exception part way
            // through is only logged and leaves the earlier views already changed.
            tv_hour_hundred.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
            tv_hour_decade.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
            tv_hour_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
            tv_min_decade.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
            tv_min_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
            tv_sec_decade.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
            tv_sec_unit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
            tv_point1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
            tv_point2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(id));
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    public void setTime(int time) {
        // Example: 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 3725 % 60 = 5 seconds. A
        // negative time yields negative seconds; for example, -5 gives 0, 0, -5, which the
        // three-argument setTime rejects.
        int hours = time / SECONDS_PER_HOUR; // 计算小时
        int minutes = (time - hours * 3600) / SECONDS_PER_MINUTE; // 计算分钟
        int seconds = time % SECONDS_PER_MINUTE; // 计算秒
        setTime(hours, minutes, seconds);
    }

    public void start() {
        // Only one Timer runs at a time, so calling start while one is live does nothing. The
        // first task fires with no delay, so the display drops by one second right after starting.
        if (timer == null) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            };
            timer.schedule(timerTask, 0, 1000); // 立即开始，每秒执行一次
        }

    }


    // 停止定时器
    public void stop() {
        if (timer != null) {
            timer.cancel();
            // A cancelled Timer cannot schedule again, so clearing the field lets the next start
            // build a new one.
            timer = null;
        }
    }

	public void setTime(int hour,int minute,int second){
			final int MAX_HOURS = 999;
			final int MAX_MINUTES = 59;
			final int MAX_SECONDS = 59;
	        final int MIN_VALUE = 0;
	        //参数检查
	        if (hour > MAX_HOURS || minute > MAX_MINUTES || second > MAX_SECONDS) {
	        	// Out-of-range values return without touching the display or starting the timer.
	        	return;
			}else if (hour < MIN_VALUE || minute < MIN_VALUE || second < MIN_VALUE) {
				return;
	        }
	        try {
	          // hourTens keeps everything above the ones digit, so hours up to 999 fit. For
	          // example, 123 writes 12 and 3, and the hours tens view then counts down from 12.
	          hourTens=hour/10;
	          hourOnes= hour-hourTens*10;
	          minTens= minute/10;
	          minOnes=minute-minTens*10;
	          secTens=second/10;
	          secOnes= second-secTens*10;
	          this.tv_hour_decade.setText(hourTens+"");
	          this.tv_hour_unit.setText(hourOnes+"");
	          this.tv_min_decade.setText(minTens+"");
	          this.tv_min_unit.setText(minOnes+"");
	          this.tv_sec_decade.setText(secTens+"");
	          this.tv_sec_unit.setText(secOnes+"");
	          // setTime starts the countdown itself. If a timer is already running, start leaves
	          // it in place and the new digits simply keep counting.
	          start();
	        } catch (Exception e) {
	 	        e.printStackTrace();
	        }
	      }
    }
