/*
 * Builds BaseAccountDAO and fills its injected field for Dagger's runtime graph. attach fetches
 * the BaseDAO binding, getDependencies reports it as a member-injection dependency, and get
 * constructs the DAO with its no-argument constructor before injectMembers sets baseDAO. Unlike
 * the controller adapters it hands no call to a superclass adapter, since BaseAccountDAO has no
 * superclass besides Object. Each method first offers the call to a Robust patch through
 * PatchProxy.
 */
package com.oblatia.youzijie.common.dao;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.sdk.common.database.BaseDAO;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<BaseAccountDAO>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting BaseAccountDAO's {@code @Inject}-annotated constructor, if required.
 * <li>Injecting BaseAccountDAO's {@code @Inject}-annotated fields, if required.
 * <li>Linking dependencies, if requested.
 * </ul>
 *
 * @see javax.inject.Inject
 * @see dagger.MembersInjector
 */
public final class BaseAccountDAO$$InjectAdapter extends Binding<BaseAccountDAO>
        implements MembersInjector<BaseAccountDAO>, Provider<BaseAccountDAO> {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Binding<BaseDAO> baseDAOBinding;

    public BaseAccountDAO$$InjectAdapter() {
        // true marks the binding as a singleton, in line with the @Singleton annotation on
        // BaseAccountDAO, so the graph reuses one instance instead of building a new one per
        // request.
        super("com.oblatia.youzijie.common.dao.BaseAccountDAO", "members/com.oblatia.youzijie.common.dao.BaseAccountDAO", true, BaseAccountDAO.class);
    }

    @Override
    public void attach(Linker linker) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 1848)) {
                PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 1848);
                return;
            }
        }
        // The plain key asks for a full binding, so the graph may construct the BaseDAO itself,
        // unlike the members-only keys in the controller adapters.
        baseDAOBinding = (Binding<BaseDAO>) linker.requestBinding("com.oblatia.sdk.common.database.BaseDAO", BaseAccountDAO.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1849)) {
                PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1849);
                return;
            }
        }
        injectMembersBindings.add(baseDAOBinding);
    }

    @Override
    public BaseAccountDAO get() {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 1850)) {
                return (BaseAccountDAO) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 1850);
            }
        }
        // The @Inject constructor takes no arguments, so the field is the only thing left to
        // inject.
        BaseAccountDAO result = new BaseAccountDAO();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(BaseAccountDAO object) {
        if (changeQuickRedirect != null) {
            if (PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 1851)) {
                PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 1851);
                return;
            }
        }
        object.baseDAO = baseDAOBinding.get();
    }
}
