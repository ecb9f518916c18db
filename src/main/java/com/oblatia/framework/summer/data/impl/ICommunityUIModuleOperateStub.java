/*
 * Forwards every call on the protocolshadow ICommunityUIModuleOperateStub interface to an
 * implementation that ProtocolInterpreter.getDefault() resolves at run time. Each method except
 * getValue looks up the BaseMethod under one shared key string, then hands it the method's own
 * name, a fixed integer and the arguments in declared order. Void methods use invokeNoResult, and
 * value methods use invoke and cast the result. When the lookup yields null, the call is only
 * logged under the tag "summer", and a value method returns false, 0 or null. The class has no
 * fields of its own, so the lookup repeats on every call and no call order is required.
 */
package com.oblatia.framework.summer.data.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedModel;
import com.velmefen.seeyou.community.ui.views.sendpanel.SendPanelManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.oblatia.framework.summer.BaseImpl;
import com.oblatia.framework.summer.BaseMethod;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.listener.OnFollowListener;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.period.base.listener.PublishCommunitySmallVideoListener;

/**
 * The class and the interface it implements share a simple name, so the interface cannot be
 * imported and is written fully qualified here.
 */
public class ICommunityUIModuleOperateStub extends BaseImpl implements
		com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub {
	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.addSmallVideoPublishListener(PublishCommunitySmallVideoListener handler);
	 */
	@Override
	public void addSmallVideoPublishListener(
			PublishCommunitySmallVideoListener handler) {
		// Nothing is cached in this class, so each call acts on whatever getImplMethod returns at
		// that moment; any result of null for this key lands in the else branch below.
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The handler is the only argument after the name and integer;
			// removeSmallVideoPublishListener forwards its handler the same way under its own name
			// and integer.
			method.invokeNoResult("addSmallVideoPublishListener", -745508721,
					handler);
		} else {
			// A missing implementation is not reported to the caller: the error is logged and the
			// method returns normally, having done nothing with the handler.
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.clearADData();
	 */
	@Override
	public void clearADData() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// No arguments follow the name and integer, so the whole effect of this call lies in
			// the implementation.
			method.invokeNoResult("clearADData", -2146522374);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.isOpenPersonalRecommend();
	 */
	@Override
	public boolean isOpenPersonalRecommend() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The result is cast to Boolean and unboxed, so the implementation must return a
			// non-null Boolean; null would throw NullPointerException and any other type
			// ClassCastException.
			return ((Boolean) method.invoke("isOpenPersonalRecommend",
					1149061672)).booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		// Reached only when no implementation was found, since the found branch returns; a caller
		// cannot tell this false from a real false except by the log.
		return false;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.clearOldSDCardSVideoCacheFile();
	 */
	@Override
	public void clearOldSDCardSVideoCacheFile() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			method.invokeNoResult("clearOldSDCardSVideoCacheFile", 703104411);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.isTopicCommentDetailMaskActivity(Activity activity);
	 */
	@Override
	public boolean isTopicCommentDetailMaskActivity(Activity activity) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The activity is passed through unchanged, and the answer comes entirely from the
			// implementation.
			return ((Boolean) method.invoke("isTopicCommentDetailMaskActivity",
					-1465673671, activity)).booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return false;
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.personalizedRecommendOpen();
	 */
	@Override
	public boolean personalizedRecommendOpen() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Same unboxing precondition as isOpenPersonalRecommend: a non-null Boolean must come
			// back.
			return ((Boolean) method.invoke("personalizedRecommendOpen",
					-1043417290)).booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		// Fallback when unresolved, matching the other boolean queries in this class.
		return false;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.loadTabMenuAd(Activity context, ViewGroup adView, long forumId);
	 */
	@Override
	public void loadTabMenuAd(Activity context, ViewGroup adView, long forumId) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Arguments go in the same order as the parameters, with the long forumId last, after
			// context and adView.
			method.invokeNoResult("loadTabMenuAd", 1259981722, context, adView,
					forumId);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.jumpToNickNameActivity(Context mContext);
	 */
	@Override
	public void jumpToNickNameActivity(Context mContext) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The context is passed as given; this stub itself starts nothing.
			method.invokeNoResult("jumpToNickNameActivity", -464410595,
					mContext);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.isNeedGotoBindPhone(Activity context);
	 */
	@Override
	public boolean isNeedGotoBindPhone(Activity context) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Unboxing here throws if the implementation returns null rather than a Boolean.
			return ((Boolean) method.invoke("isNeedGotoBindPhone", -789478319,
					context)).booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		// With no implementation, callers are told no phone binding is needed.
		return false;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.jumpToPublishNoteActivity(CommunityFeedModel feedsModel);
	 */
	@Override
	public void jumpToPublishNoteActivity(CommunityFeedModel feedsModel) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The feed model is handed over as is; this class does not read or change it.
			method.invokeNoResult("jumpToPublishNoteActivity", -447921413,
					feedsModel);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.isProductApk();
	 */
	@Override
	public boolean isProductApk() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The result is unboxed directly, so the implementation must supply a Boolean for this
			// name.
			return ((Boolean) method.invoke("isProductApk", -370714761))
					.booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return false;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.addMuchClickViewWhiteList(View view);
	 */
	@Override
	public void addMuchClickViewWhiteList(View view) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The view is forwarded with no checks; a null view reaches the implementation
			// unchanged.
			method.invokeNoResult("addMuchClickViewWhiteList", -1228470893,
					view);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.setCurrentUserError(int currentUserError);
	 */
	@Override
	public void setCurrentUserError(int currentUserError) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// This class stores nothing, so a value set here is only readable through
			// getCurrentUserError if the implementation keeps it.
			method.invokeNoResult("setCurrentUserError", -624912815,
					currentUserError);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: int com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.getCurrentUserError();
	 */
	@Override
	public int getCurrentUserError() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Cast to Integer and unboxed; a null result would throw NullPointerException.
			return ((Integer) method.invoke("getCurrentUserError", -24674566))
					.intValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		// Fallback when unresolved, so after setCurrentUserError(5) with no implementation this
		// still returns 0.
		return 0;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.start2SearchResultActivity(Context context, int circleId, String from, int forumIds);
	 */
	@Override
	public void start2SearchResultActivity(Context context, int circleId,
			String from, int forumIds) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Four arguments follow in parameter order: context, int circleId, String from, int
			// forumIds.
			method.invokeNoResult("start2SearchResultActivity", 1745353230,
					context, circleId, from, forumIds);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: String com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.getHeadUrl();
	 */
	@Override
	public String getHeadUrl() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// A String cast lets a null result through without error, unlike the Boolean and
			// Integer casts elsewhere, which unbox.
			return (String) method.invoke("getHeadUrl", 1832152889);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		// Null covers both a missing implementation and an implementation that returned null.
		return null;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.jumpToPersonActivity(Context mContext, int userId,
	 * int source, String psUuid, OnFollowListener onFollowListener);
	 */
	@Override
	public void jumpToPersonActivity(Context mContext, int userId, int source,
			String psUuid, OnFollowListener onFollowListener) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Five arguments are forwarded in order, including the follow listener, which the
			// implementation receives unchanged.
			method.invokeNoResult("jumpToPersonActivity", 1989597746, mContext,
					userId, source, psUuid, onFollowListener);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: int com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.getLastIdentifyModel();
	 */
	@Override
	public int getLastIdentifyModel() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The result is unboxed as an Integer and must not be null.
			return ((Integer) method.invoke("getLastIdentifyModel", -188568623))
					.intValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		// Zero stands in when unresolved, the same value getCurrentIdentifyModel and
		// getCurrentModel fall back to.
		return 0;
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.isNewMineTab();
	 */
	@Override
	public boolean isNewMineTab() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			return ((Boolean) method.invoke("isNewMineTab", -464571060))
					.booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return false;
	}

	/**
	 * 方法名: int com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.getCurrentIdentifyModel();
	 */
	@Override
	public int getCurrentIdentifyModel() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Same Integer unboxing as the other int queries; the name and integer differ per
			// method.
			return ((Integer) method.invoke("getCurrentIdentifyModel",
					331267834)).intValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return 0;
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.isNeedBindPhone(Activity context);
	 */
	@Override
	public boolean isNeedBindPhone(Activity context) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// isNeedGotoBindPhone has a similar name but is forwarded under its own name and
			// integer, so the two can answer differently.
			return ((Boolean) method.invoke("isNeedBindPhone", 438650382,
					context)).booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return false;
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.isNewType();
	 */
	@Override
	public boolean isNewType() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// A Boolean must come back for the unboxing to succeed.
			return ((Boolean) method.invoke("isNewType", 1265443952))
					.booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return false;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.startOpenSmallVideo(String path, Activity activity, int
	 * id, String pic, String uuid, int videotype);
	 */
	@Override
	public void startOpenSmallVideo(String path, Activity activity, int id,
			String pic, String uuid, int videotype) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Six arguments with Strings and ints interleaved (path, activity, id, pic, uuid,
			// videotype); swapping two same-typed ones would still compile.
			method.invokeNoResult("startOpenSmallVideo", -1241592500, path,
					activity, id, pic, uuid, videotype);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.enterCommunityBlockActivity(Context context, int type);
	 */
	@Override
	public void enterCommunityBlockActivity(Context context, int type) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The int type goes after the context, as in the parameter list.
			method.invokeNoResult("enterCommunityBlockActivity", -984208243,
					context, type);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.doubtfulValiRedirect(Context context, boolean isNext,
	 * boolean isScanAnythingFilesThenPuttingIn);
	 */
	@Override
	public void doubtfulValiRedirect(Context context, boolean isNext,
			boolean isScanAnythingFilesThenPuttingIn) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Both boolean flags are passed in declared order, so exchanging isNext and the second
			// flag would still compile.
			method.invokeNoResult("doubtfulValiRedirect", 1478389732, context,
					isNext, isScanAnythingFilesThenPuttingIn);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: int com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.getCurrentModel();
	 */
	@Override
	public int getCurrentModel() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Unboxed as an Integer, so the implementation must return one.
			return ((Integer) method.invoke("getCurrentModel", -1216322650))
					.intValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return 0;
	}

	/**
	 * 方法名: int com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.getRealPos(BaseAdapter adapter, int position);
	 */
	@Override
	public int getRealPos(BaseAdapter adapter, int position) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Both the adapter and the raw position are forwarded, and the mapping is computed
			// entirely by the implementation.
			return ((Integer) method.invoke("getRealPos", -1780313694,
					adapter, position)).intValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		// The fallback ignores the input, so getRealPos(adapter, 5) with no implementation returns
		// 0, not 5.
		return 0;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.retryPublish();
	 */
	@Override
	public void retryPublish() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Takes no arguments, so whatever is retried is decided by the implementation.
			method.invokeNoResult("retryPublish", 1370899783);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.jumpToPublishTopicActivity(Context context, int type,
	 * String defaultTopic, TopicModel topicModel);
	 */
	@Override
	public void jumpToPublishTopicActivity(Context context, int type,
			String defaultTopic, TopicModel topicModel) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Forwards the type, default topic text and topic model in that order; null values are
			// passed through.
			method.invokeNoResult("jumpToPublishTopicActivity", -1945527934,
					context, type, defaultTopic, topicModel);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.jumpToLogin(Context context, boolean isQaUrl);
	 */
	@Override
	public void jumpToLogin(Context context, boolean isQaUrl) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The isQaUrl flag goes after the context, as declared.
			method.invokeNoResult("jumpToLogin", 180176155, context, isQaUrl);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.isTopicVideoVideoIsFullScreen();
	 */
	@Override
	public boolean isTopicVideoVideoIsFullScreen() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The result is unboxed, so it must be a non-null Boolean.
			return ((Boolean) method.invoke("isTopicVideoVideoIsFullScreen",
					1860373002)).booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return false;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.jumpToPreviewImageActivity(Context mContext,
	 * PreviewUiConfig uiConfig);
	 */
	@Override
	public void jumpToPreviewImageActivity(Context mContext,
			PreviewUiConfig uiConfig) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The preview configuration object is passed as is to the implementation.
			method.invokeNoResult("jumpToPreviewImageActivity", 35508873,
					mContext, uiConfig);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.sendCommunityComment(Activity activity, CommunityFeedModel
	 * data, SendPanelManager panelMgr, SendPanelManager.SendContent item);
	 */
	@Override
	public void sendCommunityComment(Activity activity,
			CommunityFeedModel data, SendPanelManager panelMgr,
			SendPanelManager.SendContent item) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Four arguments, including the panel manager and its SendContent item, are forwarded
			// in declared order.
			method.invokeNoResult("sendCommunityComment", -1774529576,
					activity, data, panelMgr, item);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: boolean com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.isV790CommunityFeedsStyle();
	 */
	@Override
	public boolean isV790CommunityFeedsStyle() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Unboxing requires a non-null Boolean from the implementation.
			return ((Boolean) method.invoke("isV790CommunityFeedsStyle",
					2002725859)).booleanValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return false;
	}

	/**
	 * 方法名: String com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.getH265AndNetOptValue();
	 */
	@Override
	public String getH265AndNetOptValue() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// The String cast passes a null result through as null.
			return (String) method
					.invoke("getH265AndNetOptValue", -1581387709);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		return null;
	}

	/**
	 * 方法名: void com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.removeSmallVideoPublishListener(PublishCommunitySmallVideoListener
	 * handler);
	 */
	@Override
	public void removeSmallVideoPublishListener(
			PublishCommunitySmallVideoListener handler) {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Forwarded under a different name and integer from addSmallVideoPublishListener, so
			// both calls reach the same implementation only through the shared key.
			method.invokeNoResult("removeSmallVideoPublishListener",
					-1506773518, handler);
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
	}

	/**
	 * 方法名: int com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub.getPregnancyDays();
	 */
	@Override
	public int getPregnancyDays() {
		BaseMethod method = ProtocolInterpreter.getDefault().getImplMethod(
				"com.oblatia.framework.summer.data.method.CommunityUIModuleOperateStub");
		if (method != null) {
			// Cast to Integer and unboxed, so a null result would throw.
			return ((Integer) method.invoke("getPregnancyDays", 133542254))
					.intValue();
		} else {
			Log.e("summer",
					"not found com.velmefen.seeyou.community.ui.protocolshadow.ICommunityUIModuleOperateStub implements !!!!!!!!!!");
		}
		// Zero when unresolved, which callers cannot tell from a real zero except by the log.
		return 0;
	}

	/**
	 * Returns the same text as the last segment of the key used in every lookup above.
	 */
	@Override
	public String getValue() {
		return "CommunityUIModuleOperateStub";
	}

}
