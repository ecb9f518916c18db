/*
 * Routes integer-keyed calls to a youzijie CommunityModuleOperateStub: invoke covers eight
 * queries, and invokeNoResult covers tab switching, search, sharing, red-point tasks and many
 * screen jumps. Several target methods are overloaded, and each overload has its own id. The id,
 * not the method name, therefore fixes both the overload and the expected layout of args. invokeT
 * handles no ids and always logs and returns null.
 */
package com.oblatia.framework.summer.data.method;

import android.util.Log;

import com.oblatia.framework.summer.BaseMethod;

public class CommunityModuleOperateStub extends BaseMethod {
	private com.oblatia.youzijie.protocol.CommunityModuleOperateStub impl = new com.oblatia.youzijie.protocol.CommunityModuleOperateStub();

	@Override
	public Class getImplClass() {
		return com.oblatia.youzijie.protocol.CommunityModuleOperateStub.class;
	}

	@Override
	public Object invoke(String methodName, int methodId, Object... args) {
		// Most queries take no arguments, so args can be empty for them; only the bottom tab
		// height and bind-phone checks read args[0].
		switch (methodId) {
			case -1043417290:
				return impl.personalizedRecommendOpen();
			case 815542106:
				return impl.isMkiiCommunityStyleOpen();
			case 471631602: // getBottomTabHeight
				// args[0] here may be any Context, whereas isNeedGotoBindPhone below requires an
				// Activity.
				return impl.getBottomTabHeight((android.content.Context)args[0]);
			case -1706232755:
				return impl.isThirdTabVideoOpen();
			case 42586678:    // isThirdTabSmallVideoOpen
				return impl.isThirdTabSmallVideoOpen();
			case 1631684074:
				return impl.getIdentifyModelValue();
			case -1278652719:
				return impl.getYimeiCityId();
			case -789478319:
				return impl.isNeedGotoBindPhone((android.app.Activity)args[0]);
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				methodName.split("$");
				Log.e("summer", "not found implements method "
						+ "com.oblatia.youzijie.protocol.CommunityModuleOperateStub$"
						+ methodName
						+ "\"" + "   !!!!!!!!!!!!!!");
				return null;
		}
	}

