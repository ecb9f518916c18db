/*
 * Traces how APIBase builds a request url from a host key and a path. The environment set in
 * ConfigManager picks which host table initHosts loads. With host switching on, a saved switch
 * table maps that host to another base. The framework is initialised and the host implementation
 * is set before any url is read.
 */
package com.oblatia.framework.http.host;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.io.FastPersistenceDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class APIBaseTest {

    /** The app's host table: production and test hosts for one key. */
    private static class Hosts implements IHostImpl {
        public void addExtraHosts(Map<String, String> hosts) {
        }

        public void addPreProductHosts(Map<String, String> hosts) {
        }

        public void addTestHosts(Map<String, String> hosts) {
            // Only the goods key is defined, in the test table and the product table; the other
            // tables stay empty.
            hosts.put("goods", "http://test-goods.apphost.example");
        }

        public void addProductHosts(Map<String, String> hosts) {
            hosts.put("goods", "https://goods.apphost.example");
        }

        public void addTestQaHosts(Map<String, String> hosts) {
        }

        public void addBaseHosts(Map<String, String> hosts) {
        }

        public void addDevHosts(Map<String, String> hosts) {
        }
    }

    @Test
    public void requestUrlTakesTheHostOfTheSetEnvironmentAndOfTheSwitchTable() {
        Application app = RuntimeEnvironment.getApplication();
        QuavolixFramework.init(app);
        HostConfig.setHostImpl(new Hosts());
        // Key goods with path /v2/list; one instance is read after each change below, so getUrl
        // reflects the current host each time.
        APIBase api = new APIBase("goods", "/v2/list", 0);

        ConfigManager.getInstance(app).setEnvironment(ConfigManager.Environment.PRODUCT);
        // The hosts are reloaded after each environment change and before the url is read.
        HostConfig.initHosts(app);
        assertEquals("https://goods.apphost.example/v2/list", api.getUrl());

        ConfigManager.getInstance(app).setEnvironment(ConfigManager.Environment.TEST);
        HostConfig.initHosts(app);
        assertEquals("http://test-goods.apphost.example/v2/list", api.getUrl());

        HashMap<String, String> switchTable = new HashMap<>();
        switchTable.put("test-goods.apphost.example", "http://127.0.0.1:8080");
        FastPersistenceDAO.save(app, switchTable, HostConfig.HOST_SWITCH_FILE);
        HostConfig.getInstance(app).setHostSwitchOn(true);
        assertEquals("http://127.0.0.1:8080/v2/list", api.getUrl());
    }
}
