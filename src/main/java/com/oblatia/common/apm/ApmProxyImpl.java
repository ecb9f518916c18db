/*
 * Builds the APM agent and starts it through AspectJ. A static join point that describes the
 * ApmAgent.start(Context) call is prepared once. startApm then configures an agent and packs the
 * agent, the context and a runtime join point into a closure. That closure goes to the aspect,
 * whose advice reaches startAgentWithContext when it runs the closure.
 */
package com.oblatia.common.apm;

import android.content.Context;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.common.apm.controller.ApmAgent;
import com.oblatia.common.apm.core.Proguard;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.ui.biz.BizHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Proguard
public class ApmProxyImpl {

    /**
     * Filled once by the static initializer before any startApm call, then reused for every join
     * point that startApm builds.
     */
    private static JoinPoint.StaticPart startCallPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ApmProxyImpl.java", ApmProxyImpl.class);
        startCallPart = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "start", "com.oblatia.common.apm.controller.ApmAgent", "android.content.Context",
                        "context", "", "void"), 31);
    }

    public static void startApm() {
        Context context = QuavolixFramework.getContext();
        // Debug is the inverse of the product flag. A non-product config therefore turns test mode
        // on and TCP off, and a product config does the reverse.
        boolean debug = !ConfigManager.getInstance(QuavolixFramework.getContext()).isProduct();
        ApmAgent agent = ApmAgent.create("" + BizHelper.getInstance().getAppId())
                .setDebug(debug)
                .setUseTcp(!debug);
        JoinPoint joinPoint = Factory.makeJP(startCallPart, null, agent, context);
        // The agent is started only through the closure handed to the aspect below, never by
        // calling ApmAgent.start directly here.
        AspectjUtil util = AspectjUtil.aspectOf();
        Object[] state = {agent, context, joinPoint};
        // ApmAgent.start 调用交由切面处理
        util.handleGlobalGetDeviceInfo(new ApmProxyImpl$AjcClosure1(state).linkClosureAndJoinPoint(16));
    }

    static final void startAgentWithContext(ApmAgent agent, Context context, JoinPoint joinPoint) {
        agent.start(context);
    }

}
