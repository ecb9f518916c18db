/*
 * Reports AdapterView item clicks with type code 1, using the clicked item view. In debug mode
 * with exposure enabled, it also toasts a label from a bi_viewkey tag. Only calls with exactly
 * four arguments whose second is a View are handled, matching onItemClick(parent, view, position,
 * id).
 */
package com.quavolix.wukong.receiver;

import android.view.View;
import android.widget.AdapterView;

import com.quavolix.anna.plugin.AnnaReceiver;
import com.quavolix.wukong.R;
import com.quavolix.wukong.ViewTreeUtils;
import com.quavolix.wukong.WuKongReceiver;
import com.quavolix.wukong.analytics.util.QuavolixBiViewUtil;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.utils.ToastUtils;
import com.oblatia.sdk.core.StringUtils;

@AnnaReceiver("** onItemClick")
public class OnItemClickReceiver extends WuKongReceiver {
    @Override
    public void onEvent(Object object, Object[] args) {
        if (object == null || args == null)
            return;
        if (object instanceof AdapterView.OnItemClickListener) {
            if (args != null && args.length == 4 && args[1] != null && args[1] instanceof View) {
                ViewTreeUtils.reportClick(1, (View) args[1], null);
                // 曝光调试提示
                if (ConfigManager.isDebug(QuavolixFramework.getContext()) && QuavolixBiViewUtil.exposureEnabled) {
                    // The loop stops at the first View in args. The AdapterView parent at index 0
                    // is itself a View, so when it is non-null its tag is read rather than the
                    // item view's.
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
                            // The second ';'-separated part of the tag is toasted only when it is
                            // non-empty.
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
}
