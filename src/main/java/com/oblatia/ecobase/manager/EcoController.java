/*
 * Single entry point that other modules use for account and reward features: a lazily created
 * instance keeps a context taken from the framework, and each method forwards to the login stub,
 * EcoLogin, EcoEventDispatcher or the router. Login state comes from the user stub in the main app
 * and from BizHelper otherwise. Methods that need a context call getContext, which retries the
 * framework lookup while the stored context is null. Most methods first pass through PatchProxy,
 * which lets a loaded Robust patch replace their body.
 */
package com.oblatia.ecobase.manager;

import android.app.Activity;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.oblatia.dilutions.QuavolixDilutions;
import com.oblatia.ecobase.event.EcoEventDispatcher;
import com.oblatia.ecobase.middleware.EcoLogin;
import com.oblatia.ecobase.protocolshadow.IEcoUserStub;
import com.oblatia.ecobase.statistics.EcoStatisticsManager;
import com.oblatia.framework.common.App;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.views.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 对外接口统一管理类
 */
public class EcoController {
	public static ChangeQuickRedirect changeQuickRedirect;
	
	/**
	 * Null until a context is found; it is filled by the constructor, by getContext or by
	 * getInstance(Context).
	 */
	private Context mContext;
	/**
	 * Created by the first getInstance call and returned by every later one.
	 */
	private static EcoController instance;
	public EcoController() {
		mContext = QuavolixFramework.getContext();
	}

	public Context getContext() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				938, new Class[] {}, Context.class);
		// When a patch handling this method is present in changeQuickRedirect, isSupported is true
		// and the patch's result is returned in place of the code below.
		if (proxyResult.isSupported) {
			return (Context) proxyResult.result;
		}
		// If the framework had no context at construction, the lookup is repeated on each call
		// until it returns one.
		if (mContext == null) {
			mContext = QuavolixFramework.getContext();
		}
		return mContext;
	}

	public static EcoController getInstance () {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, null, changeQuickRedirect, true,
				939, new Class[] {}, EcoController.class);
		if (proxyResult.isSupported) {
			return (EcoController) proxyResult.result;
		}
		if (instance == null) {
			instance = new EcoController();
		}
		return instance;
	}

	/**
	 * The older form, which takes a context: it is kept when the framework had none yet.
	 */
	public static EcoController getInstance(Context context) {
		EcoController controller = getInstance();
		// A context that is already set is never replaced, and the application context is stored,
		// so an Activity passed in is not held by the singleton.
		if (controller.mContext == null && context != null) {
			controller.mContext = context.getApplicationContext();
		}
		return controller;
	}

	public void logout() {
		if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				940, new Class[] {}, Void.TYPE).isSupported) {
			return;
		}
		EcoLogin.getInstance().login();
	}

	/**
	 * 登录
	 */
	public void login() {
		if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				941, new Class[] {}, Void.TYPE).isSupported) {
			return;
		}
		// Uses getContext, so the lookup is retried if the framework context was unavailable at
		// construction.
		ProtocolInterpreter.getDefault().create(IEcoUserStub.class).handleLogin(getContext(), false, null);
	}

	/**
	 * 根据参数登录
	 */
	public void loginWithParams(Map params) {
		if (PatchProxy.proxy(new Object[] { params }, this, changeQuickRedirect, false,
				942, new Class[] { Map.class }, Void.TYPE).isSupported) {
			return;
		}
	    EcoLogin.getInstance().loginWithParams(params);
	}

	/**
	 * 判断是否已经登录
	 */
	public boolean isLogin3() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				943, new Class[] {}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		// The main app asks the login stub resolved by ProtocolInterpreter; any other app build
		// asks BizHelper.
		if (App.isMainApp()) {
			return ProtocolInterpreter.getDefault().create(IEcoUserStub.class).isLogin();
		} else {
			return BizHelper.getInstance().isLogin();
		}
	}

	/**
	 * The older name of isLogin3.
	 */
	public boolean isLogin() {
		return isLogin3();
	}

	/**
	 * 头像
	 */
	public void showAvatar(Activity activity, RoundedImageView iv_avatar) {
		if (PatchProxy.proxy(new Object[] { activity, iv_avatar }, this,
				changeQuickRedirect, false, 944, new Class[] { Activity.class,
						RoundedImageView.class }, Void.TYPE).isSupported) {
			return;
		}
        EcoEventDispatcher.getInstance().dispatchRoundedImage(activity, iv_avatar);
    }

	/**
	 * 昵称
	 */
	public String getUserName() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				945, new Class[] {}, String.class);
		if (proxyResult.isSupported) {
			return (String) proxyResult.result;
		}
		// The name text is resolved by the dispatcher from the current context, not read from
		// UserInfoManager.
		return EcoEventDispatcher.getInstance().getTextFor(getContext());
	}

	public int getCoinCount() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				946, new Class[] {}, Integer.TYPE);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int count = EcoEventDispatcher.getInstance().getCoinCount(getContext());
		return count;
	}

	public int getTaskCount() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				947, new Class[] {}, Integer.TYPE);
		if (proxyResult.isSupported) {
			return (Integer) proxyResult.result;
		}
		int count = EcoEventDispatcher.getInstance().getCoinLimit(getContext());
		return count;
	}

	public void updateCount(int offset) {
		if (PatchProxy.proxy(new Object[] { offset }, this, changeQuickRedirect,
				false, 948, new Class[] { Integer.TYPE }, Void.TYPE).isSupported) {
			return;
		}
		// The offset reaches the dispatcher's notifyContext unchanged; this class applies no sign
		// or range rule to it.
		EcoEventDispatcher.getInstance().notifyContext(getContext(), offset);
	}

	public boolean hasNewEvent() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				949, new Class[] {}, Boolean.TYPE);
		if (proxyResult.isSupported) {
			return (Boolean) proxyResult.result;
		}
		return EcoEventDispatcher.getInstance().isEnabled(getContext());
	}

	public void openTaskDetail() {
		if (PatchProxy.proxy(new Object[] {}, this, changeQuickRedirect, false,
				950, new Class[] {}, Void.TYPE).isSupported) {
			return;
		}
		// The task-detail page is opened, and its page code and event are tracked, only when
		// isLogin3 reports a signed-in user; otherwise only logout() is called.
		if (!isLogin3()) {
			logout();
		} else {
			QuavolixDilutions.getInstance().handleUri("oblatia:///youbi/detail/task");
			// The page code is set first, then the event is tracked with an empty parameter map.
			EcoStatisticsManager.getInstance().setPageCode("017");
			EcoStatisticsManager.getInstance().trackEvent("001000", 0, new HashMap<String, String>());
		}
	}

	public void dispatchEvent(Activity activity, int type, String main, String assist, int offset, String path, int coin) {
		if (PatchProxy.proxy(new Object[] { activity, type, main, assist, offset,
				path, coin }, this, changeQuickRedirect, false, 951,
				new Class[] { Activity.class, Integer.TYPE, String.class,
						String.class, Integer.TYPE, String.class, Integer.TYPE },
				Void.TYPE).isSupported) {
			return;
		}
		// All seven arguments go to the dispatcher exactly as given; nothing is checked here.
		EcoEventDispatcher.getInstance().dispatchEvent(activity, type, main, assist, offset, path, coin);
	}
}
