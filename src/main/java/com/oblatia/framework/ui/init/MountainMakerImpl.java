/*
 * Supplies task submission and host lookup: tasks go to TaskManager by dispatcher and task name.
 * getHost looks up a base URL in HostConfig.hostMap, passes any hit through
 * AppHost.replaceHostFromSwitch, and returns null when no lookup finds an entry.
 */
package com.oblatia.framework.ui.init;

import com.oblatia.framework.http.host.HostConfig;
import com.oblatia.framework.ui.http.AppHost;
import com.oblatia.sdk.common.http.mountain.IMountainMaker;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.StringUtils;

public class MountainMakerImpl implements IMountainMaker{

    @Override
    public void submitTask(String execute_dispatcher_name, String task_name, Runnable run) {
        TaskManager.getInstance().submitLocalNamed(execute_dispatcher_name, task_name, run);
    }

    @Override
    public String getHost(String baseHost) {
        String url = HostConfig.hostMap.get(baseHost);
        // 未找到 http 地址时改用 https 地址查找
        if(StringUtils.isEmpty(url) && baseHost.startsWith("http://")){
            String newBase = baseHost.replaceAll("http://","https://");
            url = HostConfig.hostMap.get(newBase);
        }
        if (url != null) {
            url = AppHost.replaceHostFromSwitch(url);
        }
        return url;
    }

}
