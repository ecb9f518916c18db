/*
 * Injects a PomeloUriInterpreter's members for Dagger. attach looks up bindings for MainManager
 * and for UriInterpreter's own members, and getDependencies reports both as members-injection
 * dependencies. injectMembers fills the mainManager field, then runs the UriInterpreter injection
 * on the same object. attach must run before injectMembers, because both bindings start out null.
 */
package com.oblatia.youzijie.utils;

import com.oblatia.framework.uriprotocol.UriInterpreter;
import com.oblatia.youzijie.manager.MainManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PomeloUriInterpreter$$InjectAdapter extends Binding<PomeloUriInterpreter> implements MembersInjector<PomeloUriInterpreter> {
    private Binding<MainManager> mainManagerBinding;
    private Binding<UriInterpreter> uriInterpreterBinding;

    public PomeloUriInterpreter$$InjectAdapter() {
        // The null provider key means this binding only injects members into an instance that
        // already exists and cannot construct one, and it is not a singleton.
        super((String) null, "members/com.oblatia.youzijie.utils.PomeloUriInterpreter", false, PomeloUriInterpreter.class);
    }

    @Override
    public void attach(Linker linker) {
        this.mainManagerBinding = (Binding<MainManager>) linker.requestBinding("com.oblatia.youzijie.manager.MainManager", PomeloUriInterpreter.class, getClass().getClassLoader());
        this.uriInterpreterBinding = (Binding<UriInterpreter>) linker.requestBinding("members/com.oblatia.framework.uriprotocol.UriInterpreter", PomeloUriInterpreter.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(this.mainManagerBinding);
        injectMembersBindings.add(this.uriInterpreterBinding);
    }

    @Override
    public void injectMembers(PomeloUriInterpreter object) {
        object.mainManager = (MainManager) this.mainManagerBinding.get();
        this.uriInterpreterBinding.injectMembers(object);
    }
}
