package com.oblatia.framework.ui.protocol;

import com.oblatia.framework.summer.ProtocolInterpreter;

import org.json.JSONObject;

/**
 * The tool applets (/tools/applet/*): each is a React page that the links table lists under its
 * route path (the same keys the web preloader warms up). The call's "uri-call-param" JSON goes
 * over the page's settings, so its "params" become the page's parameters. The applet page carries
 * the mini-tool bar whose menu MiniToolUtil shows.
 */
public class ProtocolToolAppletImp {

    public void appletLife(String param) {
        open("/tools/applet/life", param);
    }

    public void appletCables(String param) {
        open("/tools/applet/cables", param);
    }

    public void appletAstro(String param) {
        open("/tools/applet/astro", param);
    }

    public void appletTask(String param) {
        open("/tools/applet/task", param);
    }

    public void appletHieronYiMa(String param) {
        open("/tools/applet/hieron/yima", param);
    }

    public void appletCalorie(String param) {
        open("/tools/applet/calorie", param);
    }

    private void open(String path, String param) {
        try {
            JSONObject data = param == null ? new JSONObject() : new JSONObject(param);
            ProtocolInterpreter.getDefault().create(RnProtocol.class).jumpRn(path, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
