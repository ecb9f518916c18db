/*
 * Pins the url rules of DomainManager case by case, with fresh instances in each test. The cases
 * are host matching against its own domains, plain-http intranet addresses, local file pages and
 * domains added at run time.
 */
package com.oblatia.framework.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which urls count as the app's own (they get the common headers and the secure mode).
 */
@RunWith(RobolectricTestRunner.class)
public class DomainManagerTest {

    @Test
    public void ownDomainsAndTheirSubdomainsOnly() {
        DomainManager manager = new DomainManager();
        assertTrue(manager.isAppDomainUrl("https://appdomain1.example/v2/list"));
        assertTrue(manager.isAppDomainUrl("https://api.appdomain1.example/v2/list"));
        // An extra leading letter does not make a subdomain, so the match works on whole
        // dot-separated labels, not on a plain string suffix.
        assertFalse(manager.isAppDomainUrl("https://xappdomain1.example/v2/list"));
        // The own domain followed by more labels is a different host.
        assertFalse(manager.isAppDomainUrl("https://appdomain1.example.evil.test/"));
        assertFalse(manager.isAppDomainUrl(null));
    }

    @Test
    public void intranetHostsOnlyOverPlainHttp() {
        DomainManager manager = new DomainManager();
        assertTrue(manager.isAppDomainUrl("http://192.168.1.20:8080/api"));
        // The same private address over https is refused.
        assertFalse(manager.isAppDomainUrl("https://192.168.1.20/api"));
        // A host that starts with 10 but is not an IP address is not treated as an intranet host.
        assertFalse(manager.isAppDomainUrl("http://10.example.test/api"));
    }

    @Test
    public void otherSchemesOnlyForLocalPages() {
        DomainManager manager = new DomainManager();
        assertTrue(manager.isAppDomainUrl("file:///android_asset/protocol.htm"));
        // The domain appearing in the path does not count; only the host is judged.
        assertFalse(manager.isAppDomainUrl("ftp://files.test/appdomain1.example/list"));
    }

    @Test
    public void addedDomainsCountUnlessDisabled() {
        DomainManager manager = new DomainManager();
        manager.addDomain("partner.test");
        assertTrue(manager.isAppDomainUrl("https://m.partner.test/page"));

        DomainManager disabled = new DomainManager();
        disabled.setEnabled(false);
        disabled.addDomain("other.test");
        assertFalse(disabled.isAppDomainUrl("https://other.test/page"));
    }
}