	@Override
	public void invokeNoResult(String methodName, int methodId, Object... args) {
		// Each case casts its arguments by position. The widest, jumpToTipsDetailActivity, reads
		// eight entries, so a short array throws ArrayIndexOutOfBoundsException before the impl
		// runs.
		switch (methodId) {
			case -866592374:
				impl.switch2CommunityTab();
				break;
			case 1360269870:
				impl.switch2CommunityTabAndRefresh();
				break;

			case 266094687:
				// Seven arguments in fixed order: two Integers, four Strings, then an Integer; a
				// null in any Integer slot passes the cast unchanged.
				impl.shareTopicVideoToMyTalk((java.lang.Integer)args[0], (java.lang.Integer)args[1],
						(java.lang.String)args[2], (java.lang.String)args[3], (java.lang.String)args[4], (java.lang.String)args[5], (java.lang.Integer)args[6]);
				break;
			case -1589304459:
				// This overload needs an Activity plus an OnNotifationListener in args[3]; the
				// -1242323187 case below takes any Context and only three arguments.
				impl.handleBannerItemClick((android.app.Activity)args[0], (com.oblatia.framework.ui.model.CommunityBannerModel)args[1],
						(java.lang.String)args[2], (com.oblatia.app.common.skin.OnNotifationListener)args[3]);
				break;
			case -1242323187:
				impl.handleBannerItemClick((android.content.Context)args[0], (com.oblatia.framework.ui.model.CommunityBannerModel)args[1], (java.lang.String)args[2]);
				break;
			case -889939258:
				impl.stopRedPointTask();
				break;
			case 1074426194:
				impl.handleHideHomeRedPointEvent();
				break;
			case 88443706:

				// Three overloads of startSearchActivity share this switch. This one takes
				// Activity, View, Bundle; -669878203 adds a second View before the Bundle;
				// -1202910276 takes two Views and no Bundle. Matching the id to the layout is the
				// caller's duty, since a mismatch surfaces as ClassCastException.
				impl.startSearchActivity((android.app.Activity)args[0], (android.view.View)args[1], (android.os.Bundle)args[2]);
				break;
			case -1682506592:
				impl.loadSearchGiveWords((java.lang.Integer)args[0], (android.view.View)args[1]);
				break;
			case -669878203:

				impl.startSearchActivity((android.app.Activity)args[0], (android.view.View)args[1], (android.view.View)args[2], (android.os.Bundle)args[3]);
				break;
			case 736886677:
				impl.jumpToNewSkinFragmentActivity((android.content.Context)args[0], (java.lang.Integer)args[1]);
				break;

			case -1159730718:
				// The Boolean sits at args[1], ahead of three Integers; swapping their order
				// throws ClassCastException at the cast.
				impl.jumpToSkinDetailActivity((android.content.Context)args[0], (java.lang.Boolean)args[1], (java.lang.Integer)args[2], (java.lang.Integer)args[3], (java.lang.Integer)args[4]);
				break;
			case -746153266:
				impl.jumpToUseUcoinActivity((android.content.Context)args[0]);
				break;
			case -565530364:
				impl.jumpTodaySaleActivityNoTabHasBtn((android.content.Context)args[0]);
				break;
			case 984378396:
				impl.jumpTodaySaleActivityNoTab((android.content.Context)args[0], (java.lang.Integer)args[1], (java.lang.String)args[2]);
				break;
			case 1806355879:
				// args[7] is cast to a raw List, so its element type is not checked at this point.
				impl.jumpToTipsDetailActivity((android.content.Context)args[0], (java.lang.Integer)args[1], (java.lang.String)args[2],
						(java.lang.String)args[3], (java.lang.String)args[4], (java.lang.Integer)args[5], (java.lang.String)args[6], (java.util.List)args[7]);
				break;
			case -647008850:
				impl.jumpToDynamicDetailActivity((android.content.Context)args[0], (java.lang.Integer)args[1],
						(java.lang.Integer)args[2], (java.lang.Integer)args[3]);
				break;
			case -1202910276:
				impl.startSearchActivity((android.app.Activity)args[0], (android.view.View)args[1], (android.view.View)args[2]);
				break;
			case 1989597746:
				impl.jumpToPersonActivity((android.content.Context)args[0], (java.lang.Integer)args[1], (java.lang.Integer)args[2], (java.lang.String)args[3],
						(com.oblatia.framework.ui.listener.OnFollowListener) args[4]);
				break;
			case 1564921652:
				impl.jumpToFeedBackActivity((android.content.Context)args[0]);
				break;
			case 180176155:
				impl.jumpToLogin((android.content.Context)args[0], (java.lang.Boolean)args[1]);
				break;
			case -966213486:
				impl.jumpToMsgFragmentActivity((android.content.Context)args[0], (java.lang.Boolean)args[1]);
				break;
			case -959875619:
				impl.showMyPhoto((android.app.Activity)args[0], (com.oblatia.framework.ui.views.RoundedImageView)args[1], (java.lang.Integer)args[2],
						(java.lang.Boolean)args[3], (com.oblatia.framework.ui.listener.OnPhotoHDListener)args[4]);
				break;
			case 1603471765:
				impl.jumpToGlobalSearchResultActivity((android.app.Activity)args[0], (java.lang.String)args[1], (java.lang.Integer)args[2]);
				break;

			case 2015253412:
				// Both Strings follow the Context, then come a Boolean and an OnWebViewListener;
				// jumpToWebviewOutside below takes only the Context and one String.
				impl.jumpToWebview((android.content.Context)args[0], (java.lang.String)args[1], (java.lang.String)args[2], (java.lang.Boolean)args[3], (com.oblatia.framework.ui.listener.OnWebViewListener)args[4]);
				break;
			case 2105984253:
				impl.jumpToWebviewOutside((android.content.Context)args[0], (java.lang.String)args[1]);
				break;
			case 2062077194:
				// There are two shareTopic overloads: this one with four arguments, and
				// -1233538790 with an extra HashMap at args[4].
				impl.shareTopic((android.content.Context)args[0], (com.velmefen.seeyou.ui.activity.community.model.TopicModel)args[1],
						(java.lang.String)args[2], (java.lang.Integer)args[3]);
				break;
			case -1233538790:
				impl.shareTopic((android.content.Context)args[0], (com.velmefen.seeyou.ui.activity.community.model.TopicModel)args[1],
						(java.lang.String)args[2], (java.lang.Integer)args[3], (java.util.HashMap)args[4]);
				break;
			case -872270554:
				// Needs an Activity in args[0]; a plain Context fails the cast.
				impl.changeToThirdTab((android.app.Activity)args[0]);
				break;

			case -1686976481:
				impl.jumpToSetHospital((android.content.Context)args[0], (java.lang.String)args[1]);
				break;
			case -464410595:
				impl.jumpToNickNameActivity((android.content.Context)args[0]);
				break;
			case -2091620105:
				impl.addReadCommunity((java.lang.String)args[0]);
				break;
			// With no matching id, nothing is forwarded and no exception is raised; the call is
			// reduced to this log line.
			default:
				// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
				Log.e("summer", "not found implements method "
						+ "com.oblatia.youzijie.protocol.CommunityModuleOperateStub$"
						+ methodName
						+ "\"" + "   !!!!!!!!!!!!!!");
		}
	}

	@Override
	public <T> T invokeT(String methodName, int methodId, Object... args) {
		// 以下为日志内容；出现的方法，可能为未引入sdk的exception  或 新加的方法等等，根据信息内容具体分析问题
		methodName.split("$");
		Log.e("summer", "not found implements method "
				+ "com.oblatia.youzijie.protocol.CommunityModuleOperateStub$"
				+ methodName
				+ "\"" + "   !!!!!!!!!!!!!!");
		return null;
	}

	@Override
	public void setImpl(Object _impl) {
		// Non-matching or null input is ignored, keeping the impl created at construction.
		if (_impl instanceof com.oblatia.youzijie.protocol.CommunityModuleOperateStub) {
			this.impl = (com.oblatia.youzijie.protocol.CommunityModuleOperateStub)_impl;
		}
	}
}
