/*
 * Lets callers of the com.oblatia.app.common.olddispatch.HandlePeroidEvent interface reach a
 * registered implementation. Each method is a void pass-through that hands three things to
 * BaseMethod.invokeNoResult: its own name as a string, a fixed integer, and its arguments in
 * declared order. The class keeps no fields, and its only shared state is the
 * ProtocolInterpreter.getDefault() registry, so the methods may be called in any order. Because
 * the class has the same simple name as the interface, the implements clause must keep the
 * interface fully qualified.
 */
package com.oblatia.framework.summer.data.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnWebViewListener;
import com.oblatia.framework.ui.model.CommunityBannerModel;

/**
 * Forwards each HandlePeroidEvent call to the implementation that ProtocolInterpreter holds under
 * "com.oblatia.framework.summer.data.method.handleDispatch". Every method repeats the lookup on
 * each call instead of keeping the result, so an implementation registered after this object was
 * created is still reached.
 */
public class HandlePeroidEvent extends BaseImpl implements com.oblatia.app.common.olddispatch.HandlePeroidEvent {

    /**
     * Returns "handleDispatch", the same suffix that every method appends to
     * "com.oblatia.framework.summer.data.method." to build its lookup key. Keep the two in step
     * when renaming either.
     */
    public String getValue() {
        return "handleDispatch";
    }

    /**
     * When the lookup fails, the restart is only logged and the call returns normally, so the
     * caller sees no error. The activity is passed on without a null check.
     */
    public void activityOnRestart(Activity activity) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("activityOnRestart", 874775902, activity);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Forwards the activity and then the flag win, in that order. Neither is checked here.
     */
    public void activityOnResume(Activity activity, boolean win) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("activityOnResume", -1026950424, activity, win);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Follows the same pattern as activityOnRestart, with its own name string and constant. If the
     * implementation is missing, the stop is recorded only in the log.
     */
    public void activityOnStop(Activity activity) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("activityOnStop", 283350831, activity);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Takes any Context rather than an Activity, and forwards it without checks.
     */
    public void backToMainActivity(Context context) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("backToMainActivity", 787185601, context);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Forwards context, model and string in that order. None of them is checked for null here.
     */
    public void handleBannerItemClick(Context context, CommunityBannerModel model, String string) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("handleBannerItemClick", -1242323187, context, model, string);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Nothing comes back from invokeNoResult, so this method returns as soon as that call
     * finishes.
     */
    public void hideWMMsg(Activity activity) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("hideWMMsg", 461802102, activity);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * The int i is forwarded with no range check, so 0 or a negative value reaches the
     * implementation as given.
     */
    public void jumpCommunityBlock(Context context, int i) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpCommunityBlock", 88612788, context, i);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Has the same (Context, int) shape as jumpCommunityBlock, and only the name string and
     * constant differ. Keep each name paired with its own constant when editing.
     */
    public void jumpCommunityHelp(Context context, int i) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpCommunityHelp", -647629826, context, i);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * The string goes after the context, and an empty or null string is forwarded the same way.
     */
    public void jumpCommunityRank(Context context, String string) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpCommunityRank", 1693250091, context, string);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Passes i before j. Both are plain ints, so a caller that swaps them is not caught here.
     */
    public void jumpSpecialTopicActivity(Context context, int i, int j) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpSpecialTopicActivity", -2013380736, context, i, j);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * The context is the only argument forwarded after the name and constant.
     */
    public void jumpToExpressionActivity(Context context) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpToExpressionActivity", 743407591, context);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Works like jumpToExpressionActivity, with an extra int i placed after the context.
     */
    public void jumpToExpressionDetailActivity(Context context, int i) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpToExpressionDetailActivity", -159705885, context, i);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    public void jumpToFeedBackActivity(Context context) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpToFeedBackActivity", 1564921652, context);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Sends the flag win second, after the context, which is the same (target, flag) order that
     * activityOnResume uses.
     */
    public void jumpToLogin(Context context, boolean win) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpToLogin", 180176155, context, win);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    public void jumpToMessage(Context context) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpToMessage", 587085173, context);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Forwards i untouched after the context.
     */
    public void jumpToNewSkinFragmentActivity(Context context, int i) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpToNewSkinFragmentActivity", 736886677, context, i);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Sends five values in declared order: context, win, i, j, k. The three ints cannot be told
     * apart by type, so only their position ties each value to its meaning.
     */
    public void jumpToSkinDetailActivity(Context context, boolean win, int i, int j, int k) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpToSkinDetailActivity", -1159730718, context, win, i, j, k);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    public void jumpToUseUcoinActivity(Context context) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpToUseUcoinActivity", -746153266, context);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Hands on url, title, win and listener as given. When no implementation is found, this class
     * never calls the listener.
     */
    public void jumpToWebview(Context context, String url, String title, boolean win, OnWebViewListener listener) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpToWebview", 2015253412, context, url, title, win, listener);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Forwards context, i and string in that order.
     */
    public void jumpTodaySaleActivityNoTab(Context context, int i, String string) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpTodaySaleActivityNoTab", 984378396, context, i, string);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    public void jumpTodaySaleActivityNoTabHasBtn(Context context) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpTodaySaleActivityNoTabHasBtn", -565530364, context);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Here the string comes before the int, which is the reverse of jumpTodaySaleActivityNoTab.
     */
    public void jumpTopicDetailActivity(Context context, String string, int i) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("jumpTopicDetailActivity", -53629988, context, string, i);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Forwards the string after the context, with no check for null or empty.
     */
    public void setBindingQQUserName(Context context, String string) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("setBindingQQUserName", 545762649, context, string);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }

    /**
     * Has the same shape as setBindingQQUserName, and only the name string and constant differ.
     */
    public void setBindingSinaUserName(Context context, String string) {

        BaseMethod imploock = ProtocolInterpreter.getDefault().getImplMethod("com.oblatia.framework.summer.data.method.handleDispatch");
        if(imploock!=null) {
            imploock.invokeNoResult("setBindingSinaUserName", 1317071024, context, string);
        } else{ Log.e("summer", "not found com.oblatia.app.common.olddispatch.HandlePeroidEvent implements !!!!!!!!!!");}
    }
}
