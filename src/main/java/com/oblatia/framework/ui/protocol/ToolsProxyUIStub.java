package com.oblatia.framework.ui.protocol;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The period tools' A/B group for web pages ("/tool/abtest"), answered by the tools module's
 * "ToolsProxyUIStub" protocol; without that module the answer is null.
 */
@ProtocolShadow("ToolsProxyUIStub")
public interface ToolsProxyUIStub {
    String getPeriodToolInnerABString();
}
