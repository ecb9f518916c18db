/*
 * Coordinates the UI side of the connection. It gives outgoing requests serial ids and passes them
 * to a LocalAgent, and it routes incoming packets and unsent notices through a ResponseDispatcher
 * on a single-thread executor. It also tracks the login status the agent reports. Login is
 * asynchronous: login stores the Transaction, and onLoginDone replies to it later. Status changes
 * drive the lifecycle: logged-in states open the account database, states that won't auto-login
 * trigger reset, and entering or leaving LOGINED notifies SendTaskManager.
 */
package com.qiyukf.nimlib.biz;

import android.os.SystemClock;
import android.text.TextUtils;

import com.qiyukf.basesdk.log.NimLog;
import com.qiyukf.basesdk.utils.TaskExecutor;
import com.qiyukf.nimlib.SDKCache;
import com.qiyukf.nimlib.SDKState;
import com.qiyukf.nimlib.biz.handler.ResponseDispatcher;
import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.biz.response.Response;
import com.qiyukf.nimlib.biz.task.RetryPolicy;
import com.qiyukf.nimlib.biz.task.SendRequestTask;
import com.qiyukf.nimlib.biz.task.SendTask;
import com.qiyukf.nimlib.biz.task.SendTaskManager;
import com.qiyukf.nimlib.database.NimDatabases;
import com.qiyukf.nimlib.invocation.InvocationManager;
import com.qiyukf.nimlib.invocation.NotificationCenter;
import com.qiyukf.nimlib.invocation.Transaction;
import com.qiyukf.nimlib.ipc.LocalAgent;
import com.qiyukf.nimlib.ipc.model.PacketData;
import com.qiyukf.nimlib.ipc.model.StatusChangeData;
import com.qiyukf.nimlib.push.packet.pack.Unpack;
import com.qiyukf.nimlib.sdk.StatusCode;
import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.nimlib.session.MessageManager;
import com.qiyukf.unicorn.api.SavePowerConfig;

import java.util.ArrayList;

public class UICore {

    private static final String NAME = "Response";
    /**
     * This is 10 seconds in milliseconds, measured with SystemClock.elapsedRealtime, so
     * agent.checkIPCState runs at most once per interval.
     */
    private static final long INTERVAL = 10 * 1000;

    private static UICore instance;
    private static long checkTime;

    // invocation
    private Transaction loginTrans;

    private SendTaskManager sendTaskManager = new SendTaskManager();

    private TaskExecutor responseExecutor = new TaskExecutor(NAME, TaskExecutor.singleThreadConfig, false);

    /**
     * This needs responseExecutor and sendTaskManager already built. Field initializers run in
     * textual order, so moving this line above them would pass null.
     */
    private ResponseDispatcher responseDispatcher = new ResponseDispatcher(false, responseExecutor, sendTaskManager);

    /**
     * The context is taken from SDKCache once, when the singleton is first created.
     */
    private LocalAgent agent = new LocalAgent(SDKCache.getContext());

    /**
     * Holds the last status applied by onStatus. onStatus relies on it still holding the old value
     * while it compares against the new one.
     */
    private StatusCode status = StatusCode.UNLOGIN;

    private void closeDatabase() {
        NimDatabases.getInstance().close();
    }

    /**
     * Synchronized so that onLoginDone, onStatus and startup never open the database twice.
     * Without an account there is nothing to open.
     */
    private synchronized void openDatabase() {
        if (TextUtils.isEmpty(SDKCache.getAccount())) {
            return;
        }

        if (!NimDatabases.getInstance().opened()) {
            NimDatabases.getInstance().open(SDKCache.getContext(), SDKCache.getAccount());
        }
    }

    private void reset() {
        shutdown();
        startup();
    }

    public static UICore sharedInstance() {
        if (instance == null) {
            synchronized (UICore.class) {
                if (instance == null) {
                    instance = new UICore();
                }
            }
        }
        return instance;
    }

    /**
     * Returns whether the task was accepted. Ids come from SerialIdGenerator.get(false), so they
     * are 1000 or above. A task with timeout > 0 is pended, and pend's answer decides the result;
     * any other task succeeds only if the client is online now. Offline with timeout 0: isAdded
     * stays null, ret is false and onUnsent(415) fires. Offline with timeout 5000: ret is pend's
     * result even though nothing is sent now.
     */
    public boolean addSendTask(SendTask task) {
        if (task == null) {
            return false;
        }

        final Request req = task.getRequest();

        short serialId = SerialIdGenerator.get(false);
        req.getPacketHeader().setSerialId(serialId);

        Boolean isAdded = null;
        // Status is read once, so the send decision and the fallback return value agree.
        boolean isOnline = SDKState.getStatus() == StatusCode.LOGINED;
        if (task.getTimeout() > 0) {
            isAdded = sendTaskManager.pend(task);
        }

        checkIPCState();

        if (isOnline) {
            PacketData packet = new PacketData(req);
            agent.send(packet);
        }

        // A null isAdded means the task was not pended.
        boolean ret = isAdded == null ? isOnline : isAdded;
        if (!ret) {
            task.onUnsent((short) 415);
        }

        return ret;
    }

