/*
 * Tracks the app's open activities through lifecycle callbacks. Each created activity is appended,
 * oldest first, to a name list and a soft-reference list, and removed from both when destroyed.
 * The activity last resumed is held in currentActivity until it stops or is destroyed, and lookups
 * counted from the top use it for position 0. At creation the page trail of the stack is cached
 * under the activity's hash code, and it is later read back for the top activity with the
 * ChannelUtil page name swapped for its source tag. Lifecycle steps are also passed on to the
 * Usopp singleton.
 */
package com.oblatia.framework.meetyouwatcher;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.usopp.Usopp;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityWatcher implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityWatcher";

    /**
     * Simple class names in creation order, so the last entry is the newest; two instances of one
     * class give two equal entries.
     */
    private List<String> activityNames;
    /**
     * Soft references in creation order, matched to activities by hashCode; an entry can turn null
     * once its activity is collected, so readers check get() before use.
     */
    private List<SoftReference<Activity>> activityRefs;
    private HashMap<String, String> pageNames = new HashMap<>();
    /**
     * Filled in onActivityCreated only if the hash is not yet present, and cleared one second
     * after that activity is destroyed.
     */
    private HashMap<String, String> pageNameCache = new HashMap<>();//HashMap<当前activity的hashcode, 创建时的页面路径>

    /**
     * Set on resume and cleared only when that same instance stops or is destroyed. Android
     * resumes the next activity before it stops the previous one, so the hash check in
     * onActivityStopped keeps the newer activity in place.
     */
    private Activity currentActivity = null;

    public ActivityWatcher() {
        this.activityNames = new CopyOnWriteArrayList<String>();
        this.activityRefs = new ArrayList<>();
    }

    /**
     * Caps getPageTrail to the oldest 20 references in the list.
     */
    private final int maxStackSize = 20;

    /**
     * 将页面路径中ChannelUtil记录的页面名替换为对应的来源标识
     */
    private String translateChannel(String preUrl) {
        String page = ChannelUtil.getPageName();
        String deliverId = ChannelUtil.getSourceTag();
        if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(preUrl) && !TextUtils.isEmpty(deliverId)) {
            // With page "Main" and tag "T1", "Main(abc)->Detail" becomes "Main(T1)->Detail",
            // because the text between the first "(" and the first ")" is swapped. Without the
            // "Main(" form, "Main->Detail" becomes "T1->Detail", and replace swaps every
            // occurrence.
            if (preUrl.contains(page + "(")) {
                String regex = preUrl.substring(preUrl.indexOf("(") + 1, preUrl.indexOf(")"));
                preUrl = preUrl.replace("(" + regex + ")", "(" + deliverId + ")");
            } else {
                preUrl = preUrl.replace(page, deliverId);
            }
        }
        return preUrl;
    }

    private void removeActivityRef(Activity activity) {
        // 从activityRefs中移除该Activity的软引用
        try {
            // The loop stops right after the removal, so the iterator is not advanced over a list
            // it has just changed. Only the first reference whose live activity has the same
            // hashCode is removed, and a reference already cleared is never matched.
            for (SoftReference<Activity> item : activityRefs) {
                if (item.get() != null && item.get().hashCode() == activity.hashCode()) {
                    activityRefs.remove(item);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ===============================================================
    // 以下代码为ActivityWatcher协助使用的代码
    // ===============================================================

    public List<SoftReference<Activity>> getActivityRefs() {
        return activityRefs;
    }

    /**
     * Position 0 is the top. With three references and no currentActivity, pos 1 maps to index 3 -
     * 1 - 1 = 1. A pos at or past the size gives a negative index and returns null. pos must not
     * be negative, because then the index runs past the end of the list.
     */
    public Activity getActivityAt(int pos) throws NullPointerException {

        if (pos == 0 && null != this.currentActivity) {
            return this.currentActivity;
        }

        if (this.activityRefs == null) {
            return null;
        }

        pos = this.activityRefs.size() - 1 - pos;

        if (pos < 0) {
            return null;
        }

        // The result can still be null if the soft reference has been cleared.
        return this.activityRefs.get(pos).get();
    }

    public HashMap<String, String> getPageNames() {
        return pageNames;
    }

    @Deprecated
    public List<String> getActivityNames() {
        return this.activityNames;
    }

    public String getPageNameAt(int pos) {
        try {
            // Position 0 comes from the live current activity rather than from the list, so it
            // reflects the activity last resumed.
            if (pos == 0 && null != this.currentActivity) {
                return this.currentActivity.getClass().getSimpleName();
            }
            if (pos < 0) {
                return null;
            }
            // Uses the same counting from the end as getActivityAt, with a size check, so
            // positions at or past the size return null instead of throwing.
            if (activityNames.size() > 0 && activityNames.size() > pos) {
                return activityNames.get(activityNames.size() - pos - 1);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Builds a "->" joined trail of page names starting at the first activity whose simple name
     * equals the ChannelUtil page name; the activities before it are skipped. For the stack
     * Welcome, Main, Detail with page name "Main", the result is "Main->Detail". If no activity
     * matches, if the list is empty, or if anything throws, the result is "Launch".
     */
    public String getPageTrail() {
        try {
            int length = this.activityRefs.size();
            if (length > 0) {
                StringBuffer sb = new StringBuffer();
                if (length > maxStackSize) {
                    length = maxStackSize;
                }
                int count = 0;
                for (int i = 0; i < length; i++) {
                    SoftReference<Activity> ref = this.activityRefs.get(i);
                    if (ref == null || ref.get() == null) {
                        continue;
                    }
                    Activity activity = ref.get();
                    String name;
                    // FrameworkActivity subclasses supply their own page name, and every other
                    // activity falls back to its simple class name. The channel match below always
                    // uses the simple class name.
                    if (activity instanceof FrameworkActivity) {
                        name = ((FrameworkActivity) activity).getPageName();
                    } else {
                        name = activity.getClass().getSimpleName();
                    }
                    boolean isPageActivity = false;
                    if (activity != null) {
                        isPageActivity = TextUtils.equals(activity.getClass().getSimpleName(), ChannelUtil.getPageName());
                    }
                    // Until the channel page is found, count stays 0, so nothing is appended.
                    if (count == 0 && !isPageActivity) {
                        continue;
                    }
                    if (count == 0) {
                        sb.append(name);
                    } else {
                        sb.append("->").append(name);
                    }
                    count++;
                }
                if (count == 0) {
                    return "Launch";
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "Launch";
    }

    /**
     * 获取堆栈中最顶层的Activity
     */
    public Activity getTopActivity() throws NullPointerException {

        // A resumed activity wins. Otherwise the newest reference is used, which may be an
        // activity that has stopped but not yet been destroyed, or null if it has been collected.
        if (null != this.currentActivity) {
            return this.currentActivity;
        }

        if (this.activityRefs == null) {
            return null;
        }
        if (this.activityRefs.size() == 0) {
            return null;
        }
        int pos = this.activityRefs.size();

        Activity ret = null;
        try {
            // Exceptions are swallowed here, and the method then returns null.
            ret = this.activityRefs.get(pos - 1).get();
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * The simple name of the visible fragment of the top activity, or null when the top is no
     * FrameworkActivity or shows none.
     */
    public String getVisibleFragmentName() {
        Activity activity = getTopActivity();
        return activity instanceof FrameworkActivity
                ? ((FrameworkActivity) activity).getCurrentVisibleFragmentName() : null;
    }

    // The same lookups under the names other parts of the app call them by.

    /** The activity in front, as getTopActivity. */
    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    public Activity getCurrent() {
        return getTopActivity();
    }

    /** The activity pos places below the top, as getActivityAt. */
    public Activity getActivity(int pos) {
        return getActivityAt(pos);
    }

    public Activity getActivityFromTop(int pos) {
        return getActivityAt(pos);
    }

    /** The open activities, oldest first, as getActivityRefs. */
    public List<SoftReference<Activity>> getActivityStack() {
        return getActivityRefs();
    }

    public List<SoftReference<Activity>> getActivities() {
        return getActivityRefs();
    }

    public List<SoftReference<Activity>> getActivityList() {
        return getActivityRefs();
    }

    /** The page name of the activity in front, as getCurrentPageName. */
    public String getTopPageName() {
        return getCurrentPageName();
    }

    public String getCurrentPage() {
        return getCurrentPageName();
    }

    /** The simple name of the activity pos places below the top, as getPageNameAt. */
    public String getActivityName(int pos) {
        return getPageNameAt(pos);
    }

    public String getPageName(int pos) {
        return getPageNameAt(pos);
    }

    /** The page path of the page in front, as cached when it opened (getCachedPageName). */
    public String getMainTab() {
        return getCachedPageName();
    }

    /**
     * 获取缓存中的pageName
     */
    public String getCachedPageName() {
        try {
            // The trail returned is the one cached when the top activity was created, not a fresh
            // one. It is empty when that activity has no entry, for example one created before
            // this watcher was registered.
            Activity activity = getTopActivity();
            if (activity != null) {
                String hash = activity.hashCode() + "";
                if (pageNameCache.containsKey(hash)) {
                    String preUrl = pageNameCache.get(hash);
                    return translateChannel(preUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前页面pageName
     *
     * @return 当前页面pageName
     */

    public String getCurrentPageName() {
        // Looks up the top activity through the shared QuavolixWatcher instance rather than
        // through this object, so the answer comes from that registered watcher's state.
        Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
        String preUrl = "";
        if (activity != null) {
            // For the channel page activity, the page name is its source tag, which may be empty.
            // This check comes before the FrameworkActivity check, so it also applies when the
            // activity is a FrameworkActivity.
            if (TextUtils.equals(activity.getClass().getSimpleName(), ChannelUtil.getPageName())) {
                preUrl = ChannelUtil.getSourceTag();
            } else if (activity instanceof FrameworkActivity) {
                preUrl = ((FrameworkActivity) activity).getPageName();
            } else {
                preUrl = activity.getClass().getSimpleName();
            }
        }
        return preUrl;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {



        try {
            // Each step sits in its own try block, so a failure in one step does not stop the
            // others from recording the activity.
            this.activityNames.add(activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            SoftReference<Activity> ref = new SoftReference<>(activity);
            // The reference is added before the trail is built below, so the cached trail of a new
            // activity ends with the activity itself.
            this.activityRefs.add(ref);
        } catch (Exception e) {
            e.printStackTrace();
        }



        try {
            long timeStart = System.currentTimeMillis();
            String mClassName = activity.getClass().getName();
            // The time spent in Usopp's create handler is measured and logged in milliseconds.
            Usopp.getInstance().fireActivityCreate(mClassName);
            long timeEnd = System.currentTimeMillis();
            long timeDiff = timeEnd - timeStart;
            LogUtils.i(TAG, "Usopp fireActivityCreate Cost:" + timeDiff + " ms" +" ==>" + mClassName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String hash = activity.hashCode() + "";
        // A hash already present keeps its first trail. A new instance that reuses the hash of a
        // destroyed one within the one-second delay therefore keeps the older trail until that
        // delayed removal runs.
        if (!pageNameCache.containsKey(hash)) {
            String preUrl = getPageTrail();
            pageNameCache.put(hash, preUrl);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

      try {
            // Only the field assignment and the Usopp call run here; resuming does not reorder the
            // lists.
            currentActivity = activity;
            Usopp.getInstance().fireActivityResume(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

        try {
            Usopp.getInstance().fireActivityPause(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        try {
            // The stopped activity is compared by hashCode, so a stop of an older activity does
            // not clear a newer one that was already resumed.
            if (null != currentActivity && currentActivity.hashCode() == activity.hashCode()) {
                currentActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        try {
            if (null != currentActivity && currentActivity.hashCode() == activity.hashCode()) {
                currentActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Usopp.getInstance().fireActivityDestroy(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Removes the first entry with this simple name. With two instances of one class, the
            // older entry goes, whichever instance was destroyed.
            this.activityNames.remove(activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        removeActivityRef(activity);
        // 销毁Activity时，清除缓存
        try {
            final String hash = activity.hashCode() + "";
            // Removal of the cache entry is posted to the main thread one second later, so the
            // destroyed activity's trail can still be looked up during that second.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (pageNameCache.containsKey(hash)) {
                            pageNameCache.remove(hash);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
