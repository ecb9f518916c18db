/*
 * Measures device-wide network throughput by sampling the combined received and transmitted byte
 * counters from TrafficStats on a java.util.Timer. start() records a baseline and schedules a
 * SpeedTimerTask, which on each tick calls sampleSpeed() and keeps a rolling window of the last
 * sampleCount samples. It stores their average in averageSpeed and passes both values to the
 * listener when one is set. lastTotalBytes, lastTimeMillis and averageSpeed are shared between the
 * caller's thread and the timer thread without synchronization.
 */
package com.oblatia.ecobase.utils;

import android.net.TrafficStats;

import com.oblatia.sdk.core.LogUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 网络速度监测工具
 */
public class NetSpeedMonitor {
    /**
     * Milliseconds before the first tick and between ticks; both are read only in start(), so a
     * change takes effect on the next start().
     */
    private long delay = 1000;
    private long period = 1000;
    private long lastTotalBytes = 0L;
    private long lastTimeMillis = 0L;
    private SpeedTimerTask timerTask;
    private Timer timer;
    private DecimalFormat format = new DecimalFormat("0.00");
    private OnNetSpeedListener listener;
    /**
     * Held in KB rather than bytes, rounded to two decimals, and rewritten by the timer task on
     * every tick.
     */
    private double averageSpeed;//平均网速

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public String formatAverageSpeed() {
        return formatSpeed(getAverageSpeed());
    }

    /**
     * Each call moves the baseline forward, so a direct call also shortens the interval the next
     * timer tick measures.
     */
    public Long sampleSpeed() {
        long totalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        long currentTimeMillis = System.currentTimeMillis();
        // Byte delta scaled to per second, e.g. 51200 bytes over 500 ms gives 51200 * 1000 / 500 =
        // 102400 bytes per second.
        Long speed = (totalBytes - lastTotalBytes) * 1000 / (currentTimeMillis - lastTimeMillis);
        lastTimeMillis = currentTimeMillis;
        lastTotalBytes = totalBytes;
        return speed;
    }

    public OnNetSpeedListener getListener() {
        return listener;
    }

    /**
     * Values from 1 to 10 become milliseconds; any other value, including 0 or a negative, sets
     * the period to DEFAULT_SAMPLE_COUNT seconds, i.e. 3000 ms.
     */
    public NetSpeedMonitor setPeriodSeconds(int periodSeconds) {
        if (periodSeconds > 0 && periodSeconds <= 10)
            this.period = periodSeconds * 1000L;
        else
            this.period = DEFAULT_SAMPLE_COUNT * 1000L;
        return this;
    }

    public NetSpeedMonitor setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public void setListener(OnNetSpeedListener listener) {
        this.listener = listener;
    }

    public NetSpeedMonitor setPeriod(long period) {
        this.period = period;
        return this;
    }

    /**
     * Input is bytes per second: 1048576 or more is shown in MB/s, and anything smaller, including
     * 0 or a negative, in KB/s, e.g. 1536 gives "1.50KB/s".
     */
    public String formatSpeed(double speed) {
        if (speed >= 1024.0 * 1024.0)
            return format.format(speed / 1024.0 / 1024.0) + "MB/s";
        else
            return format.format(speed / 1024.0) + "KB/s";
    }

    // 采样个数
    private int sampleCount = DEFAULT_SAMPLE_COUNT;

    public NetSpeedMonitor() {
    }

    public void start() {
        // Cancelling first keeps repeated start() calls to one running timer, and re-reading the
        // counters makes the first tick measure only time since this start().
        stop();
        lastTotalBytes = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        lastTimeMillis = System.currentTimeMillis();
        timerTask = new SpeedTimerTask(NetSpeedMonitor.this);
        timer = new Timer();
        // The Timer runs the task on its own background thread, so listener callbacks arrive off
        // the caller's thread.
        timer.schedule(timerTask, delay, period);
    }

    public void stop() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, which is why start() always builds a
            // new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Size of the rolling window, also used by setPeriodSeconds as the fallback period in seconds.
     */
    public static final int DEFAULT_SAMPLE_COUNT = 3;

    private static class SpeedTimerTask extends TimerTask {
        private NetSpeedMonitor monitor;
        // 采样列表
        private List<Long> samples;

        public SpeedTimerTask(NetSpeedMonitor monitor) {
            this.monitor = monitor;
            // The window size is read once here, so a running task keeps the size it started with.
            samples = new ArrayList<Long>(monitor.sampleCount);
        }

        /**
         * With a window of 3, samples 1024, 2048 and 3072 sum to 6144, average 2048, and return
         * 2048 / 1024 = 2.0 KB.
         */
        private double recordAndAverage(long sample) {
            double avgKb = 0;
            try {
                // 采样中, 移除较旧的数据
                if (samples.size() == monitor.sampleCount)
                    samples.remove(0);
                samples.add(sample);
                long sum = 0L;
                for (Long bytes : samples)
                    sum += bytes;
                // Both operands are integral, so the quotient is truncated before widening, e.g.
                // 1000 / 3 gives 333.
                double avg = sum / samples.size();
                BigDecimal bd = new BigDecimal(avg / 1024);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);// 保留两位小数
                avgKb = bd.doubleValue();
            } catch (Exception e) {
                LogUtils.logException("Exception", e);
                avgKb = 0.0;
            }
            return avgKb;
        }

        @Override
        public boolean cancel() {
            // stop() cancels through here, so the window starts empty for the task created by the
            // next start().
            samples.clear();
            return super.cancel();
        }

        @Override
        public void run() {
            Long sample = monitor.sampleSpeed();
            String speed = monitor.formatSpeed(sample);
            monitor.averageSpeed = recordAndAverage(sample);
            // averageSpeed is in KB while formatSpeed expects bytes per second, hence the
            // multiplication by 1024.
            String aveSpeed = monitor.formatSpeed(monitor.averageSpeed * 1024);
            if (monitor.getListener() != null) {
                monitor.getListener().updataSpeed(speed, aveSpeed);
                monitor.getListener().aveSpeed(monitor.averageSpeed);
            }
        }
    }

    /**
     * Both methods are called on the timer thread; aveSpeed receives the KB average.
     */
    public interface OnNetSpeedListener {
        void updataSpeed(String speed, String aveSpeed);

        void aveSpeed(double aveSpeed);
    }
}
