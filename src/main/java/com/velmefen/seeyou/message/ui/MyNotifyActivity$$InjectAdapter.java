/*
 * Dagger 1 binding that builds MyNotifyActivity with its no-argument constructor and fills its
 * injected fields. The linker calls attach first to resolve the controller binding and the members
 * binding of MsgBaseActivity. get and injectMembers depend on those fields, so they must not run
 * before attach.
 */
package com.velmefen.seeyou.message.ui;

import com.velmefen.seeyou.message.app.MyNotifyController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link dagger.internal.Binding Binding}<{@link MyNotifyActivity}>
 * which creates instances of {@link com.velmefen.seeyou.message.ui.MyNotifyActivity}
 * and injects their members.
 */
public final class MyNotifyActivity$$InjectAdapter extends Binding<MyNotifyActivity>
        implements MembersInjector<MyNotifyActivity>, Provider<MyNotifyActivity> {
    private Binding<MyNotifyController> controllerBinding;

    private Binding<MsgBaseActivity> baseBinding;

    public MyNotifyActivity$$InjectAdapter() {
        // Registers under both the provided key and the members/ key, not as a singleton, so each
        // get builds a new activity.
        super("com.velmefen.seeyou.message.ui.MyNotifyActivity", "members/com.velmefen.seeyou.message.ui.MyNotifyActivity", false, MyNotifyActivity.class);
    }

    @Override
    public MyNotifyActivity get() {
        MyNotifyActivity result = new MyNotifyActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(MyNotifyActivity object) {
        // Sets the subclass's own field first, then delegates to the superclass's members binding
        // so MsgBaseActivity's injected fields are filled too.
        object.myNotifyController = controllerBinding.get();
        baseBinding.injectMembers(object);
    }

    @Override
    public void attach(Linker linker) {
        controllerBinding = (Binding<MyNotifyController>) linker.requestBinding("com.velmefen.seeyou.message.app.MyNotifyController", MyNotifyActivity.class, getClass().getClassLoader());
        baseBinding = (Binding<MsgBaseActivity>) linker.requestBinding("members/com.velmefen.seeyou.message.ui.MsgBaseActivity", MyNotifyActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Both bindings go only into the members set, because construction itself needs no
        // injected arguments.
        injectMembersBindings.add(controllerBinding);
        injectMembersBindings.add(baseBinding);
    }
}
