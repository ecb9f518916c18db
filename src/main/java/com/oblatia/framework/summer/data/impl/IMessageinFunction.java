/*
 * Exposes the message interface by handing each call to whatever ProtocolInterpreter has
 * registered under the MessageFunctionImp key. Every method repeats the same steps. It fetches the
 * BaseMethod for that key from ProtocolInterpreter.getDefault(), then passes it the method's own
 * name, a fixed integer and the received arguments in declared order. If the lookup returns null,
 * it logs an error under the tag "summer" instead. Methods with no result use invokeNoResult, and
 * the rest use invoke and cast the returned Object to the declared type. The class holds no
 * fields, caches no lookup and enforces no call order, so any state or sequencing lives in the
 * registered implementation.
 */
package com.oblatia.framework.summer.data.impl;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.oblatia.app.common.callback.CommomCallBack;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.common.Callback2;
import com.oblatia.framework.ui.listener.OnCallBackListener;

import java.util.HashMap;
import java.util.List;

/**
 * Proxy that forwards every message call to the class registered under
 * "com.oblatia.framework.summer.data.method.MessageFunctionImp". No method here does any work of
 * its own. Each one looks up that class, passes it a method name, a number and its own arguments,
 * and falls back to a default when the class is not found.
 */
public class IMessageinFunction extends BaseImpl implements com.oblatia.youzijie.message.IMessageinFunction {
  /**
   * Returns only the short name, not the full package path that every other method passes to
   * getImplMethod as its lookup key; changing one leaves the other as it was.
   */
  @Override
  public String getValue() {
    return "MessageFunctionImp";
  }

  /**
   * Forwards the message string unchanged, with no null or empty check here. When the lookup
   * fails, the call is dropped after the log line and the caller gets no other sign of it.
   */
  @Override
  public void addLocalMessageEncode(java.lang.String message) {
    // The lookup runs again on every call; this class keeps no reference to the result between
    // calls.
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    // The name literal and the integer are hard-coded per method, so renaming the interface method
    // leaves this literal as it is. On the null branch, the error text names the interface rather
    // than the lookup key, which matters when searching logs.
    if (module != null) module.invokeNoResult("addLocalMessageEncode", 1915158806, message);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Hands callBack to the implementation. If the lookup fails, this class neither stores nor
   * invokes the callback, so code waiting on received data hears nothing.
   */
  @Override
  public void addReceiverDataCallBack(CommomCallBack callBack) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("addReceiverDataCallBack", -1227374352, callBack);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Same shape as addReceiverDataCallBack: the callback is forwarded as is and is never called
   * when no implementation is found.
   */
  @Override
  public void addRegCallback(CommomCallBack callBack) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("addRegCallback", 1889531593, callBack);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Takes a Callback2 rather than a CommomCallBack and forwards the object itself without wrapping
   * it; removeSocketLoginCallBack below does the same under its own name and integer.
   */
  @Override
  public void addSocketLoginCallBack(Callback2 callback) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("addSocketLoginCallBack", -2022810389, callback);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Arguments go in the order sessionId, then callBack, matching the parameters. The
   * implementation receives them by position, so reordering the parameters here changes what it
   * gets.
   */
  @Override
  public void deleteChatSession(java.lang.String sessionId, CommomCallBack callBack) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("deleteChatSession", 643751463, sessionId, callBack);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards five arguments, including the two ints type and source. With no implementation,
   * nothing beyond the log line happens.
   */
  @Override
  public void enterAccountChatActivity(Activity activity, java.lang.String id, java.lang.String name, int type, int source) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("enterAccountChatActivity", -1074867655, activity, id, name, type, source);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Takes a general Context rather than an Activity, plus an OnCallBackListener passed straight
   * through. On a failed lookup the listener is never called.
   */
  @Override
  public void enterChatActivity(android.content.Context context, java.lang.String id, java.lang.String name, int type, OnCallBackListener listener) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("enterChatActivity", 559097464, context, id, name, type, listener);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards only the text argument; the literal below repeats the method name exactly as it is
   * declared.
   */
  @Override
  public void entryOppoMsgSetTipAvtivity(java.lang.String text) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("entryOppoMsgSetTipAvtivity", 407625247, text);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Sends only the name and integer, with no arguments; a failed lookup has no effect beyond the
   * log line.
   */
  @Override
  public void finishMessageActivity() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("finishMessageActivity", 1987212067);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Returns whatever Intent the implementation builds from the four arguments. Callers must handle
   * null, which comes back both when the lookup fails and whenever invoke itself yields null.
   */
  @Override
  public Intent getAccountChatActivityIntent(android.content.Context context, java.lang.String id, java.lang.String name, int type) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    // The cast throws ClassCastException if invoke returns something other than an Intent. A null
    // result passes the cast and is returned as is.
    if (module != null) return (Intent) module.invoke("getAccountChatActivityIntent", 1772204796, context, id, name, type);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    // Reached only after the error branch, since the success branch returns on the line above.
    return null;
  }

