/*
 * Builds page and view identity keys for analytics and reads page names and URL parameters. Keys
 * are hashCodes of the owning fragment, activity or segment, joined to the configured key by
 * buildKey, which ends the prefix with a semicolon. resolveViewKey finds the owner either from the
 * config or by searching the activity's fragments for the view. It may retry once after a delay,
 * and the result always arrives through the callback. The page-name helpers climb to the outermost
 * view, read the activity name and swap in the channel source tag when the page matches the
 * channel page.
 */
package com.quavolix.wukong.analytics.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavolix.wukong.analytics.entity.QuavolixBiConfig;
import com.quavolix.wukong.analytics.entity.QuavolixViewKeyResult;
import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.dilutions.utils.DilutionsUtil;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.segment.ISegment;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * @className ：埋点工具类
 */

public class QuavolixBiUtil {
    private static final String TAG = "QuavolixBiUtil";

    /**
     * 对key进行组装
     *
     * @param key
     * @param viewKey
     * @return
     */
    public static String buildKey(String key, String viewKey) {
        // Returns an empty key if either part is null by StringUtils.isNull; otherwise, for
        // example, buildKey("12", "3") gives "12;3" and buildKey("1", "23") gives "1;23".
        if (StringUtils.isNull(key) || StringUtils.isNull(viewKey)) {
            return "";
        }
        //对key追加分号，避免直接相加时，识别不了相同的情况。
        return String.format("%s%s", terminateKey(key), viewKey);
    }

