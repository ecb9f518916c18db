/*
 * Shows and hides the soft keyboard for a view, an activity or a fragment. Each input method
 * lookup is a getSystemService call routed through the AspectjUtil aspect: a join point and an
 * around closure carry the arguments, and the aspect's location call returns the service. The
 * static initializer builds both join point static parts once, before any method can use them.
 * Showing is deferred: the view is made focusable and focused, and KeyboardUtils$1 asks for the
 * keyboard 200 ms later through the view's message queue.
 */
package com.qiyukf.unicorn.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class KeyboardUtils {
    /**
     * One static part per call site: the activity one serves hideKeyboard(Activity), the context
     * one serves hideKeyboard(View).
     */
    private static JoinPoint.StaticPart activityServicePoint = null;
    private static JoinPoint.StaticPart contextServicePoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("KeyboardUtils.java", KeyboardUtils.class);
        activityServicePoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getSystemService", "android.app.Activity", "java.lang.String", "name", "", "java.lang.Object"), 44);
        contextServicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 53);
    }


    /**
     * Target of KeyboardUtils$AjcClosure1; it makes the plain lookup on the activity.
     */
    static final Object getSystemServiceFromActivity(final Activity b, String name, JoinPoint linkClosureAndJoinPoint) {
        return b.getSystemService(name);
    }


    /**
     * Target of KeyboardUtils$AjcClosure3; it makes the plain lookup on the context.
     */
    static final Object getSystemServiceFromContext(final Context c, String name, JoinPoint linkClosureAndJoinPoint) {
        return c.getSystemService(name);
    }


    //隐藏键盘
    public static void hideKeyboard(Fragment fragment) {
        // A null fragment does nothing. A fragment with no activity passes null on, and the
        // Activity overload ignores null.
        if (fragment == null) {
            return;
        }
        hideKeyboard(fragment.getActivity());
    }


    public static void showKeyboard(final View view) {
        if (view == null) {
            return;
        }
        // The view gets focus now, while the showSoftInput call for it waits 200 ms in
        // KeyboardUtils$1.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.postDelayed(new KeyboardUtils$1(view), 200);
    }


    public static void hideKeyboard(Activity ctxt) {
        try {
            // Does nothing when there is no activity or no focused view. The window token comes
            // from whichever view holds focus.
            if (ctxt != null && ctxt.getCurrentFocus() != null) {
                // getSystemService is routed through the AspectJ around advice
                JoinPoint point = Factory.makeJP(activityServicePoint, null, ctxt, Context.INPUT_METHOD_SERVICE);
                Object[] args = {ctxt, Context.INPUT_METHOD_SERVICE, point};
                InputMethodManager inputMethodManager = (InputMethodManager) AspectjUtil.aspectOf()
                        .location(new KeyboardUtils$AjcClosure1(args).linkClosureAndJoinPoint(16));
                ((InputMethodManager) inputMethodManager).hideSoftInputFromWindow(
                        ctxt.getCurrentFocus().getWindowToken(), 2);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(View view) {
        try {
            // A null view returns at once. Otherwise the keyboard is hidden using this view's own
            // window token, whether or not it has focus.
            if (view == null) {
                return;
            }
            Context ctxt = view.getContext();
            JoinPoint point = Factory.makeJP(contextServicePoint, null, ctxt, Context.INPUT_METHOD_SERVICE);
            Object[] args = {ctxt, Context.INPUT_METHOD_SERVICE, point};
            InputMethodManager imm = (InputMethodManager) AspectjUtil.aspectOf()
                    .location(new KeyboardUtils$AjcClosure3(args).linkClosureAndJoinPoint(16));
            imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }


    // ==========================================================
    // private helper methods

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged and no
        // RuntimeException is ever returned. Callers write "throw rethrow(th)" only so the
        // method's flow ends there.
        throw (T) thrown;
    }

}
