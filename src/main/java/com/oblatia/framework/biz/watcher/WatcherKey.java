/*
 * Groups string constants that name watcher channels: skin changes, the new task screen, the
 * activity stack and its duration statistics, behavior records, and AD_STACK. Nothing here
 * registers or reads them.
 */
package com.oblatia.framework.biz.watcher;

public class WatcherKey {

    /**
     * 皮肤相关
     */
    public final static String SKIN_CHANGE = "skin-change";

    /**
     * 新任务界面
     */
    public final static String TASK_UI_CHANGE = "task-ui-change";

    /**
     * activity栈
     */
    public final static String ACTIVITY_STACK = "activity-stack";


    /**
     * activity栈统计时长
     */
    public final static String ACTIVITY_STACK_STATICS = "activity-stack-statics";
	
	/**
     * 行为记录
     */
    public final static String BEHAVIOR_STACK = "behavior-stack";

    public final static String AD_STACK = "ad-stack";


}
