/*
 * Fills the host map. It is registered with HostConfig.setHostImpl, and initHosts calls
 * addBaseHosts, then one environment method, then addExtraHosts.
 */
package com.oblatia.framework.http.host;

import java.util.Map;

public interface IHostImpl {

    void addExtraHosts(Map<String, String> hosts);

    void addPreProductHosts(Map<String, String> hosts);

    void addTestHosts(Map<String, String> hosts);

    void addProductHosts(Map<String, String> hosts);

    void addTestQaHosts(Map<String, String> hosts);

    void addBaseHosts(Map<String, String> hosts);

    void addDevHosts(Map<String, String> hosts);
}
