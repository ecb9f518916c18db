package cn.wh.auth;

import android.app.Activity;
import cn.wh.auth.bean.WParams;

/**
 * Stand-in for the cn.wh.auth identity SDK: no sign-in service here.
 * <p>
 * Identity check through the identity app, which is not on this device.
 */
public class WAuthService {
    private final Activity activity;
    private final WParams params;

    public WAuthService(Activity activity, WParams params) {
        this.activity = activity;
        this.params = params;
    }

    public void getAuthFromIntent() {
        throw new IllegalStateException("identity app not installed");
    }
}
