/*
 * Records an ordered business flow and reports the step that fails. addChain runs each action at
 * once and appends its name to chainPath, joined by " > ". It then rebuilds extraData from the
 * current call stack. If the action returned false, addChain calls the subclass hook onNodeFailed,
 * which can read both buffers. chainPath keeps growing across calls until clearChain empties both
 * buffers.
 */
package com.oblatia.eco.tim.apm.business;

import com.oblatia.sdk.core.LogUtils;

/**
 * 业务链路上报的封装，按顺序记录链路上的节点，节点执行失败时回调 onNodeFailed
 */
public abstract class BusinessChain {
    protected static final String KEY_MESSAGE = "message";

    private static final String TAG = "BusinessChain";
    /**
     * Holds "Class.method > " text for each stack frame recorded by the latest addChain.
     */
    protected StringBuffer extraData = new StringBuffer();
    /**
     * For example, after actions named a, b and c it reads "a > b > c".
     */
    protected StringBuffer chainPath = new StringBuffer();
    protected String businessType;

    private void recordStackTrace(StackTraceElement[] elements) {
        if (elements == null) {
            return;
        }
        String lastHashCode = extraData.toString();
        // The first two elements of the array are skipped and never recorded.
        int beginIndex = 2;
        // The buffer is wiped each time, so it only reflects the most recent addChain call.
        extraData.delete(0, extraData.length());
        try {
            String currentHashCode;
            for (int i = beginIndex; i < elements.length; i++) {
                StackTraceElement stackTraceElement = elements[i];
                currentHashCode = String.valueOf(stackTraceElement.hashCode());
                extraData.append(stackTraceElement.getClassName()).append(".")
                        .append(stackTraceElement.getMethodName()).append(" > ");
                // The frame is appended before this check, so a frame whose hash-code text equals
                // the previous buffer text is included and ends the walk.
                if (lastHashCode.equals(currentHashCode)) {
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.logException("Exception", e);
        }
    }

    /**
     * 添加一个链条的节点，往后追加
     */
    public void addChain(BusinessAction businessAction) {
        if (businessAction == null) {
            return;
        }
        LogUtils.logInfo(TAG, "addChain : 接收到节点 " + businessAction.getName());
        // The name is appended below whether execute returned true or false, so a failing node is
        // the last entry in the path passed to onNodeFailed.
        boolean bool = businessAction.execute();
        LogUtils.logInfo(TAG, "addChain : 节点 " + businessAction.getName() + "执行" +
                bool);

        if (chainPath.length() == 0) {
            chainPath.append(businessAction.getName());
        } else {
            chainPath.append(" > ").append(businessAction.getName());
        }
        LogUtils.logInfo(TAG, "当前链路：" + chainPath.toString());

        // The stack is captured before onNodeFailed runs, so the callback sees this call's frames.
        recordStackTrace(Thread.currentThread().getStackTrace());

        // 节点执行失败
        if (!bool) {
            LogUtils.logInfo(TAG, "额外数据:" + extraData.toString());
            onNodeFailed(businessAction);
        }

    }

    /**
     * Call this before starting a new flow; otherwise the names of earlier flows stay at the front
     * of chainPath.
     */
    public void clearChain() {
        chainPath.delete(0, chainPath.length());
        extraData.delete(0, extraData.length());
    }
    /**
     * 节点执行失败时回调
     *
     * @param currentAction 执行失败的节点
     */
    public abstract void onNodeFailed(BusinessAction currentAction);

}
