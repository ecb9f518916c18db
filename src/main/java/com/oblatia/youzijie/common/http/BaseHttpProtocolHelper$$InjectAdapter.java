/*
 * Dagger 1 binding that builds the singleton BaseHttpProtocolHelper and fills its three injected
 * fields. The linker first calls attach to resolve the Context, ConfigManager and BaseAccountDAO
 * bindings. It then calls getDependencies to learn what must be linked. Finally get or
 * injectMembers reads those bindings into the helper's package-private fields. Each public method
 * first offers the call to a Robust patch.
 */
package com.oblatia.youzijie.common.http;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.youzijie.common.dao.BaseAccountDAO;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger 绑定：创建 BaseHttpProtocolHelper 并注入其成员。
 */
public final class BaseHttpProtocolHelper$$InjectAdapter extends Binding<BaseHttpProtocolHelper> implements MembersInjector<BaseHttpProtocolHelper>, Provider<BaseHttpProtocolHelper> {
	/**
	 * Robust patch hook. While it is null, every method runs its normal body.
	 */
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * The three bindings start null and are filled only by attach, so get and injectMembers rely
	 * on attach having run first.
	 */
	private Binding<Context> contextBinding;
	private Binding<ConfigManager> configManagerBinding;
	private Binding<BaseAccountDAO> accountDAOBinding;
	
	
	public BaseHttpProtocolHelper$$InjectAdapter() {
		// Arguments are the provide key, the members key, true to mark the binding as a singleton
		// (matching @Singleton on the helper), and the class that requires it.
		super("com.oblatia.youzijie.common.http.BaseHttpProtocolHelper", "members/com.oblatia.youzijie.common.http.BaseHttpProtocolHelper", true, BaseHttpProtocolHelper.class);
	}
	
    @Override public void attach(Linker linker) {
    	if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{linker}, this, changeQuickRedirect, false, 1856)){
    		PatchProxy.accessDispatchVoid(new Object[]{linker}, this, changeQuickRedirect, false, 1856);
        }else{
		this.contextBinding = (Binding<Context>)linker.requestBinding("android.content.Context", BaseHttpProtocolHelper.class, getClass().getClassLoader());
		this.configManagerBinding = (Binding<ConfigManager>)linker.requestBinding("com.oblatia.framework.config.ConfigManager", BaseHttpProtocolHelper.class, getClass().getClassLoader());
		this.accountDAOBinding = (Binding<BaseAccountDAO>)linker.requestBinding("com.oblatia.youzijie.common.dao.BaseAccountDAO", BaseHttpProtocolHelper.class, getClass().getClassLoader());
    	}
    }
    
	/**
	 * Adds all three bindings to the members set and none to the get set, because the helper is
	 * built through a no-argument constructor and receives everything via field injection.
	 */
	@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1857)){
    		PatchProxy.accessDispatchVoid(new Object[]{getBindings, injectMembersBindings}, this, changeQuickRedirect, false, 1857);
        }else{
      injectMembersBindings.add(contextBinding);
      injectMembersBindings.add(configManagerBinding);
      injectMembersBindings.add(accountDAOBinding);
    }
	}
	
	@Override
	public BaseHttpProtocolHelper get() {
		BaseHttpProtocolHelper result;
    	if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 1858)){
    		result = (BaseHttpProtocolHelper) PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 1858);
        }else{
    		// Constructs first and injects second. A helper returned by the constructor alone
    		// would have null appContext, configManager and accountDAO.
    		result = new BaseHttpProtocolHelper();
		injectMembers(result);
    	}
    	
    	return result;
	}

	@Override
	public void injectMembers(BaseHttpProtocolHelper object) {
		if (changeQuickRedirect != null && PatchProxy.isSupport(new Object[]{object}, this, changeQuickRedirect, false, 1859)){
    		PatchProxy.accessDispatchVoid(new Object[]{object}, this, changeQuickRedirect, false, 1859);
        }else{
		// Assigns the package-private fields directly, which works because the adapter is in the
		// same package as the helper.
		object.appContext = contextBinding.get();
		object.configManager = configManagerBinding.get();
		object.accountDAO = accountDAOBinding.get();
    	}
	}

}
