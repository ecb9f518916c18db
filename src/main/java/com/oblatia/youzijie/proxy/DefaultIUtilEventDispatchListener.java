/*
 * Receives the app-wide event callbacks. openMain starts MainActivity with a null second argument.
 * Closing or exiting an activity casts it to BaseActivity and calls its close(), and closeActivity
 * prints any exception from that call instead of throwing it. onActivityUpdate reaches only the
 * empty updateActivity, and the remaining callbacks have empty bodies. A list of five community
 * activity class names is filled once by loadActivityNames and checked by isListedActivity, which
 * matches an activity's class name without regard to letter case.
 */
package com.oblatia.youzijie.proxy;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.blockdetail.BlockDetailActivity;
import com.velmefen.seeyou.ui.activity.community.elitereview.EliteReviewActivity;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicFragmentActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.oblatia.app.common.base.BaseActivity;
import com.oblatia.app.common.eventold.IUtilEventDispatchListener;
import com.oblatia.app.common.skin.OnNotifationListener;
import com.oblatia.app.common.skin.SkinModel;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.youzijie.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 事件派送监听器
 *
 */
public class DefaultIUtilEventDispatchListener implements IUtilEventDispatchListener {
    /**
     * Holds fully qualified class names and stays empty until loadActivityNames runs.
     */
    private List<String> activityNames = new ArrayList<String>();
    /**
     * A plain value held for getType and setType; nothing else in this class reads it.
     */
    int type;

    @Inject
    DefaultIUtilEventDispatchListener() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public void dispatchEvent(Context context) {


    }

    @Override
    public void closeScreen(Context context) {

    }

    @Override
    public void closeScreenFrom(Context context, String fromName) {

    }


    @Override
    public void exitScreenFrom(Context context, String fromName) {

    }

    /**
     * 开启主界面
     *
     * @param context
     */
    @Override
    public void openMain(Context context) {
        MainActivity.start(context, null);
    }


    /**
     * 更新Activity
     */
    @Override
    public void onActivityUpdate(Activity activity, boolean updateComplete) {
        // The cast throws ClassCastException for an activity that is not a BaseActivity.
        // updateActivity has an empty body, so the cast is the only effect.
        updateActivity((BaseActivity) activity, updateComplete);
    }


    @Override
    public void onActivityOpen(Activity activity) {


    }


    @Override
    public void onActivityClose(Activity activity) {
        // The cast runs before closeActivity's try block. A non-BaseActivity therefore throws
        // ClassCastException to the caller rather than being caught.
        closeActivity((BaseActivity) activity);


    }

    @Override
    public void onActivityExit(Activity activity) {
        // Exit goes through the same cast and close path as onActivityClose.
        closeActivity((BaseActivity) activity);
    }

    @Override
    public void showNotification(Context context, String packageName, int flags) {

    }

    @Override
    public void showFloatWindow(Context context, int flags) {

    }


    @Override
    public void openCustomInfo(Context context) {

    }


    @Override
    public void openPage(Context context) {

    }


    @Override
    public void openGroupDetail(Context context) {

    }

    @Override
    public void openGroupList(Context context) {

    }


    @Override
    public void openBlock(Context context, int blockId, int blockType) {

    }


    @Override
    public void openTopicDetail(Context context, int topicId) {

    }

    @Override
    public void openHotAnswer(Context context, int questionId) {

    }

    @Override
    public void openZone(Context context, String zoneType) {

    }

    @Override
    public void openBanner(Context context, CommunityBannerModel model, String actionId, OnNotifationListener listener) {

    }

    @Override
    public void openForum(Context context, int forumId, String reason) {

    }

    @Override
    public void applyStyle(Context context, boolean useVelmefenStyle) {

    }

    @Override
    public void openWebView(Context context, String title, String url, boolean showLoading, OnWebViewListener listener) {

    }

    @Override
    public void enterForum(Context context, int forumId) {

    }

    @Override
    public void applySkin(Context context, SkinModel skinModel, boolean isForce, int id, int newVersion, int oldVersion, OnNotifationListener listener) {

    }


    /**
     * 更新Activity
     *
     * @param activity
     */
    public void updateActivity(BaseActivity activity, boolean updateComplete) {
    }

    /**
     * 加载所有需要管理的Activity
     */
    public void loadActivityNames() {
        // The size guard adds the names only on the first call, so repeated calls do not create
        // duplicates.
        if (activityNames.size() <= 0) {
            activityNames.add(CommunityBlockActivity.class.getName());
            activityNames.add(TopicDetailActivity.class.getName());
            activityNames.add(BlockDetailActivity.class.getName());
            activityNames.add(EliteReviewActivity.class.getName());
            activityNames.add(MyTopicFragmentActivity.class.getName());

        }
    }

    /**
     * 判断这个activity是否在管理列表中
     *
     * @param activity
     * @return
     */
    private boolean isListedActivity(Activity activity) {
        // A null or empty list, as before loadActivityNames has run, means no activity counts as
        // listed.
        if (activityNames == null || activityNames.size() == 0) {

            return false;
        }

        String className = activity.getClass().getName();
        for (String str : activityNames) {
            // equalsIgnoreCase matches names that differ only in letter case.
            if (str.equalsIgnoreCase(className)) {

                return true;
            }
        }

        return false;
    }

    /**
     * 关闭activity
     *
     * @param activity
     */
    public void closeActivity(BaseActivity activity) {
        // An exception thrown by close() is printed and swallowed, so closing never fails the
        // callback.
        try {
            ((BaseActivity) activity).close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
