/*
 * Dagger 1 binding for MyMsgActivity. attach() asks the linker for the MyMsgController binding and
 * for the members binding of MsgBaseActivity, and getDependencies reports both as member-injection
 * dependencies. Injection sets myMsgController and then hands the same object to the base-class
 * binding so inherited members are injected too. get() and createInstance build a fresh activity
 * and inject it; attach() must have run before any injection, since the two binding fields start
 * out null.
 */
package com.velmefen.seeyou.message.ui;

import com.velmefen.seeyou.message.app.MyMsgController;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger binding that creates {@link MyMsgActivity} and injects its members.
 */
public final class MyMsgActivity$$InjectAdapter extends Binding implements MembersInjector, Provider {
	private Binding<MyMsgController> myMsgControllerBinding;

	private Binding<MsgBaseActivity> msgBaseActivityBinding;


    public MyMsgActivity$$InjectAdapter() {
        // Arguments are the provider key, the members key, false for not a singleton, and the
        // class that requires the binding.
        super("com.velmefen.seeyou.message.ui.MyMsgActivity", "members/com.velmefen.seeyou.message.ui.MyMsgActivity", false, MyMsgActivity.class);
    }

    @Override
    public void attach(Linker linker) {
        myMsgControllerBinding = (Binding<MyMsgController>) linker.requestBinding("com.velmefen.seeyou.message.app.MyMsgController", MyMsgActivity.class, getClass().getClassLoader());
        // The trailing false and true tell the linker the base class need not have injections of
        // its own and may come from a library.
        msgBaseActivityBinding = (Binding<MsgBaseActivity>) linker.requestBinding("members/com.velmefen.seeyou.message.ui.MsgBaseActivity", MyMsgActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        injectMembersBindings.add(myMsgControllerBinding);
        injectMembersBindings.add(msgBaseActivityBinding);
    }

    @Override
    public Object get() {
        return createInstance();
    }

    @Override
    public void injectMembers(Object object) {
        injectFields((MyMsgActivity) object);
    }

    public MyMsgActivity createInstance() {
        MyMsgActivity result = new MyMsgActivity();
        injectFields(result);
        return result;
    }

    public void injectFields(MyMsgActivity object) {
        object.myMsgController = myMsgControllerBinding.get();
        // Base members are injected after this class's own field.
        msgBaseActivityBinding.injectMembers(object);
    }
}
