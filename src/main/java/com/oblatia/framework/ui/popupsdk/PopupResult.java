package com.oblatia.framework.ui.popupsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供给各个模块返回的数据 和 回调
 */
public class PopupResult {

    /**
     * 是否弹出窗口
     */
    public boolean isShow = false;

    /**
     * 附加数据，供每个流程传递数据
     */
    public Map<String, Object> data = new HashMap<>();
}
