/*
 * Sets up the push SDK and routes its events into the messaging layer. initPush reads vendor app
 * ids and keys from a Bundle and hands the PushSDK.init call to AspectjUtil's handleSDKInit as a
 * closure plus join point, so in this code init is reached only through that advice.
 * initPushCallback registers a listener that forwards arrived messages to MessageController, turns
 * intent events into a XiaomiProcessor run, and reacts to a new registration id. The single
 * instance comes from getInstance().
 */
package com.oblatia.message.push;

import android.content.Intent;
import android.os.Bundle;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.message.MessageController;
import com.oblatia.message.PushController;
import com.oblatia.pushsdk.PushSDK;
import com.oblatia.pushsdk.PushSDKInitParams;
import com.oblatia.pushsdk.callback.IPushCallback;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.sdk.core.LogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PushWapper {

  private final static String logTag = "PushWapper";
  private static JoinPoint.StaticPart initCallStaticPart = null;

  static {
    // Runs at class load, so initCallStaticPart is set before any initPush call builds a join
    // point from it.
    initStaticParts();
  }

  /**
   * 构建 PushSDK.init 调用的连接点信息
   */
  private static void initStaticParts() {
    Factory factory = new Factory("PushWapper.java", PushWapper.class);
    initCallStaticPart = factory.makeSJP("method-call",
        factory.makeMethodSig("21", "init", "com.oblatia.pushsdk.PushSDK", "com.oblatia.pushsdk.PushSDKInitParams",
            "params", "", "void"), 53);
  }

  private PushWapper() {
  }

  /**
   * 单例
   *
   */
  public static PushWapper getInstance() {
    return Holder.instance;
  }

  /**
   * Loaded on the first getInstance() call, which creates the one instance.
   */
  static class Holder {

    static PushWapper instance = new PushWapper();
  }

  /**
   * Reads the PushMsgModel from the "socket_data" extra and sets the client type before execute(),
   * since the processor puts it into the click intent and uses it as the notification type.
   */
  private void handlePushIntent(int clientType, Intent intent) {
    PushMsgModel model = (PushMsgModel) intent.getSerializableExtra("socket_data");
    MsgProcessor processor = new XiaomiProcessor(QuavolixFramework.getContext(), model);
    ((XiaomiProcessor) processor).setPushClientType(clientType);
    processor.execute();
  }

  public void initPush(Bundle mBundleData) {
    LogUtils.debug("PushSDK", "PushWapper  initPush: --------------");
    try {
      // A missing key yields null and is passed to the builder as is; a null Bundle throws and is
      // caught below.
      String xiaoAppID = mBundleData.getString("xiaomi-appid");
      String xiaoAppKey = mBundleData.getString("xiaomi-appkey");
      String oPPOAppKey = mBundleData.getString("oppo-appkey");
      String oPPOAppSecret = mBundleData.getString("oppo-appsecret");
      PushSDK pushSDK = PushSDK.getInstance();
      PushSDKInitParams params = PushSDKInitParams.builder().xiaomiAppId(xiaoAppID).xiaomiAppKey(xiaoAppKey).oppoAppKey(
          oPPOAppKey).oppoAppSecret(oPPOAppSecret).build();
      // The join point is built from the static part made at class load, with this wrapper as
      // caller and the SDK as target.
      JoinPoint joinPoint = Factory.makeJP(initCallStaticPart, this, pushSDK, params);
      AspectjUtil.aspectOf().handleSDKInit(
          new PushWapper$SdkInitClosure(new Object[]{this, pushSDK, params, joinPoint}).linkClosureAndJoinPoint(4112));
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }


  /**
   * Performs the actual SDK init with the built params; reached from the closure's run().
   */
  static final void callSdkInit(PushWapper wapper, PushSDK pushSDK, PushSDKInitParams params, JoinPoint joinPoint) {
    pushSDK.init(params);
  }

  public void initPushCallback() {
    LogUtils.warn("SSSSSSS", "initPushCallBack->");
    PushSDK.getInstance().addCallback(new IPushCallback() {
      @Override
      public void onMessage(int type, PushMsgModel model) {
        // Listeners are notified before the message manager receives the model.
        MessageController.getInstance().notifyAllCallbacks(model);
        MessageController.getInstance().getMessageManager().onPushMessage(model);
        LogUtils.info(logTag, "onPushArrived -- 消息到了");
      }

      @Override
      public void onAliasSet(int clientType, String alias) {
      }

      @Override
      public void onIntentMessage(int clientType, Intent intent) {
        handlePushIntent(clientType, intent);
      }

      @Override
      public void onRegIdReceived(String regId) {
        // The id is reported to PushController first; account data is cleared only when a user id
        // above zero is known.
        PushController.getInstance().notifyResult(regId);
        long userId = FrameworkDocker.getInstance().getUserId();
        if (userId <= 0) {
          LogUtils.info(logTag, "此时还没有获取的用户ID,不进行设置别名");
        } else {
          MessageController.getInstance().clearAccountData(userId, true);
        }
      }
    });
    PushSDK.getInstance().registerReceiver2();
  }

}
