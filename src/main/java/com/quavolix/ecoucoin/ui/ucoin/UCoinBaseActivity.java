/*
 * Base for the coin screens. On create it subscribes the activity to EventBus when configSwitch is
 * present and isEnabled(1) is true, and on destroy it unsubscribes under the same condition before
 * the base teardown. It also styles the common title bar's background and title color through
 * SkinEngine.
 */
package com.quavolix.ecoucoin.ui.ucoin;

import android.os.Bundle;

import com.quavolix.ecoucoin.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.app.common.skin.SkinEngine;
import com.oblatia.ecobase.ui.EcoBaseActivity;

import de.greenrobot.event.EventBus;

public abstract class UCoinBaseActivity extends EcoBaseActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 356, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(bundle);
        initComponent();
    }

    /**
     * Runs from onCreate after super.onCreate; the isRegistered check keeps a repeated call from
     * registering the activity a second time.
     */
    public void initComponent() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 357, new Class[0], Void.TYPE).isSupported) {
            return;
        } else if (this.configSwitch == null || !this.configSwitch.isEnabled(1)) {
        } else {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    public void initTitleColor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 358, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        SkinEngine.getInstance().setViewBackground(this, this.titleBarCommon, R.drawable.apk_default_titlebar_bg);
        SkinEngine.getInstance().setTextColor(this, this.titleBarCommon.getTvTitle(), R.color.top_tab_text_color_nor);
    }

    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 359, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Unsubscribes before super.onDestroy, so no event is delivered to the activity during or
        // after the base teardown.
        if (this.configSwitch != null && this.configSwitch.isEnabled(1) && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