    /**
     * 获取当前view所在的父视图，查找的是父视图是Activity还是Fragment，结果通过回调返回
     */
    public static void resolveViewKey(View view, QuavolixBiConfig config, CommomCallBack commomCallBack, boolean retry) {
        // Delivers a QuavolixViewKeyResult through the callback. A null view or context returns
        // without any callback, and exceptions are swallowed.
        try {
            if (view == null || view.getContext() == null) {
                BILogUtil.debug(TAG, "context is null don't add expose this view");
                return;
            }

            // An owner set explicitly in the config wins, with fragment first, then activity, then
            // segment; no fragment search is done in that case.
            Fragment fragment = config.getFragment();
            Activity fromActivity = config.getActivity();
            ISegment segment = config.getSegment();
            QuavolixViewKeyResult result;
            if (fragment != null || fromActivity != null || segment != null) {
                Object object = fragment != null ? fragment : (fromActivity != null ? fromActivity : segment);
                result = new QuavolixViewKeyResult();
                result.pageKey = object.hashCode() + "";//getParent的hash值
                //对key追加分号，避免直接相加时，识别不了相同的情况。
                result.viewKey = buildKey(result.pageKey, config.getKey());
                result.viewHash = view.hashCode() + "";
                // activityKey comes from the explicit activity, else the fragment's or segment's
                // activity, and is empty when none is attached.
                if (fromActivity != null) {
                    result.activityKey = fromActivity.hashCode() + "";//getParent的hash值
                } else {
                    if (fragment != null && fragment.getActivity() != null) {
                        result.activityKey = fragment.getActivity().hashCode() + "";//getParent的hash值
                    } else if (segment != null && segment.getActivity() != null) {
                        result.activityKey = segment.getActivity().hashCode() + "";//getParent的hash值
                    } else {
                        result.activityKey = "";
                    }
                }
                result.pageName = object.getClass().getSimpleName();
                commomCallBack.onResult(result);
                return;
            }
            // With no explicit owner, the view's context is used. A context that is not an
            // Activity is replaced by the top activity from QuavolixWatcher when one exists.
            Context context = view.getContext();
            if (null != context && !(context instanceof Activity)) {
                //先在栈里面找，看看activity对不对
                Activity activity = QuavolixWatcher.getInstance().getActivityWatcher().getTopActivity();
                if (null != activity) {
                    context = activity;
                }
            }
            String activityHashCode = context.hashCode() + "";//getParent的hash值
            String viewKeyPrefix = activityHashCode;
            String pageName = context.getClass().getSimpleName();
            // Only FrameworkActivity contexts are searched for fragments; any other context goes
            // straight to the final result keyed by the context hash.
            if (context instanceof FrameworkActivity) {
                FragmentManager fragmentManager = ((FrameworkActivity) context).getSupportFragmentManager();
                List<Fragment> fragments = fragmentManager.getFragments();
                // With no fragments, the activity is the page; this is the only fallback path that
                // also fills viewHash.
                if (fragments == null || fragments.size() == 0) {
                    if (null != commomCallBack) {
                        String keyCheck = context.hashCode() + "";
                        if (StringUtils.isNotEmpty(keyCheck)) {
                            result = new QuavolixViewKeyResult();
                            result.pageKey = viewKeyPrefix;//getParent的hash值
                            result.viewKey = buildKey(viewKeyPrefix, config.getKey());
                            result.viewHash = view.hashCode() + "";
                            result.activityKey = viewKeyPrefix;//getParent的hash值
                            result.pageName = pageName;
                            commomCallBack.onResult(result);
                        }
                    }
                    return;
                }
                View objectView = null;
                // The first fragment whose view tree contains the view's id wins. If the id is not
                // found there, the id of the first child of a ViewGroup is tried.
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment fragmentTemp = fragments.get(i);
                    if (fragmentTemp != null && fragmentTemp.getView() != null) {
                        objectView = fragmentTemp.getView().findViewById(view.getId());
                        if (objectView == null) {
                            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                                objectView = fragmentTemp.getView().findViewById(((ViewGroup) view).getChildAt(0).getId());
                            }
                        }
                        if (objectView != null) {
                            viewKeyPrefix = fragmentTemp.hashCode() + "";
                            break;
                        }
                    }
                }
                if (objectView == null) {
                    // Retry is posted once after 100 ms with retry=false, so there are at most two
                    // attempts; new Handler() binds to the calling thread's Looper. On the second
                    // miss, the activity hash stays as the prefix.
                    if (retry) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resolveViewKey(view, config, commomCallBack, false);
                            }
                        }, 100);
                        return;
                    } else {
                        LogUtils.debug(TAG, "view don't find parent(activity or fragment) , will instand of activity context hashcode : " + config.getKey());
                    }
                }
            }
            // pageKey and activityKey both get the prefix: the matching fragment's hash if one was
            // found, else the context hash. viewHash is not set on this path.
            if (null != commomCallBack) {
                String keyCheck = context.hashCode() + "";
                if (StringUtils.isNotEmpty(keyCheck)) {
                    result = new QuavolixViewKeyResult();
                    result.pageKey = viewKeyPrefix;//getParent的hash值
                    result.viewKey = buildKey(viewKeyPrefix, config.getKey());
                    result.pageName = pageName;
                    result.activityKey = viewKeyPrefix;//getParent的hash值
                    commomCallBack.onResult(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于添加分隔符避免组合int跟int。com_11就可以得到com_11而不是com_1+1
     */
    public static String terminateKey(String viewKey) {
        return String.format("%s;", viewKey);
    }

    /**
     * if the base context is an activity, return it
     * else ,return null
     */
    public static Activity getActivityFromWrapper(ContextWrapper contextWrapper) {
        // Unwraps only one level: an Activity two or more wrappers deep yields null.
        if (null == contextWrapper) {
            return null;
        }
        Context baseContext = contextWrapper.getBaseContext();
        if (null == baseContext) {
            return null;
        }
        if (baseContext instanceof Activity) {
            return (Activity) baseContext;
        } else {
            return null;
        }
    }

    /**
     * 返回view对应的Activity
     *
     * @return activity hashcode
     */
    public static int getActivityHashCode(View v) {
        // Returns -1 for a null view, a null context, or a context with no Activity directly
        // inside one wrapper level.
        if (null != v) {
            Context c = v.getContext();
            if (null == c) {
                return -1;
            }
            if (c instanceof Activity) {
                return c.hashCode();
            } else if (c instanceof ContextWrapper) {
                ContextWrapper contextWrapper = (ContextWrapper) c;
                Context context = contextWrapper.getBaseContext();
                if (context instanceof Activity) {
                    return context.hashCode();
                }
            }
        }
        return -1;
    }


    /** The page a view belongs to: the given tag when there is one, otherwise its outermost page. */
    public static String getPageName(View view, String tag) {
        return TextUtils.isEmpty(tag) ? getPageName2(view) : tag;
    }

    /**
     * 获取相同埋点容器下的页面名称，主要是渠道统计的时候需要区分
     *
     * @param view
     * @return
     */
    public static String getPageName2(View view) {
        //找到最外层view
        while (view.getContext() instanceof Application && view.getParent() != null && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        Context context = view.getContext();
        String pageName = "";
        // A context that is neither an Activity nor a ContextWrapper makes this cast throw.
        Activity activity = context instanceof Activity ? (Activity) context : getActivityFromWrapper((ContextWrapper) context);
        if (null != activity) {
            // The FrameworkActivity check is made on the context itself. When the activity came
            // from a wrapper, the wrapper's simple class name is used instead.
            if (context instanceof FrameworkActivity) {
                pageName = ((FrameworkActivity) context).getPageName();
            } else {
                pageName = context.getClass().getSimpleName();
            }
        }
        // A name equal to the channel page name is replaced by the channel source tag, so pages in
        // the same container are told apart by channel.
        if (TextUtils.equals(ChannelUtil.getPageName(), pageName)) {//与渠道页面名相同时，返回渠道标记用于区分
            return ChannelUtil.getSourceTag();
        }
        return pageName;
    }

    /**
     * 获取页面名称或者是默认值
     *
     * @param default_ 默认值
     * @return
     */
    public static String getPageNameOrDefault(View view, String default_) {
        // The default is used when the resolved name is null or empty.
        String name = getPageName2(view);
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        return default_;
    }

    /**
     * 出厂时间判等
     */
    public static boolean isOldBuild() {
        try {
            // Build.TIME is read in the device's default time zone; any exception gives false.
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.setTimeInMillis(Build.TIME);
            int year = calendar.get(Calendar.YEAR);
            Log.i(TAG, "\u51fa\u5382\u65e5\u671f\u4e3a\uff1a" + calendar.getTime().toLocaleString() + ":" + year);
            return year < 2016;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * 从url抠了参数出来
     *
     * @param url
     */
    public static HashMap<String, Object> parseParams(String url) {
        try {
            if (StringUtils.isEmpty(url))
                return new HashMap<>();
            String params = null;
            // Everything after the first "params=" up to any second occurrence is decoded, so for
            // "a?params=QQ&b=1" the decoded text is "QQ&b=1".
            String[] split = url.split("params=");
            if (split != null && split.length > 1) {
                params = split[1];
            }
            if (StringUtils.isNull(params))
                return new HashMap<>();
            // The value is base64-decoded and parsed as a JSON object, and five nested or URL keys
            // are stripped before the map is returned.
            params = DilutionsUtil.decodeBase64(params);
            JSONObject jsonObject = JSON.parseObject(params);
            jsonObject.remove("pageParams");
            jsonObject.remove("topParams");
            jsonObject.remove("url");
            jsonObject.remove("apiurl");
            jsonObject.remove("h5_player_url");
            // An empty map comes back for an empty URL, a missing or null value, or any decode,
            // parse or cast failure.
            return (HashMap<String, Object>) jsonObject.getInnerMap();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new HashMap<>();
    }
}
