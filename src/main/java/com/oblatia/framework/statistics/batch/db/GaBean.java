/*
 * Holds one analytics event as a database row and turns it into a serializable GaRemote for
 * upload. The createBean overloads all end in the three-argument version, which fills the bean
 * from app-wide singletons: session, network type, user id, page path, mode, main tab, history,
 * and the A/B test and FrameworkDocker values. convertRemote copies the stored fields across one
 * by one. It also parses the attributes JSON string into an object and reads the socket status at
 * the moment of conversion, not when the event was created.
 */
package com.oblatia.framework.statistics.batch.db;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.GaTaskUtil;
import com.oblatia.framework.abtest.ABTestDocker;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.meetyouwatcher.QuavolixWatcher;
import com.oblatia.framework.protocol.interfaces.IGaTcp;
import com.oblatia.framework.statistics.apm.controller.SessionCreator;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.database.BaseDO;
import com.oblatia.sdk.core.NetWorkStatusUtils;

import java.io.Serializable;
import java.util.HashMap;

public class GaBean extends BaseDO {

    /**
     * Epoch milliseconds; createBean(Context) takes it from System.currentTimeMillis(), and the
     * other overloads use the caller's value.
     */
    public long timestamp = 0;

    /**
     * Filled through an int cast of the user id from FrameworkDocker.
     */
    public int uid;

    /**
     * Left null unless ABTestDocker returns a non-empty value.
     */
    public String isol;

    // 页面path
    public String path;

    //当前session的id
    public String sessionId;

    public String source;

    /**
     * Network type code from NetWorkStatusUtils.getNetType.
     */
    public int apn;

    // 传入的自定义值
    public String attributes;

    // 可选序号
    public String _order;

    public int mode;

    public String mode2;

    public String maintab;

    public String history;

    public String exp;


    // 宝宝标识
    public String bbid;

    // 宝宝标识day
    public String bbday;

    /**
     * Stored as 0 or 1 and matched by GaDAO.getGaList. createBean never sets it, so it stays 0
     * unless a caller assigns it.
     */
    public int isTcpHost;
    public static GaBean createBean(Context context) {
        return createBean(context, System.currentTimeMillis());
    }

    /**
     * Without params, maintab always comes from the activity watcher.
     */
    public static GaBean createBean(Context context, long ts) {
        return createBean(context, ts, null);
    }

    /**
     * Everything runs inside one try block. If any step throws, the fields after it keep their
     * defaults, yet the partly filled bean is still returned rather than null.
     */
    public static GaBean createBean(Context context, long ts, HashMap<String, Object> params) {
        GaBean gaBean = new GaBean();
        try {
            gaBean.sessionId = SessionCreator.getInstance().getId();
            gaBean.timestamp = ts;
            gaBean.apn = NetWorkStatusUtils.getNetType(context);
            gaBean.uid = (int) FrameworkDocker.getInstance().getUserId();
            gaBean.source = ChannelUtil.getPagePath();
            gaBean.mode = FrameworkDocker.getInstance().getMode();
            // A "maintab" key in params overrides the watcher, even when its value is null. A
            // non-String value makes the cast throw, and the catch then falls back to the watcher.
            try {
                if (params != null && params.containsKey("maintab")) {
                    gaBean.maintab = (String) params.get("maintab");
                } else {
                    gaBean.maintab = QuavolixWatcher.getInstance().getActivityWatcher().getMainTab();
                }
            } catch (Exception e) {
                e.printStackTrace();
                gaBean.maintab = QuavolixWatcher.getInstance().getActivityWatcher().getMainTab();
            }
            gaBean.history = GaTaskUtil.getHistory();
            String exp = ABTestDocker.getInstance().getExp();
            String isol = ABTestDocker.getInstance().getIsol();
            // Empty strings are skipped so these fields stay null instead of "", and the same
            // holds for mode2, bbid and bbday below.
            if (!TextUtils.isEmpty(exp)) {
                gaBean.exp = exp;
            }
            if (!TextUtils.isEmpty(isol)) {
                gaBean.isol = isol;
            }

            String mode2 = FrameworkDocker.getInstance().getMode2();
            String bbid = FrameworkDocker.getInstance().getBBID();
            String bbDay = FrameworkDocker.getInstance().getBbDay();
            if (!TextUtils.isEmpty(mode2)) {
                gaBean.mode2 = mode2;
            }
            if (!TextUtils.isEmpty(bbid)) {
                gaBean.bbid = bbid;
            }
            if (!TextUtils.isEmpty(bbDay)) {
                gaBean.bbday = bbDay;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gaBean;
    }

    public GaRemote convertRemote() {
        GaRemote remote = new GaRemote();
        try {
            // Turns the stored string into fastjson maps or lists. A parse failure is caught,
            // which leaves attributes null without stopping the copy.
            remote.attributes = JSON.parse(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Queried live from the TCP protocol, so two conversions of the same bean can differ.
            remote.socketStatus = ProtocolInterpreter.getDefault().create(IGaTcp.class).getSocketStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        remote.timestamp = this.timestamp;
        remote.uid = this.uid;
        remote.apn = this.apn;
        remote.path = this.path;
        remote.session_id = this.sessionId;
        remote.source = this.source;
        remote.order = this._order;
        remote.mode = this.mode;
        remote.maintab = this.maintab;
        remote.history = this.history;
        remote.exp = this.exp;
        remote.isol = this.isol;
        remote.mode2 = this.mode2;
        remote.bbid = this.bbid;
        remote.bbday = this.bbday;
        return remote;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing GaBean and is built through
     * convertRemote. Its field names differ from the bean's (session_id, order), which are the
     * names the upload payload carries.
     */
    public class GaRemote implements Serializable {
        public long timestamp = 0;

        public int uid;

        // 页面path
        public String path;

        public String isol;

        //当前session的id
        public String session_id;

        public String source;

        public int apn;

        // 传入的自定义值
        public Object attributes;

        // 可选序号
        public String order;

        public int mode;

        public String mode2;

        public String maintab;

        public String history;

        public String exp;

        // 宝宝标识
        public String bbid;

        // 宝宝baby DAY
        public String bbday;

        public int socketStatus;
    }
}
