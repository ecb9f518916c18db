/*
 * Dagger binding for JumperUtil, registered as unscoped (the false argument). Its get() builds
 * each instance through the public no-argument constructor.
 */
package com.velmefen.seeyou.message.util;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class JumperUtil$$InjectAdapter extends Binding implements Provider {
	@Override
	public Object get() {

		return newInstance();
	}

	public JumperUtil$$InjectAdapter() {
		super("com.velmefen.seeyou.message.util.JumperUtil", "members/com.velmefen.seeyou.message.util.JumperUtil", false, JumperUtil.class);
	}

	public JumperUtil newInstance() {
		return new JumperUtil();
	}
}
