/*
 * Builds the third-party account service for an activity by routing SocialService.prepare through
 * AspectjUtil.handleSDKInit. The static block builds the join-point static part once.
 * createSocialService then makes a join point, packs it into a SocialServiceProxy$AjcClosure1 and
 * passes the linked closure to the aspect. The result is cast to SocialService before
 * getUMSocialService is read.
 */
package com.oblatia.youzijie.proxy;

import android.app.Activity;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.support.LocalSocialService;
import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 第三方账户授权 管理类
 */
public class SocialServiceProxy implements LocalSocialService {
    @Override
    public Object createSocialService(Activity activity) {
        try {
            SocialService socialService = SocialService.getInstance();
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, socialService, activity);
            AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
            // This order must match the casts in SocialServiceProxy$AjcClosure1.run.
            Object[] state = {this, socialService, activity, joinPoint};
            // 经由切面调用 prepare
            return ((SocialService) aspectjUtil.handleSDKInit(new SocialServiceProxy$AjcClosure1(state)
                    .linkClosureAndJoinPoint(4112))).getUMSocialService();
        } catch (Throwable throwable) {
            // Any throwable, checked or not, leaves unchanged through rethrow. The throw keyword
            // only satisfies the compiler, because rethrow never returns.
            throw rethrow(throwable);
        }
    }

    static final SocialService prepareService(SocialServiceProxy ajc$this, SocialService socialService, Activity activity, JoinPoint ajc$thisJoinPoint){
        return socialService.prepare(activity);
    }
    /**
     * Stays null until the static block below runs, which happens before any instance method can
     * build a join point.
     */
    private static JoinPoint.StaticPart staticPart = null;
    static {
        initJoinPoints();
    }
    private static void initJoinPoints() {
        Factory factory = new Factory("SocialServiceProxy.java", SocialServiceProxy.class);
        // Describes prepare as a method call taking one Activity named activity and returning
        // SocialService. Every join point made in createSocialService shares this static part.
        staticPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "prepare", "com.oblatia.framework.share.SocialService", "android.app.Activity", "activity", "", "com.oblatia.framework.share.SocialService"), 15);
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
