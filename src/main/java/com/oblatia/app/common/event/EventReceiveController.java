/*
 * Singleton subscriber on the default EventBus that turns UI events into message-box or navigation
 * calls on UtilEventDispatcher. Creating the instance registers it, so events reach it only after
 * getInstance has run once. The context stays null until setContext is called, and the link-click
 * handler passes it to every destination. A link click is offered first to WebViewParser, then
 * routed by a topic_id parameter, then by __type, and otherwise treated as a community banner; any
 * exception during routing is printed and swallowed.
 */
package com.oblatia.app.common.event;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.app.common.eventold.UtilEventDispatcher;
import com.oblatia.message.MessageBoxVisibleEvent;
import com.oblatia.framework.ui.event.MyURLSpanClickEvent;
import com.oblatia.framework.biz.event.TaeErrorEvent;
import com.oblatia.framework.biz.ui.webview.WebViewParser;
import com.oblatia.framework.ui.model.CommunityBannerModel;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 1、所有的event消息在这里都可以接收
 * 2、或者在这里写model分发
 */
public class EventReceiveController {

	private static EventReceiveController instance;
	private Context context;
	public static EventReceiveController getInstance(){
		if(instance==null){
			instance = new EventReceiveController();
		}
		return instance;
	}
	/**
	 * The constructor is private and only getInstance calls it, so registration with the bus
	 * happens once per created instance.
	 */
	private EventReceiveController(){

		EventBus.getDefault().register(this);
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	
	/**
	 * A visible event shows the model's message box with the flag false; any other event hides the
	 * box for that model.
	 */
	public void onEventMainThread(MessageBoxVisibleEvent event) { 
		if (event.getVisible()) {
			UtilEventDispatcher.getInstance()
					.showMessageBox(event.getModel(), false);
		} else {
			UtilEventDispatcher.getInstance()
					.hideMessageBox(event.getModel());
		}
	}
	

    public void onEventMainThread(MyURLSpanClickEvent event) {

    	try {
    		WebViewParser.getInstance(context);
    		// If the parser reports that it handled the URL, no other routing runs.
    		if (WebViewParser.getInstance(context)
    				.jump(event.getUrl()))
    			return;
    		// A non-empty topic_id wins over __type, so a URL with topic_id=42&__type=4 opens
    		// topic 42, not the skin page.
    		String topic_id = StringUtils.getUriParam(
    				event.getUrl(), "topic_id");
    		if (!StringUtils.isEmpty(topic_id)) {
    			UtilEventDispatcher.getInstance().dispatchJumpTopicDetail(context,
    					topic_id, event.getCategoryId());
    			return;
    		}
    		String type = StringUtils.getUriParam(
    				event.getUrl(), "__type");
    		// The __type values 1 to 13 each map to one destination below; any other non-empty
    		// value matches no branch and the click does nothing.
    		if (!StringUtils.isEmpty(type)) {
    			if (type != null && type.equals("1")) {
    				MobclickAgent.onEvent(context,
    						"qzxq-1");
    				// Type 1 opens the whole URL as a view intent; the new-task flag lets
    				// startActivity work when the stored context is not an Activity.
    				Intent intent = new Intent(
    						Intent.ACTION_VIEW, Uri
    								.parse(event
    										.getUrl()));
    				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				context.startActivity(intent);
    			}
    			// 皮肤
    			else if (type != null
    					&& type.equals("4")) {
    				MobclickAgent.onEvent(context,
    						"qzxq-4");

    				YouMentEventUtils
    						.getInstance()
    						.trackClickEvent(context, "gxzt",
    								-323,
    								"话题-皮肤详情");
    				// 跳皮肤详情
    				String skin = StringUtils
    						.getUriParam(event.getUrl(),
    								"skinid");
    				int skinId = StringUtils
    						.toInt(skin);
    				// 跳皮肤详情
    				UtilEventDispatcher.getInstance().dispatchJumpSkinDetail(
    						context,
    						true,
    						skinId,
    						0, 0);
    			}
    			// 主题商城
    			else if (type != null
    					&& type.equals("3")) {
    				MobclickAgent.onEvent(context,
    						"qzxq-3");

    				YouMentEventUtils
    						.getInstance()
    						.trackClickEvent(context, "gxzt",
    								-323,
    								"话题-主题商城");
    				UtilEventDispatcher.getInstance().dispatchJumpNewSkinFragment(
    						context, 0);
    			}
    			else if (type != null
    					&& type.equals("2")) {
    				MobclickAgent.onEvent(context,
    						"qzxq-2");
    				UtilEventDispatcher
    						.getInstance()
    						.dispatchJumpWebview(context,
    								event.getUrl(), "",
    								true, null);
    			}else if (type != null
						&& type.equals("5")) {

					String topicId = StringUtils
							.getUriParam(event.getUrl(),
									"topic_id");
					UtilEventDispatcher.getInstance()
							.dispatchJumpTopicDetail(context, topicId,
									event.getCategoryId());

				}else if (type != null
						&& type.equals("6")) {

					String topicId = StringUtils
							.getUriParam(event.getUrl(),
									"specialid");
					String velmefenTabForumId = StringUtils
							.getUriParam(event.getUrl(),
									"catid");

					// Integer.valueOf throws NumberFormatException when specialid or catid is
					// missing or not numeric; the outer catch absorbs it and no jump happens.
					UtilEventDispatcher.getInstance()
							.dispatchJumpSpecialTopic(context, Integer.valueOf(topicId), Integer.valueOf(velmefenTabForumId));

				}else if (type != null
						&& type.equals("7")) {

					UtilEventDispatcher.getInstance()
							.dispatchJumpMessage(context);

				}
    			else if (type != null
						&& type.equals("8")) {

					UtilEventDispatcher.getInstance()
							.dispatchJumpFeedBack(context);

				}
    			else if (type != null
						&& type.equals("9")) {

					UtilEventDispatcher.getInstance()
							.dispatchJumpTodaySaleNoTab(context, 0, "1");

				}
    			else if (type != null
						&& type.equals("10")) {

					UtilEventDispatcher.getInstance()
							.dispatchJumpUcoin(context);

				}else if (type != null
						&& type.equals("11")) {

					UtilEventDispatcher.getInstance()
							.dispatchJumpTodaySaleNoTabHasBtn(context);

				} 
    			else if (type != null
						&& type.equals("12")) {

					String forumId = StringUtils.getUriParam(event.getUrl(),
							"forum_id");
					UtilEventDispatcher.getInstance()
							.dispatchJumpCommunityBlock(context, StringUtils.toInt(forumId));

				}else if (type != null
						&& type.equals("13")) {

					String forumId = StringUtils.getUriParam(event.getUrl(),
							"forum_id");
					UtilEventDispatcher.getInstance()
							.dispatchJumpCommunityRank(context, forumId);

				}
    		}
    		// 没有__type时按社区banner跳转
    		else {
    			// Reached only when __type is empty, so the plain type, attr_id and attr_text
    			// parameters describe a banner instead.
    			MobclickAgent.onEvent(context,
    					"sl-gz");
    			String bannerType = StringUtils.getUriParam(event.getUrl(),
    					"type");
    			String attr_id = StringUtils.getUriParam(event.getUrl(),
    					"attr_id");
    			String attr_text = StringUtils.getUriParam(event.getUrl(),
    					"attr_text");
    			// One attr_id number fills forum_id, topic_id and attr_id, and attr_text fills
    			// both url and attr_text; for example, type=2&attr_id=15&attr_text=x yields type
    			// 2, three ids of 15, and url and text x.
    			CommunityBannerModel cModel = new CommunityBannerModel();
    			cModel.type = StringUtils.toInt(bannerType);
    			cModel.forum_id = StringUtils.toInt(attr_id);
    			cModel.topic_id = StringUtils.toInt(attr_id);
    			cModel.url = attr_text;
    			cModel.attr_id = StringUtils.toInt(attr_id);
    			cModel.attr_text = attr_text;
    			cModel.isHomeType = false;

    			UtilEventDispatcher.getInstance().dispatchBannerClick(
    					context, cModel, "type");
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}

    }

    public void onEventMainThread(TaeErrorEvent event){

    }

    
}