    public void changeSaverMode(int mode) {
        agent.changeSaverMode(mode);
    }

    public void checkIPCState() {
        long now = SystemClock.elapsedRealtime();
        if (now - checkTime > INTERVAL) {
            checkTime = now;
            agent.checkIPCState();
        }
    }

    /*
     * invocation
     */

    public void login(Transaction trans, LoginInfo loginInfo) {
        // Already logged in: reply at once with the cached auth info and skip the agent.
        if (SDKState.getStatus() == StatusCode.LOGINED) {
            trans.setSuccess(SDKCache.getAuthInfo());
            InvocationManager.reply(trans);
        } else {
            SDKCache.setAuthInfo(loginInfo);
            // Kept until onLoginDone replies to it.
            loginTrans = trans;

            agent.login(loginInfo);
        }
    }

    public void logout() {
        // Cleared first, so a late onLoginDone cannot reply to a login that this logout abandoned.
        loginTrans = null;

        agent.logout();

        SDKState.setStatus(StatusCode.UNLOGIN);

        // Tears down and restarts the executor and task manager, clears auth info and cached
        // messages, and closes the database before trying to reopen it.
        reset();
    }

    /**
     * Only 200 counts as success here: the database opens and the auth info is the reply. Any
     * other code clears the stored auth info. Nulling loginTrans afterwards limits each login to
     * one reply.
     */
    public void onLoginDone(short result) {
        if (loginTrans != null) {
            loginTrans.setResult(result);
            if (result == 200) {
                openDatabase();
                loginTrans.setReply(SDKCache.getAuthInfo());
            } else {
                SDKCache.setAuthInfo(null);
            }
            InvocationManager.reply(loginTrans);
            loginTrans = null;
        }
    }

    public void onOnlineClients(ArrayList<OnlineClientImpl> clients) {
        SDKState.setClients(clients);
        NotificationCenter.notifyOtherClients(clients);
    }

    /**
     * Rebuilds a Response.Raw from the IPC data. A packet without a body leaves raw.body null.
     */
    public void onReceive(PacketData data) {
        Response.Raw raw = new Response.Raw();
        raw.header = data.getHeader();
        if (data.getBody() != null) {
            raw.body = new Unpack(data.getBody());
        }
        responseDispatcher.dispatchPacket(raw);
    }

    public void onRequestUnsent(Response.Raw raw) {
        responseDispatcher.dispatchPacket(raw);
    }

    public void onStatus(StatusChangeData data) {
        SDKState.setKickedClientType(data.kickedClientType);
        // Auth info is set before status handling, so a reset triggered below clears it again.
        SDKCache.setAuthInfo(data.loginInfo);

        NimLog.i("uicore", "set status from " + status + " to " + data.status);

        // A CONNECTING or LOGINING report while already LOGINED is ignored entirely. For example,
        // with status LOGINED and data.status CONNECTING, nothing changes and no listener is told.
        if (!((data.status == StatusCode.CONNECTING || data.status == StatusCode.LOGINING) &&
                status == StatusCode.LOGINED)) {
            SDKState.setStatus(data.status);

            if (data.status.logined()) {
                openDatabase();
            } else if (data.status.wontAutoLogin()) {
                reset();
            } else if (loginTrans != null && !status.shouldReLogin() && data.status.shouldReLogin()) {
                onLoginDone((short) 415);
            }

            // This compares against the old status, so it must run before the assignment on the
            // notify line. Losing login tells sendTaskManager the connection broke. A fresh
            // arrival at LOGINED, not a repeat, calls onLogin.
            if (status.logined() && !data.status.logined()) {
                sendTaskManager.onConnectionBroken();
            } else if (status != data.status && data.status == StatusCode.LOGINED) {
                sendTaskManager.onLogin();
            }

            // The assignment stores the new status and passes it to listeners in one step.
            NotificationCenter.notifyOnlineStatus(status = data.status);
        }
    }

    public Request retrieveRequest(Response response) {
        return sendTaskManager.retrieveRequest(response);
    }

    public boolean sendRequest(Request req) {
        return sendRequest(req, RetryPolicy.DEFAULT);
    }

    public void shutdown() {
        SDKCache.setAuthInfo(null);
        MessageManager.getInstance().clear();
        responseExecutor.shutdown();
        sendTaskManager.shutdown();
        closeDatabase();
    }

    /**
     * Reverses shutdown: the executor and task manager restart before the database reopens.
     */
    public void startup() {
        responseExecutor.startup();
        sendTaskManager.startup();
        openDatabase();
    }

    public void updateSavePowerConfig(SavePowerConfig config) {
        agent.updateSavePowerConfig(config);
    }

    public boolean sendRequest(Request req, RetryPolicy retry) {
        // Wraps the request in a SendRequestTask so it takes the same id, pend and send path as
        // any other task.
        return addSendTask(new SendRequestTask(req, retry));
    }

}
