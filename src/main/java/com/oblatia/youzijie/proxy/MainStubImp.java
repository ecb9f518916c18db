/*
 * Exposes a report call under the protocol name MainStub, passing each id unchanged to
 * RptUtils.reportException.
 */
package com.oblatia.youzijie.proxy;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.youzijie.utils.RptUtils;

@Protocol("MainStub")
public class MainStubImp {

    public void report(String id) {
        RptUtils.reportException(id);
    }
}
