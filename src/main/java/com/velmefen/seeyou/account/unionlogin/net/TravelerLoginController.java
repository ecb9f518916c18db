/*
 * Offers a lazily created shared controller bound to the framework context. It starts a union
 * login by running a new UnionLoginTask in parallel for the given activity and bean.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.unionlogin.UnionLoginBean;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.base.VelmefenController;

@Deprecated
public class TravelerLoginController extends VelmefenController {

    private static TravelerLoginController instance;
    private Context context;

    public static TravelerLoginController getInstance() {
        // Built on the first call from QuavolixFramework's context; later calls return the same
        // instance.
        if (instance == null) {
            instance = new TravelerLoginController(QuavolixFramework.getContext());
        }
        return instance;
    }

    public TravelerLoginController(Context context) {
        super();
        this.context = context;
    }

    /**
     * 请求密游登陆
     */
    @Deprecated
    public void startUnionLogin(Activity activity, UnionLoginBean bean) {
        (new UnionLoginTask(activity, bean)).executeParallel();
    }

}
