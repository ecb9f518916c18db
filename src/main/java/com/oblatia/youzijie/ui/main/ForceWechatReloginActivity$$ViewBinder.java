/*
 * ButterKnife view binder for ForceWechatReloginActivity. bind looks up the relogin text view,
 * stores it in the target's field, and wires that view and the switch-account view to the
 * activity's relogin and switchAccount methods. unbind clears the stored field again. Both click
 * listeners are debouncing ones, so closely spaced taps are dropped, and each callback checks the
 * shared patch redirect before calling the activity.
 */
package com.oblatia.youzijie.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.youzijie.R;

/**
 * Simplifies the code required to use {@link ButterKnife#bind}.
 */
public class ForceWechatReloginActivity$$ViewBinder<T extends ForceWechatReloginActivity> implements ButterKnife.ViewBinder<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // If a patch is installed for this method, nothing is looked up or wired here.
        if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{finder, target, source}, this, changeQuickRedirect, false, 4758)) {
            PatchProxy.accessDispatchVoid(new Object[]{finder, target, source}, this, changeQuickRedirect, false, 4758);
        } else {
            View view;
            // findRequiredView fails when the id is absent from source, and the description string
            // names the field and method in that failure.
            view = finder.findRequiredView(source, R.id.tv_force_wechat_relogin, "field 'mTvForceWechatRelogin' and method 'relogin'");
            target.mTvForceWechatRelogin = finder.castView(view, R.id.tv_force_wechat_relogin, "field 'mTvForceWechatRelogin'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{p0}, this, changeQuickRedirect, false, 4756)) {
                        PatchProxy.accessDispatchVoid(new Object[]{p0}, this, changeQuickRedirect, false, 4756);
                    } else {
                        // target is final so the anonymous listener can call back into the same
                        // activity that bind received.
                        target.relogin();
                    }
                }
            });
            // This view gets only a click handler; no field keeps it, so unbind has nothing to
            // clear for it.
            view = finder.findRequiredView(source, R.id.tv_switch_account, "method 'switchAccount'");
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{p0}, this, changeQuickRedirect, false, 4757)) {
                        PatchProxy.accessDispatchVoid(new Object[]{p0}, this, changeQuickRedirect, false, 4757);
                    } else {
                        target.switchAccount();
                    }
                }
            });
        }
    }

    @Override
    public void unbind(T target) {
        // Only the field reference is dropped; the listeners set in bind stay on their views.
        target.mTvForceWechatRelogin = null;
    }
}
