/*
 * Two independent stopwatches in static fields based on System.nanoTime, one for single steps and
 * one for batches. Call markStart, then markEnd, then logCost, or the batch equivalents, because
 * the log only subtracts whatever the fields hold at that moment.
 */
package com.quavolix.wukong.analytics.util;

public class QuavolixBiCostTimeUtil {

    /**
     * -1 marks a stopwatch that has not been started yet.
     */
    private static long startTime=-1;
    private static long endTime=-1;

    private static long batchStartTime=-1;
    private static long batchEndTime=-1;

    private static final String TAG="QuavolixBiCostTimeUtil";

    public static void logCost(String msg) {
        // Example: a difference of 2500000 ns is printed as 2500000ns(2.5ms). The message goes out
        // at debug level through BILogUtil, so it only appears when that logging is enabled.
        long diff = endTime-startTime;
        BILogUtil.debug(TAG,String.format("%s%s",msg," cost "+diff+"ns("+diff*1f/1000000+"ms)"));
    }

    public static void logBatchCost(String msg) {
        long diff = batchEndTime-batchStartTime;
        BILogUtil.debug(TAG,String.format("%s%s",msg," cost "+diff+"ns("+diff*1f/1000000+"ms)"));
    }

    public static void markEnd(){
        endTime = System.nanoTime();
    }

    public static void markStart(){
        startTime = System.nanoTime();
    }

    public static void markBatchEnd(){
        batchEndTime = System.nanoTime();
    }

    public static void markBatchStart(){
        batchStartTime = System.nanoTime();
    }
}
