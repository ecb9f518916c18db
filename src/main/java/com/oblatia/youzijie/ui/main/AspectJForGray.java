/*
 * Applies a grayscale filter to UI as it appears. After the share-list dialog's show returns, its
 * window's decor view is grayed. Before a toast's setView runs, the incoming view is grayed when
 * the global gray switch is on. The static singleton follows the same pattern as the other aspect:
 * it is built in the class initializer, and any failure is saved and reported by getInstance.
 */
package com.oblatia.youzijie.ui.main;

import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.oblatia.framework.ui.utils.GrayColorFliter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class AspectJForGray {

    /**
     * Cause passed into NoAspectBoundException when the initializer failed.
     */
    private static Throwable initError;

    static {
        try {
            initInstance();
        } catch (Throwable t) {
            initError = t;
        }
    }


    private static void initInstance() {
        instance = new AspectJForGray();
    }

    public static AspectJForGray getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new NoAspectBoundException("com.oblatia.youzijie.ui.main.AspectJForGray", initError);
        }
    }

    public static boolean isInstanceBound() {
        return instance != null;
    }

    public static AspectJForGray instance;

    /**
     * Named pointcut referenced by grayShareDialog; its empty body only carries the annotation.
     */
    @Pointcut("execution(* com.oblatia.framework.share.ui.ShareListDialog.show(..))")
    public void shareListDialogShow() {

    }

    /**
     * Runs after show() returns, normally or by throwing. Unlike grayToastView, it grays the
     * dialog without checking the global switch.
     */
    @After("shareListDialogShow()")
    public void grayShareDialog(JoinPoint joinPoint) {
        if (joinPoint != null) {
            Object object = joinPoint.getTarget();
            if (object instanceof Dialog) {
                Window window = ((Dialog) object).getWindow();

                if (window != null) {
                    View decorView = window.getDecorView();
                    GrayColorFliter.getInstance().makeGray(decorView);
                }
            }
        }
    }



    /**
     * Runs before the setView body on four toast classes, so the view is already gray when the
     * toast takes it.
     */
    @Before("execution(* com.oblatia.framework.ui.views.toast.SystemToast.setView(android.view.View)) "
            + "|| execution(* com.velmefen.seeyou.ui.widget.toast.SystemToast.setView(android.view.View)) "
            + "||execution(* com.oblatia.framework.ui.views.toast.QuavolixToast.setView(android.view.View)) "
            + "||execution(* com.velmefen.seeyou.ui.widget.toast.QuavolixToast.setView(android.view.View))")
    public void grayToastView(JoinPoint joinPoint) {
        try{
            if (GrayColorFliter.getInstance().isGrayGlobalEnabled()) {
                Object[] args = joinPoint.getArgs();
                // A non-View argument would throw ClassCastException, which the catch below
                // prints.
                View view = (View) args[0];
               GrayColorFliter.getInstance().makeGray(view);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
