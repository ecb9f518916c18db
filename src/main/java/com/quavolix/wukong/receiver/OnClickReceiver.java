/*
 * Reports clicks from View.OnClickListener objects through ViewTreeUtils.reportClickFromArgs with
 * type code 1. When ConfigManager reports debug and exposure is enabled, it also toasts the
 * clicked view's label. A null object fails the instanceof test, so only null arguments need an
 * explicit check.
 */
package com.quavolix.wukong.receiver;

import android.view.View;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.R;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongReceiver;
import com.quavolix.wukong.analytics.util.QuavolixBiViewUtil;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.StringUtils;

@AnnaReceiver("** onClick")
public class OnClickReceiver extends WuKongReceiver {
    @Override
    public void onEvent(Object object, Object[] args) {
        if (args == null)
            return;
        if (object instanceof View.OnClickListener) {
            ViewTreeUtils.reportClickFromArgs(1, args, null);
            // 曝光调试提示
            if (ConfigManager.isDebug(QuavolixFramework.getContext()) && QuavolixBiViewUtil.exposureEnabled) {
                View view = null;
                for (Object object2 : args) {
                    if (object2 instanceof View) {
                        view = (View) object2;
                        break;
                    }
                }
                if (view != null && view.getTag(R.id.bi_viewkey) != null) {
                    String tag = (String) view.getTag(R.id.bi_viewkey);
                    if (StringUtils.isNotEmpty(tag)) {
                        // The bi_viewkey tag is split on ';' and the second part is toasted when
                        // non-empty: "a;b" shows "b", while "a" or "a;" shows nothing.
                        String[] tags = tag.split(";");
                        if (tags.length > 1)
                            if (StringUtils.isNotEmpty(tags[1])) {
                                ToastUtils.showToastDefault(QuavolixFramework.getContext(), tags[1]);
                            }
                    }
                }
            }
        }
    }
}
