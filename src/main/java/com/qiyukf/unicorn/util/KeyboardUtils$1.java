/*
 * A Runnable posted by KeyboardUtils.showKeyboard that looks up the input method service and shows
 * the soft keyboard for the stored view. The lookup goes through the AspectjUtil aspect. run
 * builds a join point and a KeyboardUtils$1$AjcClosure1 over the same arguments, and the aspect's
 * location call returns the service. The class initializer builds the static part, so it is ready
 * before run needs it.
 */
package com.qiyukf.unicorn.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblatia.app.aspectj.AspectjUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

final class KeyboardUtils$1 implements Runnable {
    /**
     * Static part of the getSystemService join point, set once by the static initializer.
     */
    private static JoinPoint.StaticPart servicePoint = null;

    final View view;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("KeyboardUtils.java", KeyboardUtils$1.class);
        servicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 25);
    }

    KeyboardUtils$1(View view2) {
        this.view = view2;
    }

    /**
     * The closure's target, which makes the plain getSystemService call on c.
     */
    static final Object getSystemServiceFromOwner(KeyboardUtils$1 b, final Context c, String name, JoinPoint linkClosureAndJoinPoint) {
        return c.getSystemService(name);
    }

    public void run() {
        try {
            Context context = this.view.getContext();
            JoinPoint point = Factory.makeJP(servicePoint, this, context, Context.INPUT_METHOD_SERVICE);
            // The order must match the index casts in KeyboardUtils$1$AjcClosure1.run.
            Object[] args = {this, context, Context.INPUT_METHOD_SERVICE, point};
            InputMethodManager imm = (InputMethodManager) AspectjUtil.aspectOf()
                    .location(new KeyboardUtils$1$AjcClosure1(args).linkClosureAndJoinPoint(4112));
            imm.showSoftInput(this.view, 0);
        } catch (Throwable th) {
            // Any throwable, checked or not, passes up unchanged.
            throw rethrow(th);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
