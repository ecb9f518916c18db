/*
 * Supplies the four manager dependencies of CommunityJumpListener through Dagger's Binding,
 * MembersInjector and Provider contracts. The linker first calls attach, which resolves each
 * dependency's binding from its key string. getDependencies then reports those bindings so the
 * graph can link them. Finally, get or injectMembers pulls an instance from each binding and
 * assigns it to the listener's fields. attach must run before either injection method, because
 * until then the binding fields are null.
 */
package com.oblatia.youzijie.proxy;

import com.velmefen.seeyou.message.manager.MsgManager;
import com.oblatia.youzijie.manager.GlobalJumpManager;
import com.oblatia.youzijie.user.manager.AccountManager;
import com.oblatia.youzijie.user.manager.my.AppConfigurationManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CommunityJumpListener$$InjectAdapter extends Binding<CommunityJumpListener>
	implements MembersInjector<CommunityJumpListener>, Provider<CommunityJumpListener> {
private Binding<AccountManager> accountManager;
private Binding<MsgManager> messageManager;
private Binding<GlobalJumpManager> globalJumpManager;
private Binding<AppConfigurationManager> mAppConfigurationManager;

public CommunityJumpListener$$InjectAdapter() {
	// The two keys register this adapter both as a provider and as a members injector;
	// NOT_SINGLETON means each get call builds a fresh listener.
	super("com.oblatia.youzijie.proxy.CommunityJumpListener", "members/com.oblatia.youzijie.proxy.CommunityJumpListener", NOT_SINGLETON, CommunityJumpListener.class);
}

@SuppressWarnings("unchecked")
@Override public void attach(Linker linker) {
	accountManager = (Binding<AccountManager>)linker.requestBinding("com.oblatia.youzijie.user.manager.AccountManager", CommunityJumpListener.class, getClass().getClassLoader());
	messageManager = (Binding<MsgManager>)linker.requestBinding("com.velmefen.seeyou.message.manager.MsgManager", CommunityJumpListener.class, getClass().getClassLoader());
	globalJumpManager = (Binding<GlobalJumpManager>)linker.requestBinding("com.oblatia.youzijie.manager.GlobalJumpManager", CommunityJumpListener.class, getClass().getClassLoader());
	mAppConfigurationManager = (Binding<AppConfigurationManager>)linker.requestBinding("com.oblatia.youzijie.user.manager.my.AppConfigurationManager", CommunityJumpListener.class, getClass().getClassLoader());
}

@Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
	// All four go into injectMembersBindings and none into getBindings, because the listener is
	// built with its no-argument constructor.
	injectMembersBindings.add(accountManager);
	injectMembersBindings.add(messageManager);
	injectMembersBindings.add(globalJumpManager);
	injectMembersBindings.add(mAppConfigurationManager);
}

@Override public CommunityJumpListener get() {
	// Construction and field injection are separate steps, so the new listener is filled through
	// the same injectMembers path that outside callers use.
	CommunityJumpListener result = new CommunityJumpListener();
	injectMembers(result);
	return result;
}

@Override public void injectMembers(CommunityJumpListener object) {
	// Assigns the fields directly, so they must stay visible to this package; each get call asks
	// the binding for an instance.
	object.accountManager = accountManager.get();
	object.messageManager = messageManager.get();
	object.globalJumpManager = globalJumpManager.get();
	object.mAppConfigurationManager = mAppConfigurationManager.get();
}

}
