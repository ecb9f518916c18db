package com.oblatia.framework.ui.flutter;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The Flutter module's "FlutterProtocol": whether it opens a web link itself (true) instead of the
 * web page. Without that module every link stays with the web page.
 */
@ProtocolShadow("FlutterProtocol")
public interface IFlutterProtocol {
    boolean webInterceptor(String url);
}
