/*
 * Runs a set of device checks once on a background thread and keeps the outcome in a shared
 * singleton. The first call to checkNormal starts that thread and returns an empty BizResult at
 * once. Later calls return the stored result once the thread has set it, or a fresh empty one
 * until then. The checks run in a fixed order, and each one that reports true sets the flag and
 * overwrites the data, so the stored code belongs to the last matching check.
 */
package com.oblatia.framework.biz.normal;

import android.content.Context;

import com.oblatia.framework.common.BizResult;
import com.oblatia.sdk.core.LogUtils;

/**
 * 查找异常的手机
 */
public class NormalManager {

    static NormalManager                INSTANCE            = new NormalManager();

    /**
     * Written only by the worker thread as its final step; volatile so callers on other threads
     * see the finished object.
     */
    volatile BizResult<String> result = null;
    private NormalManager() {

    }

    public static NormalManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set before the thread starts, so a call that arrives while the checks are still running does
     * not start a second thread.
     */
    volatile boolean started;

    public BizResult<String> checkNormal(final Context context) {
        if (null == result && !started) {
            started = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BizResult<String> result = new BizResult<String>();
                    try {
                        // Each matching check overwrites the data. For example, if checks 2 and 6
                        // both match, the data ends as "6" and the flag is true.
                        if (FindNotNormalUtil.isAbnormalType1(context)) {
                            result.setFlag(true);
                            result.setData("1");
                        }
                        if (FindNotNormalUtil.isAbnormalType2(context)) {
                            result.setFlag(true);
                            result.setData("2");
                        }
                        if (FindNotNormalUtil.isAbnormalType3(context)) {
                            result.setFlag(true);
                            result.setData("3");
                        }
                        if (FindNotNormalUtil.isAbnormalType4(context)) {
                            result.setFlag(true);
                            result.setData("4");
                        }
                        if (FindNotNormalUtil.isAbnormalType5(context)) {
                            result.setFlag(true);
                            result.setData("5");
                        }
                        if (FindNotNormalUtil.isAbnormalType6()) {
                            result.setFlag(true);
                            result.setData("6");
                        }
                        if (FindNotNormalUtil.isAbnormalType7()) {
                            result.setFlag(true);
                            result.setData("7");
                        }
                        if (FindNotNormalUtil.isAbnormalType8()) {
                            result.setFlag(true);
                            result.setData("8");
                        }
                        if (FindNotNormalUtil.isAbnormalType11(context)) {
                            result.setFlag(true);
                            result.setData("11");
                        }
                        if (FindNotNormalUtil.isAbnormalType10()) {
                            result.setFlag(true);
                            result.setData("10");
                        }
                    } catch (Exception e) {
                        // An exception in any check skips the checks after it, but whatever was
                        // already set is still stored below.
                        LogUtils.d("normal", e.getLocalizedMessage());
                    }
                    // Stored even when nothing matched, so later calls get this object instead of
                    // a new empty one each time.
                    NormalManager.this.result = result;
                }
            }).start();
            return new BizResult<String>();
        }
        // Reads the volatile field once into a local, so the null test and the return see the same
        // object.
        BizResult<String> current = result;
        return null != current ? current : new BizResult<String>();
    }

}
