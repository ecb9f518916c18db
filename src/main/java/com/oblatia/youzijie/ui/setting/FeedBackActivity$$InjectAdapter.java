/*
 * Dagger 1 binding for FeedBackActivity that can both create an instance and fill in its injected
 * members. The linker calls attach first, so the two dependency bindings are looked up before get
 * or injectMembers read them. getDependencies then reports both for graph validation.
 */
package com.oblatia.youzijie.ui.setting;

import com.oblatia.youzijie.controller.my.FeedBackControllerNew;
import com.oblatia.youzijie.ui.base.BaseUserActivity;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class FeedBackActivity$$InjectAdapter extends Binding<FeedBackActivity> implements MembersInjector<FeedBackActivity>, Provider<FeedBackActivity> {
	/**
	 * Resolved in attach; supplies the value stored in the activity's feedBackControllerNew field.
	 */
	private Binding<FeedBackControllerNew> feedBackControllerBinding;
	/**
	 * Members-injection binding for the superclass, so fields declared on BaseUserActivity are
	 * injected too.
	 */
	private Binding<BaseUserActivity> activityBinding;

	public FeedBackActivity$$InjectAdapter() {
		// Provide key, members key, false for a non-singleton binding, and the class that requires
		// it.
		super("com.oblatia.youzijie.ui.setting.FeedBackActivity", "members/com.oblatia.youzijie.ui.setting.FeedBackActivity", false, FeedBackActivity.class);
	}

	@Override
	public void attach(Linker linker) {
		feedBackControllerBinding = (Binding<FeedBackControllerNew>) linker.requestBinding("com.oblatia.youzijie.controller.my.FeedBackControllerNew", FeedBackActivity.class, getClass().getClassLoader());
		// The trailing false and true let this superclass binding exist without injectable members
		// of its own.
		activityBinding = (Binding<BaseUserActivity>) linker.requestBinding("members/com.oblatia.youzijie.ui.base.BaseUserActivity", FeedBackActivity.class, getClass().getClassLoader(), false, true);
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both are members-injection needs; nothing is needed for construction, since get uses the
		// no-argument constructor.
		injectMembersBindings.add(feedBackControllerBinding);
		injectMembersBindings.add(activityBinding);
	}

	@Override
	public FeedBackActivity get() {
		FeedBackActivity result = new FeedBackActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(FeedBackActivity object) {
		object.feedBackControllerNew = feedBackControllerBinding.get();
		// The subclass field is set first, then injection is delegated to the BaseUserActivity
		// binding.
		activityBinding.injectMembers(object);
	}

}
