/*
 * A three-box hours:minutes:seconds countdown driven by an external CountDownManager, which
 * notifies it as an Observer. setTimes splits a count of seconds, paints it, subscribes and starts
 * the manager. Each update takes one second off with borrowing and repaints. Once every unit is at
 * or below zero, the view hides itself and unsubscribes.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.CountDownManager;
import com.oblatia.ecobase.utils.ViewUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 由观察者模式驱动的 倒计时控件，与 CountDownManager 配合使用
 */
public class RedCountDownTimer extends LinearLayout implements Observer {
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private CountDownManager countDownManager;

    private long hours;
    private long minutes;
    private long seconds;

    public RedCountDownTimer(Context context) {
        this(context, null);
    }

    public RedCountDownTimer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Borrows only while larger units remain: at 1:00:00, seconds goes to -1, so minutes becomes
     * -1 and seconds 59, then hours becomes 0 and minutes 59, giving 0:59:59. At 0:00:00, seconds
     * drops to -1 with nothing to borrow.
     */
    private void tick() {
        seconds--;
        if (seconds < 0) {
            if (hours > 0 || minutes > 0) {
                minutes--;
                seconds = 59;
                if (minutes < 0 && hours > 0) {
                    hours--;
                    minutes = 59;
                }
            }
        }
    }

    private void initViews(Context context) {
        final View view = ViewUtil.chooseInflater(context).inflate(R.layout.view_red_count_down, this);
        hourView = view.findViewById(R.id.count_down_hour);
        minuteView = view.findViewById(R.id.count_down_min);
        secondView = view.findViewById(R.id.count_down_sec);
    }

    private void refreshViews() {
        if (hours < 10) {
            hourView.setText("0" + hours);
        } else {
            hourView.setText(hours + "");
        }
        if (minutes < 10) {
            minuteView.setText("0" + minutes);
        } else {
            minuteView.setText(minutes + "");
        }
        if (seconds < 10) {
            secondView.setText("0" + seconds);
        } else {
            secondView.setText(seconds + "");
        }
    }

    public void downTime() {
        tick();
        refreshViews();
        // The check runs after the repaint, so the final 00:00:00 is drawn before the view
        // disappears.
        if (hours <= 0 && minutes <= 0 && seconds <= 0) {
            this.setVisibility(GONE);
            countDownManager.deleteObserver((Observer) this);
        }
    }

    /**
     * 设置剩余时间并开始倒计时
     * @param time 剩余秒数
     * @param manager
     */
    public void setTimes(long time, CountDownManager manager) {
        countDownManager = manager;
        // time is in seconds: 3725 gives 1 hour, 62 - 60 = 2 minutes and 3725 - 3600 - 120 = 5
        // seconds. Hours are not capped at 24.
        hours = time / 60 / 60;
        minutes = (time / 60) - (hours * 60);
        seconds = time - (hours * 60 * 60) - (minutes * 60);

        refreshViews();
        this.setVisibility(VISIBLE);
        // Observable.addObserver ignores an observer that is already registered, so calling
        // setTimes again on the same manager does not double the ticks.
        countDownManager.addObserver(this);
        countDownManager.start();
    }

    @Override
    public void update(Observable observable, Object o) {
        downTime();
    }
}
