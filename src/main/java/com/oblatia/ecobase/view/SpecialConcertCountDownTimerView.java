/*
 * Shows an hours-minutes-seconds countdown in six digit views but leaves the ticking to the
 * caller. The caller supplies a Timer and a Handler, and start schedules a task on that timer that
 * sends message 0 to the handler every second. The caller drives countDown, which subtracts one
 * second from the displayed digits with borrows. setTime writes the digits and hides the view when
 * the time is zero.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtil;
import com.oblatia.framework.ui.listener.OnCallBackListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 限时特惠活动倒计时（特卖界面）
 *
 */
public class SpecialConcertCountDownTimerView extends LinearLayout {
    private final static int SECONDS_PER_HOUR = 60 * 60;
    private final static int SECONDS_PER_MINUTE = 60;
    /**
     * Supplied through setTimer and used only while non-null. stop cancels and clears it, so a
     * later start does nothing until setTimer supplies a new timer.
     */
    private Timer timer;
    /**
     * Receives message 0 once a second from the scheduled task. It must be set before start, which
     * otherwise schedules nothing.
     */
    private Handler handler;
    private Context context;
    private View countDownView;
    // 小时个位
    private TextView hourUnitText;
    // 小时十位
    private TextView hourDecadeText;
    //小时百位
    private TextView hourHundredText;
    // 分钟十位
    private TextView minDecadeText; 
    // 分钟个位
    private TextView minUnitText; 
    // 秒钟十位
    private TextView secDecadeText; 
    // 秒钟个位
    private TextView secUnitText; 
	private int hourHundredValue;
    private int hourUnitValue;
    private int hourDecadeValue;
    private int minDecadeValue;
    private int minUnitValue;
    private int secDecadeValue;
    private int secUnitValue;
    private OnCallBackListener callbackListener;

