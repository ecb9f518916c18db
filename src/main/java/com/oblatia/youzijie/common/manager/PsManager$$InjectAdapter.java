/*
 * Dagger 1 binding that builds PsManager through its no-argument constructor and then fills its
 * injected fields. attach resolves the three dependency bindings from the Linker, and
 * getDependencies reports them so the graph can link them. get and injectMembers then read from
 * those bindings, so attach must run before either of them. Each method first asks the Robust
 * PatchProxy whether a loaded patch supports the call under the same constant. If one does, the
 * call and its arguments go to the patch and the body does not run.
 */
package com.oblatia.youzijie.common.manager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.biz.manager.VelmefenManager;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.youzijie.common.app.HttpProtocolHelper;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injection binding for PsManager: it constructs instances, fills the fields and then defers to
 * VelmefenManager's own member injection.
 */
public final class PsManager$$InjectAdapter extends Binding<PsManager> implements MembersInjector<PsManager>, Provider<PsManager> {
    /**
     * While null, every method here runs its own body; once set, any method the patch supports is
     * dispatched to it instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Binding<BaseDAO> baseDAOBinding;
    private Binding<HttpProtocolHelper> httpProtocolHelperBinding;
    private Binding<VelmefenManager> velmefenManagerBinding;

    public PsManager$$InjectAdapter() {
        super("com.oblatia.youzijie.common.manager.PsManager",
                "members/com.oblatia.youzijie.common.manager.PsManager", false,
                PsManager.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attach(Linker linker) {
        // The check is the negation of the usual patch test, so the normal body sits in the if
        // branch and the patch dispatch sits in the else.
        if (changeQuickRedirect == null
                || !PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 1870)) {
        // Each binding is looked up by its key string, with PsManager as the requesting type and
        // this adapter's class loader.
        baseDAOBinding = (Binding<BaseDAO>) linker.requestBinding(
                "com.oblatia.sdk.common.database.BaseDAO", PsManager.class, getClass().getClassLoader());
        httpProtocolHelperBinding = (Binding<HttpProtocolHelper>) linker
                .requestBinding(
                        "com.oblatia.youzijie.common.app.HttpProtocolHelper",
                        PsManager.class, getClass().getClassLoader());
        // The trailing false, true flags request members-only injection for the superclass, so
        // VelmefenManager's fields are filled without constructing it.
        velmefenManagerBinding = (Binding<VelmefenManager>) linker.requestBinding(
                "members/com.oblatia.framework.biz.manager.VelmefenManager",
                PsManager.class, getClass().getClassLoader(), false, true);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 1870);
        }
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
                                Set<Binding<?>> injectMembersBindings) {
        if (changeQuickRedirect == null
                || !PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1871)) {
        // Everything goes into the members-injection set and nothing into getBindings, because get
        // uses a constructor with no parameters, so construction itself needs no dependency.
        injectMembersBindings.add(baseDAOBinding);
        injectMembersBindings.add(httpProtocolHelperBinding);
        injectMembersBindings.add(velmefenManagerBinding);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1871);
        }
    }

    @Override
    public PsManager get() {
        if (changeQuickRedirect == null
                || !PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1872)) {
        // The new instance is filled before it is returned, so callers of get never receive it
        // with its injected fields unset.
        PsManager result = new PsManager();
        injectMembers(result);
        return result;
        } else {
            return (PsManager) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1872);
        }
    }

    @Override
    public void injectMembers(com.oblatia.youzijie.common.manager.PsManager object) {
        if (changeQuickRedirect == null
                || !PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 1873)) {
            // Own fields are filled first, then the superclass binding injects VelmefenManager's
            // fields into the same object; if attach has not run, these bindings are still null.
            object.baseDAO = baseDAOBinding.get();
            object.httpProtocolHelper = httpProtocolHelperBinding.get();
            velmefenManagerBinding.injectMembers(object);
        } else {
            PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 1873);
        }
    }
}
