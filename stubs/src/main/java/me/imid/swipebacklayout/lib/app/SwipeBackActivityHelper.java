// Stand-in for SwipeBackLayout (me.imid.swipebacklayout), as this app extends it: gives an activity its
// swipe-back layout. f() runs in onCreate (transparent window, new layout), g() in onPostCreate (the
// layout wraps the content), d() is the layout, c() finds a view in it, and h() tells it whether the
// activity was already made translucent.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivityHelper {
    private final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    public void f() {
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackground(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void g() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View c(int id) {
        return mSwipeBackLayout != null ? mSwipeBackLayout.findViewById(id) : null;
    }

    public SwipeBackLayout d() {
        return mSwipeBackLayout;
    }

    public void h(boolean translucent) {
        mSwipeBackLayout.setActivityTranslucent(translucent);
    }
}