    /**
     * 初始化
     *
     * @param context
     * @param attrs
     */
    public SpecialConcertCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        countDownView = ViewUtil.chooseInflater(context).inflate(R.layout.layout_countdowntimer, this);
        hourDecadeText = (TextView) countDownView.findViewById(R.id.tv_hour_decade);
        hourUnitText = (TextView) countDownView.findViewById(R.id.tv_hour_unit);
        minDecadeText = (TextView) countDownView.findViewById(R.id.tv_min_decade);
        minUnitText = (TextView) countDownView.findViewById(R.id.tv_min_unit);
        secDecadeText = (TextView) countDownView.findViewById(R.id.tv_sec_decade);
        secUnitText = (TextView) countDownView.findViewById(R.id.tv_sec_unit);
    }

    /**
     * 递减个位数(0-9之间)，返回是否需要借位
     *
     * @param digit
     * @return
     */
    private boolean decrementUnitDigit(TextView digit) {
        // Needs integer text in the view. 0 wraps to 9 and reports a borrow to the next digit.
        int d = Integer.valueOf(digit.getText().toString()) - 1;
    	if (d < 0) {
    		digit.setText(9 + "");
    		return true;
    	}
    	digit.setText(d + "");
    	return false;
    }
    
    /**
     * 递减十位数，返回是否需要借位
     *
     * @param digit
     * @return
     */
    private boolean decrementTensDigit(TextView digit) {
        // Wraps 0 to 5, the largest tens digit for minutes and seconds.
        int d = Integer.valueOf(digit.getText().toString()) - 1;
    	if (d < 0) {
    		digit.setText(5 + "");
    		return true;
    	}
    	digit.setText(d + "");
    	return false;
    }

    /**
     * 递减十位数，返回是否需要借位
     *
     * @param digit
     * @return
     */
    private boolean decrementTensDigitAgain(TextView digit) {
        int d = Integer.valueOf(digit.getText().toString()) - 1;
    	if (d < 0) {
    		digit.setText(5 + "");
    		return true;
    	}
    	digit.setText(d + "");
    	return false;
    }
    
    /**
     * 做一次递减
     * 十位不够减要做个借位
     *
     */
    public void countDown() {
    	// Each step runs only when the step before it borrowed. From 00:10:00 the seconds wrap to
    	// 59, the minute unit wraps from 0 to 9, the minute tens goes from 1 to 0, and the chain
    	// stops at 00:09:59. Only at 00:00:00 does every digit borrow; the digits are then reset
    	// to zeros, but the timer keeps running and the view stays visible.
    	if (decrementUnitDigit(secUnitText) &&
    		decrementTensDigit(secDecadeText) &&
    		decrementUnitDigit(minUnitText) &&
    		decrementTensDigit(minDecadeText) &&
    		decrementUnitDigit(hourUnitText) &&
    		decrementTensDigit(hourDecadeText)) {
    		// 重置每个数字
    		hourUnitText.setText("0");
    		hourDecadeText.setText("0");
    		minUnitText.setText("0");
    		minDecadeText.setText("0");
    		secUnitText.setText("0");
    		secDecadeText.setText("0");
    	}
    }

    public Timer getTimer() {
 		return timer;
 	}

 	public TextView getTv_hour_decade() {
 		return hourDecadeText;
 	}

 	public TextView getTv_hour_hundred() {
		return hourHundredText;
	}

	public TextView getTv_hour_unit() {
 		return hourUnitText;
 	}

 	public TextView getTv_min_decade() {
 		return minDecadeText;
 	}

 	public TextView getTv_min_unit() {
 		return minUnitText;
 	}

 	public TextView getTv_sec_decade() {
 		return secDecadeText;
 	}

 	public TextView getTv_sec_unit() {
 		return secUnitText;
 	}

    /**
     * 是否倒计时结束
     *
     * @return
     */
    public boolean isOver() {
    	// Reads the displayed digits, which both setTime and countDown() update.
    	if("0".equals(hourDecadeText.getText().toString()) && "0".equals(hourUnitText.getText().toString())
    			&& "0".equals(minDecadeText.getText().toString()) && "0".equals(minUnitText.getText().toString())
    			&& "0".equals(secDecadeText.getText().toString()) && "0".equals(secUnitText.getText().toString()))
    		return true;
    	return false;
    }
    
    public void setHandler(Handler handler) {
 		this.handler = handler;
 	}

    /**
     * 将秒数设置为总计时
     *
     * @param totalSeconds
     */
    public void setTime(int totalSeconds) {
		// Example: 7261 gives hour 2, minutes (7261 - 7200) / 60 = 1 and seconds 7261 % 60 = 1.
		int hour = totalSeconds / SECONDS_PER_HOUR; 
		int min = (totalSeconds - SECONDS_PER_HOUR * hour) / SECONDS_PER_MINUTE;
		int sec = totalSeconds % SECONDS_PER_MINUTE;
		setTime(hour,min,sec);
    }
    
    public void setTimer(Timer timer) {
 		this.timer = timer;
 	}

    /**
     * 启动定时器
     */
    public void start() {
        // Needs both the timer and the handler. Each call schedules another one-second task on the
        // same timer, starting at once with a delay of 0.
        if (this.timer != null && handler != null) {
            timer.schedule(new TimerTask() {
                public void run() {
                    handler.sendEmptyMessage(0);
                }
            }, 0, 1000);
        }
    }

    /**
     * 停止定时器
     */
    public void stop() {
        if (timer != null) {
            // A cancelled Timer rejects new tasks, so the reference is dropped here.
            timer.cancel();
            timer = null;
        }
    }
    /**
     * 设置时分秒
     *
     * @param hour
     * @param min
     * @param sec
     */
    public void setTime(int hour, int min, int sec) {
    	// Out-of-range values return before any digit changes. Hours up to 999 are accepted, and
    	// hour / 10 goes into the tens view.
    	if (hour > 999 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0)
    		return;
        try {
        	// Zero hides the view; the digits and the stored values are still set to zero below.
        	// This class never makes the view visible again.
        	if(hour == 0 && min == 0 && sec == 0){
        		countDownView.setVisibility(View.GONE);
        	}
        	hourDecadeValue = hour / 10;
        	hourUnitValue = hour - hourDecadeValue * 10;
        	
        	minDecadeValue = min / 10;
        	minUnitValue = min - minDecadeValue * 10;
        	
        	secDecadeValue = sec / 10;
        	secUnitValue = sec - secDecadeValue * 10;

        	// Only the views are updated here; countDown works on the text and never reads the
        	// stored values.
        	hourDecadeText.setText(hourDecadeValue + "");
        	hourUnitText.setText(hourUnitValue + "");
        	minDecadeText.setText(minDecadeValue + "");
        	minUnitText.setText(minUnitValue + "");
        	secDecadeText.setText(secDecadeValue + "");
        	secUnitText.setText(secUnitValue + "");
        	
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