  /**
   * Same shape as getAccountChatActivityIntent, forwarding context, id, name and type. The two
   * differ only in the name and integer they send.
   */
  @Override
  public Intent getChatActivityIntent(android.content.Context context, java.lang.String id, java.lang.String name, int type) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (Intent) module.invoke("getChatActivityIntent", 1133471323, context, id, name, type);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return null;
  }

  /**
   * Takes no arguments, so the returned Intent depends only on the implementation. A null result
   * means either that no implementation was found or that it built none.
   */
  @Override
  public Intent getPushJumpIntent() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (Intent) module.invoke("getPushJumpIntent", -165053414);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return null;
  }

  /**
   * Cast to String. Null is returned when the lookup fails, so callers cannot tell that case apart
   * from an implementation that also returns null.
   */
  @Override
  public java.lang.String getSN() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (java.lang.String) module.invoke("getSN", 98245681);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return null;
  }

  /**
   * The count arrives through callBack, not as a return value. When the lookup fails the callback
   * never fires, so a caller must not depend on a reply.
   */
  @Override
  public void getUnreadMsgCount(CommomCallBack callBack) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("getUnreadMsgCount", -597330492, callBack);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards the long time alongside id and name. The token string comes back through invoke, and
   * a failed lookup returns null.
   */
  @Override
  public java.lang.String getVirtualUserToken(java.lang.String id, java.lang.String name, long time) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (java.lang.String) module.invoke("getVirtualUserToken", 1656517063, id, name, time);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return null;
  }

  /**
   * The list of maps is passed as a single argument. Nothing here checks it, so an empty or null
   * list goes through as is.
   */
  @Override
  public void handleInsertOrUpdateChatData(List<HashMap<java.lang.String, Object>> data) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("handleInsertOrUpdateChatData", 1060899299, data);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards the list of message strings as one argument, with no check for null or empty.
   */
  @Override
  public void handleRebuildOldYouzijieMessageMove(List<java.lang.String> messages) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("handleRebuildOldYouzijieMessageMove", 116881043, messages);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Returns false when no implementation is found.
   */
  @Override
  public boolean homeShow(Activity activity) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    // The cast to Boolean is unboxed to boolean. A null result from invoke therefore throws
    // NullPointerException here instead of turning into false.
    if (module != null) return (Boolean) module.invoke("homeShow", -698846045, activity);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return false;
  }

  /**
   * Forwards activity, the int and the flag in that order. As in the other boolean methods, false
   * is the fallback and a null from invoke fails on unboxing.
   */
  @Override
  public boolean imageTextShow(Activity activity, int value, boolean flag) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (Boolean) module.invoke("imageTextShow", 454766409, activity, value, flag);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return false;
  }

  /**
   * Passes the Bundle through untouched. If no implementation is registered when this runs,
   * initialisation is skipped and only the error is logged.
   */
  @Override
  public void init(Bundle bundle) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("init", 651863193, bundle);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * This list overload shares its method name with the single-string overload further down, but
   * the two send different integers. The integer is therefore the only part of the call that
   * differs between them.
   */
  @Override
  public void insertMessage(List<java.lang.String> messages, boolean flag) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("insertMessage", 1811191285, messages, flag);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Takes no arguments. False comes back when the lookup fails, which looks the same to the caller
   * as a real negative answer.
   */
  @Override
  public boolean isAtMessageActivity() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (Boolean) module.invoke("isAtMessageActivity", -349721735);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return false;
  }

  /**
   * Forwards id and unboxes the Boolean result; a failed lookup yields false.
   */
  @Override
  public boolean isInChatPage(java.lang.String id) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (Boolean) module.invoke("isInChatPage", -298826189, id);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return false;
  }

  /**
   * Returns ContentValues rather than a boolean, taken from invoke and cast. Null comes back on a
   * failed lookup and also whenever invoke returns null.
   */
  @Override
  public ContentValues isXiaoyouziMessageExist(java.lang.String id) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (ContentValues) module.invoke("isXiaoyouziMessageExist", 590212436, id);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return null;
  }

  /**
   * Forwards the int type and the flag. Being void, it reports no outcome to the caller through
   * this method.
   */
  @Override
  public void login(int type, boolean flag) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("login", 173297592, type, flag);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Sends no arguments; the name and integer alone make up the call.
   */
  @Override
  public void logout() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("logout", -1097329270);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Same pattern as homeShow, with an extra int type. Because of unboxing, a null from invoke
   * throws instead of returning false.
   */
  @Override
  public boolean otherShow(Activity activity, int type) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (Boolean) module.invoke("otherShow", 1696133085, activity, type);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return false;
  }

  /**
   * Single-int overload. The int[] overload at the end of the class sends the same name with a
   * different integer.
   */
  @Override
  public void queryMessageUnreadByType(int type, CommomCallBack callBack) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("queryMessageUnreadByType", 432991227, type, callBack);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Takes and forwards no arguments; this class holds no counter of its own.
   */
  @Override
  public void reSetStartCount() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("reSetStartCount", 216603740);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Returns the implementation's Boolean unboxed, or false when the lookup fails; a null from
   * invoke throws on unboxing.
   */
  @Override
  public boolean reminderShow(Activity activity) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (Boolean) module.invoke("reminderShow", -1245199248, activity);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return false;
  }

  /**
   * Counterpart to addSocketLoginCallBack, forwarding the Callback2 object without wrapping it. On
   * a failed lookup, nothing beyond the log line happens.
   */
  @Override
  public void removeSocketLoginCallBack(Callback2 callback) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("removeSocketLoginCallBack", -987451826, callback);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards the context and the id string. Apart from the log line, a failure is invisible to the
   * caller.
   */
  @Override
  public void reportMessageClicked(android.content.Context context, java.lang.String id) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("reportMessageClicked", -139649410, context, id);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Sends no arguments; this class stores nothing itself.
   */
  @Override
  public void saveAppStartTimes() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("saveAppStartTimes", 1706041992);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards the int times with no range check here, so zero or negative values reach the
   * implementation unchanged.
   */
  @Override
  public void saveHomeTimes(int times) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("saveHomeTimes", -402087691, times);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * As in saveHomeTimes, the int day is forwarded without any check.
   */
  @Override
  public void saveImageTextDay(int day) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("saveImageTextDay", 451572796, day);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Sends no arguments and returns nothing, so the caller cannot learn from this method whether
   * anything was saved.
   */
  @Override
  public void saveSynData() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("saveSynData", -1052762539);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Returns the implementation's Integer unboxed to int. The fallback is 0, but a null from invoke
   * throws NullPointerException on unboxing rather than returning 0.
   */
  @Override
  public int sendMessage(java.lang.String message) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) return (Integer) module.invoke("sendMessage", 310606090, message);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
    return 0;
  }

  /**
   * This class keeps no enable flag of its own. It forwards the call regardless of what
   * setNewUserPushEnable was last given.
   */
  @Override
  public void sendNewUserPush() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("sendNewUserPush", -1775177059);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * The boolean is forwarded, not stored in this class.
   */
  @Override
  public void setNewUserPushEnable(boolean enable) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("setNewUserPushEnable", -1293323670, enable);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards the Context and the Bundle in that order; on a failed lookup, nothing beyond the log
   * line happens.
   */
  @Override
  public void showMessageActivity(android.content.Context context, Bundle bundle) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("showMessageActivity", -1505229063, context, bundle);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Sends no arguments. As in every void method here, a missing implementation reduces the call to
   * a log line.
   */
  @Override
  public void startInWelcome() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("startInWelcome", 174861371);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Sends no arguments, only the name and integer.
   */
  @Override
  public void switchAccount() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("switchAccount", 578922585);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards three arguments in declared order: context, alias, type. Here type is a String,
   * unlike the int type taken by other methods.
   */
  @Override
  public void unsetAlias(android.content.Context context, java.lang.String alias, java.lang.String type) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("unsetAlias", -1858762178, context, alias, type);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards both longs in the order old, then new. Nothing here would catch a call site that
   * swaps them.
   */
  @Override
  public void updateAllMessageUserId(long oldUserId, long newUserId) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("updateAllMessageUserId", -663822923, oldUserId, newUserId);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards id and content. updateDynamicFollowMessageItem and updateMyFollowTopicMessageItem
   * take the same two strings and differ only in the name and integer sent.
   */
  @Override
  public void updateCommunityZanMessageItem(java.lang.String id, java.lang.String content) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("updateCommunityZanMessageItem", -592706893, id, content);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * No-argument companion to updateCommunityZanMessageItem, sent under its own name and integer.
   */
  @Override
  public void updateCommunityZanMessageItemReaded() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("updateCommunityZanMessageItemReaded", -1082159384);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Same two-string shape as updateCommunityZanMessageItem, with id first and content second.
   */
  @Override
  public void updateDynamicFollowMessageItem(java.lang.String id, java.lang.String content) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("updateDynamicFollowMessageItem", -2134366957, id, content);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Forwards id and content in that order, like the other item updates.
   */
  @Override
  public void updateMyFollowTopicMessageItem(java.lang.String id, java.lang.String content) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("updateMyFollowTopicMessageItem", 1397295729, id, content);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Sends no arguments, like updateCommunityZanMessageItemReaded.
   */
  @Override
  public void updateMyFollowTopicMessageItemReaded() {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("updateMyFollowTopicMessageItemReaded", -396820570);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Single-string overload of insertMessage. It sends the same name as the list form but a
   * different integer, so the name alone does not separate the two calls.
   */
  @Override
  public void insertMessage(java.lang.String message, boolean flag) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("insertMessage", -786007617, message, flag);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }

  /**
   * Array overload: the int[] is passed together with callBack, and an empty array goes through
   * unchanged. Unread results arrive only through callBack, which is never called when the lookup
   * fails.
   */
  @Override
  public void queryMessageUnreadByType(int[] types, CommomCallBack callBack) {
    com.oblatia.framework.summer.BaseMethod module = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.MessageFunctionImp");
    if (module != null) module.invokeNoResult("queryMessageUnreadByType", 841503069, types, callBack);
    else Log.e("summer","not found com.oblatia.youzijie.message.IMessageinFunction implements !!!!!!!!!!");
  }
}
