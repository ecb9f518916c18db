/*
 * Holds page keys, task status codes and tab type codes for community tasks. It also classifies
 * Activity class names. A name counts as a community screen when it contains any of several
 * package or class name strings. It counts as the main screen only when it equals one fixed class
 * name.
 */
package com.velmefen.seeyou.ui.activity.community.task;

import android.app.Activity;

import com.oblatia.sdk.core.StringUtils;

/**
 * MODULE：
 * EFFECT: 任务、UCoin 常量类
 */

public class TaskConstants {

    public final static String REVIEW_PAGE_KEY = "community_review";
    public final static String HOME_FEEDS_PAGE_KEY = "community_home_feeds";
    public final static String TTQ_PAGE_KEY = "community_ttq";

    private static String seeyouActivityName = "com.velmefen.seeyou.ui.activity.main.SeeyouActivity";

    private static String communityPackage = "com.velmefen.seeyou.ui.activity.community";
    private static String communityAbTestPackage = "com.velmefen.seeyou.community.ui.abtest";

    /**
     * 三方模块的包名，也当作社区界面处理
     */
    private static String interlocutionPackage = "com.oblatia.interlocution";//问答
    private static String newsPackage = "com.quavolix.news";//新闻
    private static String recorderPackage = "com.oblatia.svideowrapper.recorder";//小视频录制
    private static String videoFeedsPackage = "com.quavolix.videofeeds.ui";//视频聚合页
    private static String smallVideoDetailActivityName = "com.velmefen.seeyou.ui.activity.new_home.fragment.small_video.detail.SmallVideoDetailActivity";//小视频详情页

    /**
     * The status codes run in order through a task's life: 0 not started, 1 in progress, 2 done, 3
     * reward claimed.
     */
    public final static int STATUS_NONE = 0;// 还没做
    public final static int STATUS_DOING = 1;// 正在做 进度条
    public final static int STATUS_DONE = 2;// 完成
    public final static int STATUS_REWARDED = 3;// 领过

    public final static int TYPE_HOME = 0;
    public final static int TYPE_CIRCLES = 2;

    /**
     * 判断是否是社区界面的类名，只要包含在社区的包里，都认为是
     *
     * @param className
     * @return
     */
    public static boolean isCommunityClassName(String className) {
        // Uses substring matching, so classes in subpackages and nested classes match too. For
        // example, "com.quavolix.news.ui.DetailActivity" matches through newsPackage. The
        // emptiness check comes first, so contains is only called when StringUtils reports a
        // non-empty name.
        return StringUtils.isNotEmpty(className)  && (className.contains(communityPackage)|| className.contains(communityAbTestPackage)|| className.contains(newsPackage)
                || className.contains(interlocutionPackage)|| className.contains(recorderPackage)|| className.contains(videoFeedsPackage)
                ||className.contains(smallVideoDetailActivityName)) ;
    }


    public static boolean isMainActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        // getName returns the runtime class's fully qualified name, so a subclass of the main
        // activity has a different name and does not match.
        String localClassName = activity.getClass().getName();
        // 根据类名判断是否是主界面
        return isMainActivityName(localClassName);
    }

    /**
     * 根据类名判断是否是主界面
     *
     * @param localClassName
     * @return
     */
    public static boolean isMainActivityName(String localClassName) {
        // Calls equals on the constant, so a null argument returns false instead of throwing.
        return seeyouActivityName.equals(localClassName);
    }

}
