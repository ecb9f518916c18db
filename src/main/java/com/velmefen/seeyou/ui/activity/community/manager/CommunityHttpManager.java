/*
 * Builds the community module's HTTP requests, sends them and returns typed or raw results. Each
 * public method turns its arguments into query parameters (a map wrapped in request params) or a
 * JSON body. It takes the URL and method from an API entry and hands everything to one of the
 * inherited request helpers. Those helpers parse the reply into a model, a wrapped object or a
 * wrapped list, or return it unparsed. Many requests also send a user-identity "mode" and, for
 * some identities, a date read from shared singletons. Most methods catch every exception, print
 * it and return the HttpResult they started with, so callers usually get an empty result instead
 * of an exception.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.api.API;
import com.velmefen.seeyou.ui.activity.community.common.CommunityExtraGetter;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityModuleDoorController;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicHttpParams;
import com.velmefen.seeyou.ui.activity.community.hottopic.model.HotTopicModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockSettingModel;
import com.velmefen.seeyou.ui.activity.community.model.BlockWrapperModel;
import com.velmefen.seeyou.ui.activity.community.model.ChangeTopicBlockResultModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityFeedWrapModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityTopicListModel;
import com.velmefen.seeyou.ui.activity.community.model.EmoticonRainConfModel;
import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;
import com.velmefen.seeyou.ui.activity.community.model.MyPraiseRemixModel;
import com.velmefen.seeyou.ui.activity.community.model.PublishTopicResultModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.model.TabCategoryHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicReplyModel;
import com.velmefen.seeyou.ui.activity.community.model.VoteResultModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.ReadHistroyDeleModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.TopicRecordTotalModel;
import com.velmefen.seeyou.ui.activity.community.publish.PublishTopicParam;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicModel;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.KeyUtil;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.http.CommonProtocolHelper;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.http.LingganDataJsonArrayParser;
import com.oblatia.framework.http.LingganDataJsonParser;
import com.oblatia.framework.http.LingganDataListWrapper;
import com.oblatia.framework.http.LingganDataWrapper;
import com.oblatia.period.base.model.ToolsTipModel;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonArrayRequestParams;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.core.NetWorkStatusUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区模块的网络请求
 * 
 */
public class CommunityHttpManager extends CommunityBaseManager {
	/**
	 * Context given to the constructor. It is used for identity and date lookups and for building
	 * the protocol headers in postOriginal; some methods read the framework's global context
	 * instead.
	 */
	private Context context;

	public CommunityHttpManager(Context ctx) {
		super(ctx);
		context = ctx;
	}

	/**
	 * 查版块详情
	 * 
	 * @param httpHelper
	 * @param forum_id
	 * @return
	 */
	public HttpResult<BlockDetailModel> getBlockDetail(HttpHelper httpHelper, int forum_id) {

		// Starts as an empty result, so a caught parse, I/O or HTTP failure still returns a
		// non-null result, with nothing parsed in it, to the caller.
		HttpResult<BlockDetailModel> result = new HttpResult<BlockDetailModel>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("forum_id", "" + forum_id);
		// mode is the user identity as the string form of an int, looked up through the
		// framework's global context rather than the stored field.
		params.put("mode", String.valueOf(BeanManager.getInstance().getUserIdentify(QuavolixFramework.getContext())));


		try {
			// requestWithinParseJson parses the reply directly into BlockDetailModel, with no
			// wrapper; any of the three caught exceptions is only printed.
			result = requestWithinParseJson(httpHelper, API.BLOCK_DETAIL.getUrl(), API.BLOCK_DETAIL.getMethod(),
					new RequestParams(params), BlockDetailModel.class);
		} catch (ParseException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (HttpException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 查热门话题
	 * 
	 * @param httpHelper
	 * @param params
	 * @return
	 */
	public HttpResult<LingganDataWrapper<HotTopicModel>> getHotTopics(HttpHelper httpHelper, HotTopicHttpParams params) {

		HttpResult<LingganDataWrapper<HotTopicModel>> result = new HttpResult<LingganDataWrapper<HotTopicModel>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", String.valueOf(params.topicId));
		map.put("page", String.valueOf(params.page));
		// Page size is fixed at 20 for every hot-topic request.
		map.put("count", String.valueOf(20));
		// -1 means no upper topic id, so max_tid is left out; any other value, including 0, is
		// sent.
		if (params.max_tid != -1) {
			map.put("max_tid", String.valueOf(params.max_tid));
		}
		// enter_time is only sent for the hot tab and only when it is non-empty; the new tab never
		// carries it.
		if (!params.isNewTab && !TextUtils.isEmpty(params.enterTime)) {
			map.put("enter_time", params.enterTime);// 进入当前tab的时间
		}
		// The tab flag picks the sort: isNewTab true sends sort=new, false sends sort=hot.
		if (params.isNewTab) {
			map.put("sort", "new");
		} else {
			map.put("sort", "hot");
		}
		try {
			// The reply is parsed by the wrapper parser into a wrapped HotTopicModel; any
			// exception leaves the empty result from above.
			result = request(httpHelper, API.HOT_TOPICS.getUrl(), API.HOT_TOPICS.getMethod(), new RequestParams(map),
					new LingganDataJsonParser<>(HotTopicModel.class));

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 查版块信息
	 * 
	 * @param httpHelper
	 * @param forum_id
	 * @return
	 */
	public HttpResult<BlockWrapperModel> getBlockWrapper(HttpHelper httpHelper, int forum_id) {
		HttpResult<BlockWrapperModel> result = new HttpResult<BlockWrapperModel>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("forum_id", "" + forum_id);
		params.put("is_checkin", "" + forum_id);
		params.put("is_joined", "" + forum_id);
		// mode comes from the application context of the stored field here.
		params.put("mode", String.valueOf(BeanManager.getInstance().getUserIdentify(context.getApplicationContext())));

		try {
			// Parsed directly into BlockWrapperModel; any failure is printed and the empty result
			// is returned.
			result = requestWithinParseJson(httpHelper, API.BLOCK_WRAPPER.getUrl(), API.BLOCK_WRAPPER.getMethod(),
					new RequestParams(params), BlockWrapperModel.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 请求社区首页数据
	 * 
	 * @return
	 */
	public HttpResult<CommunityHomeModel> getCommunityHome(HttpHelper httpHelper) {
		HttpResult<CommunityHomeModel> result = new HttpResult<CommunityHomeModel>();
		Map<String, String> params = new HashMap<String, String>();
		// A fresh millisecond timestamp goes with each request.
		params.put("timestamp", "" + System.currentTimeMillis());
		int userIdentify = BeanManager.getInstance().getUserIdentify(context);
		params.put("mode", "" + userIdentify);
		// The date depends on the identity. Identity 3 sends the baby-out date string, and
		// identity 1 sends the period date only when it is non-empty. Any other identity sends the
		// baby-out date only when the platform app id equals "5"; otherwise no date key is sent.
		if (userIdentify == 3) {
			params.put("date", BeanManager.getInstance().getBabyoutDateString(context));
		} else if (userIdentify == 1) {
			String momperiodDate = CommunityExtraGetter.getInstance().getPeriodDate();
			if (!StringUtils.isEmpty(momperiodDate)) {// 不为空
				params.put("date", momperiodDate);
			}
		} else
		{
			if (BeanManager.getInstance().getPlatFormAppId().equals("5"))
				params.put("date", BeanManager.getInstance().getBabyoutDateString(context));
		}
		try {
			// Parsed directly into CommunityHomeModel; on failure the caller gets the empty
			// result.
			result = requestWithinParseJson(httpHelper, API.COMMUNITY_HOME.getUrl(), API.COMMUNITY_HOME.getMethod(),
					new RequestParams(params), CommunityHomeModel.class);

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 首页模块拖拽
	 * 
	 * @param httpHelper
	 * @return
	 */
	public HttpResult updateBlockOrder(HttpHelper httpHelper, List<BlockModel> blocks) {
		HttpResult result = new HttpResult();
		try {
			JSONArray jsonarray = new JSONArray();
			// Only blocks with id >= 0 are sent, but ordinal is the index in the full list, so
			// skipped blocks leave gaps. Ids [5, -1, 7] produce {id:5, ordinal:0} and {id:7,
			// ordinal:2}.
			for (int i = 0; i < blocks.size(); i++) {
				if (blocks.get(i).id >= 0) {
					JSONObject obj = new JSONObject();
					obj.put("id", blocks.get(i).id);
					obj.put("ordinal", i);
					jsonarray.put(obj);
				}
			}
			// The array goes as the JSON body and the reply comes back unparsed; an empty or fully
			// filtered list sends "[]", and a null list throws inside the try and returns the
			// empty result.
			result = requestWithoutParse(httpHelper, API.BLOCK_ORDER.getUrl(), API.BLOCK_ORDER.getMethod(), new JsonRequestParams(
					jsonarray.toString(), null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;

	}

	/**
	 * 获取话题list
	 * 
	 * @param httpHelper
	 * @param forum_id
	 * @param order
	 *            排序方式
	 * @param filter
	 *            过滤方式
	 * @param last
	 *            上一页最后一条的ID
	 * @return
	 */
	public HttpResult<LingganDataWrapper<CommunityTopicListModel>> getTopicList(HttpHelper httpHelper,
			String forum_id, String order, String filter, String last, int priorityid) {
		HttpResult<LingganDataWrapper<CommunityTopicListModel>> result = new HttpResult<LingganDataWrapper<CommunityTopicListModel>>();
		Map<String, String> map = new HashMap<String, String>();
		// order and filter are each left out when null or empty.
		if (!TextUtils.isEmpty(order)) {
			map.put("order", order);
		}
		if (!TextUtils.isEmpty(filter)) {
			map.put("filter", filter);
		}
		// forum_id is already a String; String.valueOf turns a null into the text "null".
		map.put("forum_id", String.valueOf(forum_id));
		map.put("size", String.valueOf(20));
		// last is added as given, with no emptiness check.
		map.put("last", last);
		// priorityid is only sent when positive.
		if(priorityid>0){
			map.put("priorityid", ""+priorityid);
		}
		try {
			// Parsed into a wrapped CommunityTopicListModel; failures leave the empty result.
			result = request(httpHelper, API.TOPIC_LIST.getUrl(), API.TOPIC_LIST.getMethod(), new RequestParams(map),
					new LingganDataJsonParser<>(CommunityTopicListModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Joins the path parts with commas and appends them to the URL as one segment: ("12", "34")
	 * requests the ITEMS_BY_PATH URL plus "/12,34", and no parts leave a bare trailing "/". The
	 * identity mode goes as a query parameter, and the reply is returned unparsed.
	 */
	public HttpResult fetchItemsByPath(HttpHelper httpHelper, String... path) {
		HttpResult result = new HttpResult();
		try {
			String value = "";
			for (int i = 0; i < path.length; i++) {
				value += path[i];
				if (i < path.length - 1) {
					value += ",";
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("mode", String.valueOf(BeanManager.getInstance().getUserIdentify(context)));
			result = requestWithoutParse(httpHelper, API.ITEMS_BY_PATH.getUrl() + "/" + value, API.ITEMS_BY_PATH.getMethod(),
					new RequestParams(map));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Sends the same comma-joined list as the ids query parameter instead of in the path, together
	 * with mode. ("3", "9") sends ids=3,9, and a call with no ids sends an empty ids value.
	 */
	public HttpResult fetchItemsByIds(HttpHelper httpHelper, String... ids) {
		HttpResult result = new HttpResult();

		try {
			String value = "";
			for (int i = 0; i < ids.length; i++) {
				value += ids[i];
				if (i < ids.length - 1) {
					value += ",";
				}
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("ids", value);
			map.put("mode", String.valueOf(BeanManager.getInstance().getUserIdentify(context)));
			result = requestWithoutParse(httpHelper, API.ITEMS_BY_IDS.getUrl(), API.ITEMS_BY_IDS.getMethod(),
					new RequestParams(map));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 查询论坛状态
	 * 
	 * @param httpHelper
	 * @return
	 */
	public HttpResult getForumStatus(HttpHelper httpHelper, int forum_id) {
		HttpResult result = new HttpResult();

		try {
			TreeMap<String, String> map = new TreeMap<String, String>();
			// forum_id is appended to the URL itself and the parameter map stays empty, so the
			// forum id only travels in that query string.
			result = requestWithoutParse(httpHelper, API.FORUM_STATUS.getUrl() + "?forum_id=" + forum_id, API.FORUM_STATUS.getMethod(),
					new RequestParams(map));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 获取默认列表
	 * 
	 * @param httpHelper
	 * @return
	 */
	public HttpResult fetchDefaultList(HttpHelper httpHelper) {
		HttpResult result = new HttpResult();
		try {
			// null params: the request carries no parameters or body, and the reply is returned
			// unparsed.
			result = requestWithoutParse(httpHelper, API.DEFAULT_LIST.getUrl(), API.DEFAULT_LIST.getMethod(), null);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 设置话题属性
	 * 
	 * @param httpHelper
	 * @param forum_id
	 * @param topic_id
	 * @return
	 */
	public HttpResult setTopicState(HttpHelper httpHelper, int forum_id, int topic_id) {
		HttpResult result = new HttpResult();
		try {

			// Both ids go as JSON numbers in the body; a JSON error or request failure leaves the
			// empty result.
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("forum_id", forum_id);
			jsonobject.put("topic_id", topic_id);
			result = requestWithoutParse(httpHelper, API.TOPIC_STATE_SET.getUrl(), API.TOPIC_STATE_SET.getMethod(), new JsonRequestParams(
					jsonobject.toString(), null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 获取话题的属性
	 * 
	 * @param httpHelper
	 * @param topic_id
	 * @return
	 */
	public HttpResult getTopicStatus(HttpHelper httpHelper, int topic_id) {
		HttpResult result = new HttpResult();
		try {
			// topic_id goes as a query parameter and the reply is returned unparsed.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("topic_id", "" + topic_id);
			result = requestWithoutParse(httpHelper, API.TOPIC_STATUS.getUrl(), API.TOPIC_STATUS.getMethod(), new RequestParams(map));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 话题回帖
	 * 
	 * @param httpHelper
	 * @param topic_id
	 *            话题ID
	 * @param content
	 *            回复内容。
	 * @param referenced_id
	 *            依赖的回复ID
	 * @param last
	 *            上一屏最后一条回复ID
	 * @param diff_data
	 * @return
	 */
	public HttpResult<LingganDataWrapper<TopicReplyModel>> replyToTopic(HttpHelper httpHelper, int topic_id,
			String content, int referenced_id, List<String> images, int last, boolean diff_data, int parent_referenced_id) {
		HttpResult<LingganDataWrapper<TopicReplyModel>> result = new HttpResult<LingganDataWrapper<TopicReplyModel>>();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("content", content);
			// images is left out when the list is null or empty. Otherwise each path is passed
			// through StringUtil.convertImagePath before it is added, so the body holds the
			// converted values, not the caller's.
			if (images != null && images.size() > 0) {
				JSONArray imgs = new JSONArray();
				for (String img : images) {
					img = StringUtil.convertImagePath(img);
					imgs.put(img);
				}
				jsonobject.put("images", imgs);
			}
			// referenced_id, last and topic_id are always sent as numbers and diff_data as a JSON
			// boolean; zero values are sent too.
			jsonobject.put("referenced_id", referenced_id);
			jsonobject.put("last", last);
			jsonobject.put("topic_id", topic_id);
			jsonobject.put("diff_data", diff_data);
			// parent_referenced_id is only sent when positive.
			if (parent_referenced_id > 0) {
				jsonobject.put("parent_referenced_id", parent_referenced_id);
			}
			// The reply is parsed into a wrapped TopicReplyModel.
			result = request(httpHelper, API.TOPIC_REPLY.getUrl(), API.TOPIC_REPLY.getMethod(), new JsonRequestParams(
					jsonobject.toString(), null), new LingganDataJsonParser<>(
					TopicReplyModel.class));

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 发表主贴
	 * 
	 * @param httpHelper
	 * @param params
	 *            发布帖子参数类
	 * @return
	 */
	public HttpResult publishTopic(HttpHelper httpHelper, PublishTopicParam params) {
		HttpResult result = new HttpResult();

		// A null params returns the empty result without sending any request.
		if (null == params) {
			return result;
		}

		try {
			// The image list becomes a JSON array, which is only added when it is non-null and
			// non-empty.
			JSONArray jsonArray = StringUtil.toJsonArray(params.getImages());
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("title", params.getTitle());
			jsonobject.put("content", params.getContent());
			// type is always 1, and upload_img_platform below is always 1.
			jsonobject.put("type", 1);
			if (null != jsonArray && jsonArray.length() > 0) {
				jsonobject.put("images", jsonArray);
			}

			// is_watermark is 1 when the extra getter reports watermarking enabled, otherwise 0.
			jsonobject.put("is_watermark", (CommunityExtraGetter.getInstance().isWatermarkEnabled()) ? 1 : 0);// 是否需要加上水印
			jsonobject.put("upload_img_platform", 1);

			jsonobject.put("verify", params.getVerify());
			// use_anonymous is sent as a JSON boolean, verify as the params value.
			jsonobject.put("use_anonymous", params.isAnonymous());

			// 发送投票信息
			if (params.getTextVoteItems() != null && params.getTextVoteItems().size() > 0) {
				// A vote body is only added when there are text vote items; vote_type and
				// item_type are fixed at 1.
				JSONObject voteBodyObject = new JSONObject();
				voteBodyObject.put("vote_type", 1);
				voteBodyObject.put("item_type", 1);
				JSONArray voteItemsArr = new JSONArray();
				for (int i = 0; i < params.getTextVoteItems().size(); i++) {
					JSONObject voteItemObj = new JSONObject();
					voteItemObj.put("name", params.getTextVoteItems().get(i));
					// sort is the 1-based position, so items ["A", "B"] become {name:A, sort:1}
					// and {name:B, sort:2}.
					voteItemObj.put("sort", (i + 1));
					voteItemsArr.put(voteItemObj);
				}
				voteBodyObject.put("vote_items", voteItemsArr);

				jsonobject.put("vote_body", voteBodyObject);
			}

			// A positive subject id wins. The subject name is only sent when there is no positive
			// id and the name is non-empty; with neither, no subject key is sent.
			if (params.getHotSubjectId() > 0) {
				jsonobject.put("subject_id", params.getHotSubjectId());
			} else if (!TextUtils.isEmpty(params.getHotSubjectName())) {
				jsonobject.put("subject_name", params.getHotSubjectName());
			}
			// The path from params and "/topics?sign=" are appended to the publish URL, with a
			// KeyUtil signature of the title as the sign value; string concatenation turns a null
			// path into "null".
			String s = params.getPath() + "/topics?sign=" + KeyUtil.sign(params.getTitle(), "");
			// Parsed directly into PublishTopicResultModel; failures leave the empty result.
			result = requestWithinParseJson(httpHelper, API.PUBLISH_TOPIC.getUrl() + s, API.PUBLISH_TOPIC.getMethod(),
					new JsonRequestParams(jsonobject.toString(), null), PublishTopicResultModel.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 删除
	 * 
	 * @param httpHelper
	 * @param path
	 * @return
	 */
	public HttpResult removeItemsByPath(HttpHelper httpHelper, String... path) {
		HttpResult result = new HttpResult();

		try {
			// The same comma join as fetchItemsByPath goes into the REMOVE_ITEMS path with no
			// parameters: ("7") requests the URL plus "/7".
			String value = "";
			for (int i = 0; i < path.length; i++) {
				value += path[i];
				if (i < path.length - 1) {
					value += ",";
				}
			}
			result = requestWithoutParse(httpHelper, API.REMOVE_ITEMS.getUrl() + "/" + value, API.REMOVE_ITEMS.getMethod(), null);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}


	/**
	 * 我的话题或回复操作
	 * 
	 * @param httpHelper
	 * @return
	 */
	public HttpResult clearItemsByPath(HttpHelper httpHelper, String... path) {
		HttpResult result = new HttpResult();
		try {
			String value = "";
			for (int i = 0; i < path.length; i++) {
				value += path[i];
				if (i < path.length - 1) {
					value += ",";
				}
			}
			// The joined ids go in the MY_TOPIC_OPERATE path with no parameters; deleteByIdsOfType
			// uses the same endpoint with query parameters instead.
			result = requestWithoutParse(httpHelper, API.MY_TOPIC_OPERATE.getUrl() + "/" + value, API.MY_TOPIC_OPERATE.getMethod(), null);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 删除我的相关内容
	 * 
	 * @param httpHelper
	 * @return
	 */
	public HttpResult deleteByIds(HttpHelper httpHelper, String delIds) {

		JSONObject jsonobject = new JSONObject();
		// delIds is put as one string. A JSON error is only printed, and the request below is
		// still sent with whatever the object holds.
		try {
			jsonobject.put("delIds", delIds);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		HttpResult result = new HttpResult();

		try {
			// The object's text is sent through the array request-params type; the reply is
			// returned unparsed.
			result = requestWithoutParse(httpHelper, API.DELETE_BY_IDS.getUrl(), API.DELETE_BY_IDS.getMethod(),
					new JsonArrayRequestParams(jsonobject.toString(), null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;
	}

	/**
	 * 举报一条帖子回复
	 * 
	 * @param httpHelper
	 * @return
	 */
	public HttpResult reportReview(HttpHelper httpHelper, int review_id, int topic_id, int forum_id) {

		JSONObject jsonobject = new JSONObject();
		try {
			// The three ids are sent as JSON numbers; a JSON error is only printed and the request
			// still goes out.
			jsonobject.put("review_id", review_id);
			jsonobject.put("topic_id", topic_id);
			jsonobject.put("forum_id", forum_id);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// Unlike most methods here, the result starts as null, so any request failure returns null
		// to the caller.
		HttpResult result = null;

		try {
			result = requestWithoutParse(httpHelper, API.REPORT_REVIEW.getUrl(), API.REPORT_REVIEW.getMethod(),
					new JsonArrayRequestParams(jsonobject.toString(), null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;

	}

	/**
	 * 按类型删除我的话题或回复
	 * 
	 * @param
	 * @return
	 */
	public HttpResult deleteByIdsOfType(HttpHelper httpHelper, int type, String delIds) {
		HttpResult result = new HttpResult();
		try {
			// delIds and type go as query parameters, kept in key order by the TreeMap, to
			// MY_TOPIC_OPERATE.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("delIds", delIds);
			map.put("type", String.valueOf(type));
			result = requestWithoutParse(httpHelper, API.MY_TOPIC_OPERATE.getUrl(), API.MY_TOPIC_OPERATE.getMethod(), new RequestParams(map));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Posts the caller's body text unchanged as JSON and parses the reply's data as a wrapped list
	 * of plain objects; the body is not checked before sending.
	 */
	public HttpResult<LingganDataListWrapper<Object>> fetchRawList(HttpHelper httpHelper, String body) {
		HttpResult<LingganDataListWrapper<Object>> result = new HttpResult<LingganDataListWrapper<Object>>();

		try {
			result = request(httpHelper, API.RAW_LIST.getUrl(), API.RAW_LIST.getMethod(), new JsonRequestParams(body,
					null), new LingganDataJsonArrayParser<Object>(Object.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Sends a report body. post_id is left out when id is null or empty and user_id when it is
	 * negative; type and reasonid are always sent. The reply is returned unparsed.
	 */
	public HttpResult reportPost(HttpHelper httpHelper, String id, String kind, int reasonid, int user_id) {
		HttpResult result = new HttpResult();

		try {
			JSONObject jsonobject = new JSONObject();
			if (!TextUtils.isEmpty(id)) {
				jsonobject.put("post_id", id);
			}
			jsonobject.put("type", kind);
			jsonobject.put("reasonid", reasonid);
			if (user_id >= 0) {
				jsonobject.put("user_id", user_id);
			}
			result = requestWithoutParse(httpHelper, API.REPORT_POST.getUrl(), API.REPORT_POST.getMethod(), new JsonRequestParams(
					jsonobject.toString(), null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;

	}

	/**
	 * 
	 * @param httpHelper
	 * @param forum_id
	 * @param last
	 * @return
	 */
	public HttpResult<RankAllModel> getRankAll(HttpHelper httpHelper, int forum_id, int last) {
		HttpResult<RankAllModel> result = new HttpResult<RankAllModel>();
		try {
			// Forum, last and a fixed size of 20 go as query parameters in key order; the reply is
			// parsed directly into RankAllModel.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("forum_id", String.valueOf(forum_id));
			map.put("last", String.valueOf(last));
			map.put("size", String.valueOf(20));
			result = requestWithinParseJson(httpHelper, API.RANK_ALL.getUrl(), API.RANK_ALL.getMethod(),
					new RequestParams(map), RankAllModel.class);

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;
	}

	/**
	 * 提交带签名的 forum_id:topic_id
	 * 
	 * @param httpHelper
	 * @param forum_id
	 * @param topic_id
	 * @return
	 */
	public HttpResult submitSignedPair(HttpHelper httpHelper, int forum_id, int topic_id) {
		HttpResult result = new HttpResult();
		try {
			// The body is the plain text "forum:topic", not JSON: forum 12 and topic 34 give
			// "12:34". The signature of that same text goes in the sign query parameter, so body
			// and sign are built from one string.
			String s = forum_id + ":" + topic_id;
			String sign = KeyUtil.sign(s);
			result = requestWithoutParse(httpHelper, API.SIGN_IN.getUrl() + "?sign="+sign, API.SIGN_IN.getMethod(),
					new JsonRequestParams(s, null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Description: 获取我的话题列表
	 * 
	 * @param httpHelper
	 * @return
	 */
	public HttpResult<LingganDataListWrapper<MyTopicModel>> getMyTopics(HttpHelper httpHelper, String uuid) {
		HttpResult<LingganDataListWrapper<MyTopicModel>> result = new HttpResult<LingganDataListWrapper<MyTopicModel>>();
		try {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("size", String.valueOf(20));
			// The uuid argument is sent under the date key, with a fixed size of 20.
			map.put("date", uuid);
			// Parsed as a wrapped list of MyTopicModel.
			result = request(httpHelper, API.MY_TOPICS.getUrl(), API.MY_TOPICS.getMethod(), new RequestParams(map),
					new LingganDataJsonArrayParser<MyTopicModel>(MyTopicModel.class));

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 获取新浏览记录
	 * 
	 * @param httpHelper
	 * @param time
	 *            起始时间
	 * @param id
	 * @param direction
	 *            加载顺序
	 * @return
	 */
	public HttpResult<LingganDataWrapper<TopicRecordTotalModel>> getTopicRecords(HttpHelper httpHelper,
			String time, String id, String direction) {
		HttpResult<LingganDataWrapper<TopicRecordTotalModel>> result = new HttpResult<LingganDataWrapper<TopicRecordTotalModel>>();
		try {
			// time, id and direction are added without checks under date, _id and direction; size
			// is fixed at 20.
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("size", String.valueOf(20));
			map.put("date", time);
			map.put("_id", id);
			map.put("direction", direction);
			// Parsed into a wrapped TopicRecordTotalModel; queryUserViewRecord calls the same
			// endpoint with date-range parameters.
			result = request(httpHelper, API.TOPIC_RECORDS.getUrl(), API.TOPIC_RECORDS.getMethod(), new RequestParams(map),
					new LingganDataJsonParser<>(TopicRecordTotalModel.class));

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Sends the model's id array, date-group array and delete-all value as delete, delete_date and
	 * delete_all in one JSON body, and parses the reply as a wrapped list. A null model throws
	 * inside the try and returns the empty result.
	 */
	public HttpResult<LingganDataListWrapper<Object>> deleteReadHistory(HttpHelper httpHelper,
			ReadHistroyDeleModel readHistroyDeleModel) {
		HttpResult<LingganDataListWrapper<Object>> httpResult = new HttpResult<LingganDataListWrapper<Object>>();
		try {
			JSONObject object = new JSONObject();
			object.put("delete", readHistroyDeleModel.getArrayId());
			object.put("delete_date", readHistroyDeleModel.getArrayGroup());
			object.put("delete_all", readHistroyDeleModel.getDelete_all());
			httpResult = request(httpHelper, API.DELETE_READ_HISTORY.getUrl(),
					API.DELETE_READ_HISTORY.getMethod(), new JsonRequestParams(
					object.toString(), null), new LingganDataJsonArrayParser<Object>(Object.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return httpResult;
	}

	/**
	 * 获取所有用户的关注状态
	 * 
	 * @param httpHelper
	 * @param datas
	 * @return
	 */
	public HttpResult<LingganDataListWrapper<Object>> getFollowStatus(HttpHelper httpHelper,
			List<MyTopicModel> datas) {
		HttpResult<LingganDataListWrapper<Object>> result = new HttpResult<LingganDataListWrapper<Object>>();
		try {
			StringBuilder idsBuilder = new StringBuilder();
			// Each model adds its type, a colon, its topic id and a comma: types 1 and 2 with
			// topic ids 10 and 20 give "1:10,2:20,". An empty list sends an empty fuids value.
			for (MyTopicModel topicModel : datas) {
				idsBuilder.append(topicModel.type).append(":").append(topicModel.topic_id).append(",");
			}
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("fuids", "" + idsBuilder.toString());
			result = request(httpHelper, API.FOLLOW_STATUS.getUrl(), API.FOLLOW_STATUS.getMethod(), new RequestParams(map),
					new LingganDataJsonArrayParser<Object>(Object.class));

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 按类型获取我的话题或回复
	 * 
	 * @param time
	 * @param type
	 * @return
	 */
	public HttpResult<LingganDataListWrapper<MyTopicModel>> getMyTopicsByType(HttpHelper httpHelper,
			String time, int type, int fuid) {
		HttpResult<LingganDataListWrapper<MyTopicModel>> result = new HttpResult<LingganDataListWrapper<MyTopicModel>>();
		try {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("type", String.valueOf(type));
			// time is sent as last, and fuid is left out when it is -1.
			map.put("last", time);
			if (fuid != -1) {
				map.put("fuid", String.valueOf(fuid));
			}
			// Parsed as a wrapped list of MyTopicModel.
			result = request(httpHelper, API.MY_TOPICS_BY_TYPE.getUrl(), API.MY_TOPICS_BY_TYPE.getMethod(), new RequestParams(map),
					new LingganDataJsonArrayParser<MyTopicModel>(MyTopicModel.class));

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 根据type 和 last 获取我的帖子详情列表
	 * 
	 * @param last
	 * @param type
	 * @return
	 */
	public HttpResult<LingganDataWrapper<MyTopicDetailModel>> getMyTopicDetails(HttpHelper httpHelper,
			String last, int type) {
		HttpResult<LingganDataWrapper<MyTopicDetailModel>> result = new HttpResult<LingganDataWrapper<MyTopicDetailModel>>();
		try {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("size", String.valueOf(20));
			// The time key is only added when last is non-empty, so a first page is requested with
			// size and type alone.
			if (!StringUtils.isEmpty(last))
				map.put("time", last);
			map.put("type", String.valueOf(type));
			result = request(httpHelper, API.MY_TOPIC_DETAIL.getUrl(), API.MY_TOPIC_DETAIL.getMethod(), new RequestParams(map),
					new LingganDataJsonParser<>(MyTopicDetailModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * catid and ordianl are only sent when positive, and Last_time only when non-empty. need_all
	 * is always 1, and the reply is parsed directly into SpecialTopicModel.
	 */
	public HttpResult<SpecialTopicModel> getSpecialTopic(HttpHelper httpHelper, int specialid, int catid, int ordianl, String time) {
		HttpResult<SpecialTopicModel> result = new HttpResult<SpecialTopicModel>();
		try {
			TreeMap<String, String> map = new TreeMap<String, String>();
			map.put("specialid", "" + specialid);
			if (catid > 0)
				map.put("catid", "" + catid);
			if (ordianl > 0)
				map.put("ordianl", "" + ordianl);
			if (!StringUtils.isEmpty(time))
				map.put("Last_time", time);
			map.put("need_all", String.valueOf(1));
			result = requestWithinParseJson(httpHelper, API.SPECIAL_TOPIC.getUrl(), API.SPECIAL_TOPIC.getMethod(),
					new RequestParams(map), SpecialTopicModel.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * The name (only when non-empty) and highlight=1 go in the body. from (only when positive) and
	 * mode go in the second argument of the array request params. The reply is parsed as a list of
	 * BlockModel.
	 */
	public HttpResult<List<BlockModel>> getBlockList(HttpHelper httpHelper, String name, int from) {
		HttpResult<List<BlockModel>> result = new HttpResult<List<BlockModel>>();
		try {
			JSONObject jsonObject = new JSONObject();
			if (!StringUtils.isEmpty(name))
				jsonObject.put("name", name);
			jsonObject.put("highlight", 1);
			HashMap<String, String> params = new HashMap<String, String>();
			if (from> 0)
				params.put("from", String.valueOf(from));
			params.put("mode", String.valueOf(BeanManager.getInstance().getUserIdentify(context)));
			result = requestWithinParseJsonArray(httpHelper, API.BLOCK_LIST.getUrl(), API.BLOCK_LIST.getMethod(),
					new JsonArrayRequestParams(jsonObject.toString(), params), BlockModel.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * 发布原创
	 * 
	 * @param httpHelper
	 * @param verify
	 * @param origin_id
	 * @param content
	 * @param image
	 * @param punchline
	 * @param verify_original
	 * @param publisher
	 * @param forum_id
	 * @param type
	 * @return
	 */
	public HttpResult<LingganDataWrapper<Object>> publishOriginal(HttpHelper httpHelper, String verify,
			String origin_id, String content, String image, String punchline, String verify_original,
			String publisher, String forum_id, int type) {
		HttpResult<LingganDataWrapper<Object>> result = new HttpResult<LingganDataWrapper<Object>>();
		try {
			JSONObject jso = new JSONObject();
			jso.put("content", content);
			// images and words are only added when non-empty.
			if (!StringUtils.isEmpty(image))
				jso.put("images", image);
			if (!StringUtils.isEmpty(punchline))
				jso.put("words", punchline);
			jso.put("verify", verify);
			if (!StringUtils.isEmpty(verify_original))
				jso.put("verify_original", verify_original);
			if (!StringUtils.isEmpty(publisher))
				jso.put("publisher", publisher);
			// forum_id is parsed to an int and back, so "007" is sent as "7". Non-numeric text
			// throws NumberFormatException, which is caught below, so nothing is sent.
			if (!StringUtils.isEmpty(forum_id))
				jso.put("forum_id", "" + Integer.parseInt(forum_id));
			// origin_id is parsed without an emptiness check; a null or non-numeric value stops
			// the request the same way.
			jso.put("original_id", "" + (Integer.parseInt(origin_id)));
			jso.put("type", "" + type);

			// If postOriginal throws an HTTP or I/O error, the empty result stays; if it returns
			// null after a parse error, null is returned.
			result = postOriginal(httpHelper, content, image, jso);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}


	/**
	 * Builds a chapter body like publishOriginal, with the numeric ids converted to strings.
	 * chapter_title, words, images and verify_original are left out when empty. The body is sent
	 * through postOriginal, signed over content and image.
	 */
	public HttpResult<LingganDataWrapper<Object>> publishChapter(HttpHelper httpHelper, String verify,
			int type, int origin_id, int chapter_id, String chapter_title, String content, String image,
			String verify_original, String punchline) {
		HttpResult<LingganDataWrapper<Object>> result = new HttpResult<LingganDataWrapper<Object>>();
		try {
			JSONObject jso = new JSONObject();
			jso.put("content", content);
			jso.put("chapter_id", String.valueOf(chapter_id));
			if (!StringUtils.isEmpty(punchline)){
			jso.put("words", punchline);
			}
			if(!StringUtils.isEmpty(image)){
				jso.put("images", image);
			}
			if (!StringUtils.isEmpty(chapter_title)){
				jso.put("chapter_title", chapter_title);
			}
			jso.put("verify", verify);
			if (!StringUtils.isEmpty(verify_original))
				jso.put("verify_original", verify_original);
			jso.put("original_id", String.valueOf(origin_id));
			jso.put("type", "" + type);

			result = postOriginal(httpHelper, content, image, jso);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * 发布从工具页过来的原创
	 * 
	 * @param httpHelper
	 * @param verify
	 * @param punchline
	 * @param verify_original
	 * @param type
	 * @param toolTip
	 * @return
	 */
	public HttpResult<LingganDataWrapper<Object>> publishFromTool(HttpHelper httpHelper, String verify,
			String punchline, String verify_original, int type, ToolsTipModel toolTip) {
		HttpResult<LingganDataWrapper<Object>> result = new HttpResult<LingganDataWrapper<Object>>();
		try {
			JSONObject jso = new JSONObject();
			jso.put("verify", verify);
			if (!StringUtils.isEmpty(punchline))
				jso.put("words", punchline);
			if (!StringUtils.isEmpty(verify_original))
				jso.put("verify_original", verify_original);
			jso.put("type", type);
			String contentStr = "";
			// With no tool image, a fixed default image URL is used; it is both sent as images and
			// signed.
			String imageStr = toolTip.image;
			if (TextUtils.isEmpty(imageStr)) {
				imageStr = "http://static.assets.example/my.png";
			}
			String url = toolTip.url;
			// The type decides which tool fields go in the body and which text becomes content.
			// Types 9, 13 and 19 use the title, and 11 and 12 use the summary. Any other type
			// sends an empty content with only the common fields.
			switch (type) {
			case 9:
				jso.put("tip_url", url);
				jso.put("original_id", toolTip.id);
				contentStr = toolTip.title;
				break;
			case 11:
				jso.put("tool_url", url);
				if (!StringUtils.isEmpty(toolTip.title))
					jso.put("publisher", toolTip.title);
				contentStr = toolTip.summary;
				break;
			case 12:// 大肚照
				jso.put("url", url);
				// Type 12 always sends a fixed publisher label instead of a tool field.
				jso.put("publisher", "大肚照");
				contentStr = toolTip.summary;
				break;
			case 13:
				jso.put("original_id", toolTip.id);
				jso.put("news_type", toolTip.news_type);
				contentStr = toolTip.title;
				break;
			case 19:
				jso.put("original_id", toolTip.id);
				jso.put("descripe", toolTip.summary);
				contentStr = toolTip.title;
				break;
			default:
				break;
			}
			// content and images are set once after the switch, so each case only picks
			// contentStr. The same two values are signed in postOriginal, and a null toolTip
			// throws earlier, inside the try.
			jso.put("content", contentStr);
			jso.put("images", imageStr);
			result = postOriginal(httpHelper, contentStr, imageStr, jso);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	// 以表单协议头提交原创内容，url 带上 content 和 images 的签名
	private HttpResult<LingganDataWrapper<Object>> postOriginal(HttpHelper httpHelper, String content,
			String images, JSONObject jso) throws HttpException, IOException {
		// The JSON text is carried as the request body.
		JsonRequestParams params = new JsonRequestParams(jso.toString(), null);
		VelmefenProtocol protocol = new VelmefenProtocol(context);
		// The form-urlencoded Content-Type is set on a fresh protocol object before it is filled
		// and merged into the request params.
		protocol.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
		
		RequestParams requestParams = CompatParams.merge(params, HttpProtocolHelper.fillProtocol(context, protocol));

		// The sign query value is the KeyUtil signature over content and images, the same strings
		// the callers put in the body.
		String s = KeyUtil.sign(content, images);
		String uri = API.PUBLISH_ORIGINAL.getUrl() + "?sign=" + s;
		HttpResult<LingganDataWrapper<Object>> result = null;
		// Only ParseException is caught here, giving null. HTTP and I/O errors propagate to the
		// publish methods, which catch them.
		try {
			result = request(httpHelper, uri, API.PUBLISH_ORIGINAL.getMethod(), requestParams,
					new LingganDataJsonParser<>(Object.class));
		} catch (ParseException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Posts the given JSON object unchanged and returns the reply unparsed; a null object throws
	 * inside the try and leaves the empty result.
	 */
	public HttpResult submitJson(HttpHelper httpHelper, JSONObject jso) {
		HttpResult result = new HttpResult();

		try {
			result = requestWithoutParse(httpHelper, API.SUBMIT_JSON.getUrl(), API.SUBMIT_JSON.getMethod(), new JsonRequestParams(
					jso.toString(), null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}
	/**
	 * keyword and fun_switch=3 are only added for a non-empty keyword, so an empty keyword posts
	 * "{}". The reply is parsed directly into SearchCircleInstantModel.
	 */
	public HttpResult<SearchCircleInstantModel> searchCircle(HttpHelper httpHelper,String keyword) {
		HttpResult<SearchCircleInstantModel> result = new HttpResult<SearchCircleInstantModel>();
		JSONObject jso = new JSONObject();

		try {
			if(!StringUtils.isEmpty(keyword)){
				jso.put("keyword", keyword);
				jso.put("fun_switch",3);
			}
			result = requestWithinParseJson(httpHelper, API.SEARCH_CIRCLE.getUrl(),
					API.SEARCH_CIRCLE.getMethod(), new JsonRequestParams(jso.toString(), null),SearchCircleInstantModel.class);

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * Requests the CONFIG endpoint with no parameters and returns the reply unparsed.
	 */
	public HttpResult fetchConfig(HttpHelper httpHelper) {
		HttpResult result = new HttpResult();
		try {
			result = requestWithoutParse(httpHelper, API.CONFIG.getUrl(),
					API.CONFIG.getMethod(), null);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * search_key is only sent with a non-empty key, and id and type carry fun and mode. page,
	 * forum_id (only when positive) and the identity mode are appended to the URL: page 2, forum 5
	 * and identity 1 give "?page=2&forum_id=5&mode=1". Unlike most methods, a failure replaces the
	 * result with a new one marked unsuccessful.
	 */
	public HttpResult<String> searchTopicRaw(HttpHelper httpHelper, String key, int page,
			int fun, int mode, int forumId, String keyword) {
		HttpResult result;
		try {
			JSONObject jso = new JSONObject();
			if (!TextUtils.isEmpty(key)) {
				jso.put("keyword", key);
				if (!TextUtils.isEmpty(keyword))
					jso.put("search_key", keyword);
			}
			jso.put("id", fun);
			jso.put("type", mode);
			StringBuilder params = new StringBuilder();
			params.reverse();
			params.append("?page=" + page);
			if (forumId > 0) {
				params.append("&forum_id=" + forumId);
			}
			params.append("&mode=" + String.valueOf(BeanManager.getInstance().getUserIdentify(context.getApplicationContext())));
			result = requestWithinParseJson(httpHelper, API.SEARCH_TOPIC.getUrl() + params.toString(),
					API.SEARCH_TOPIC.getMethod(), new JsonRequestParams(jso.toString(), null), String.class);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			result = new HttpResult();
			result.setSuccess(false);
		}
		return result;
	}

	/**
	 * 查询话题详情
	 * 
	 * @param httpHelper
	 * @param topic_id
	 * @param order_by
	 * @param filter_by
	 * @param goto_id
	 * @return
	 */
	public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicDetail(HttpHelper httpHelper,
			int topic_id, String order_by, String filter_by, int goto_id) {

		HttpResult<LingganDataWrapper<TopicDetailModel>> result = new HttpResult<LingganDataWrapper<TopicDetailModel>>();
		TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
		paramsTreeMap.put("topic_id", "" + topic_id);
		paramsTreeMap.put("size", String.valueOf(20));
		// mode is read through the framework's global context.
		paramsTreeMap.put("mode", "" + BeanManager.getInstance().getUserIdentify(QuavolixFramework.getContext()));
		if(!StringUtils.isEmpty(order_by))
			paramsTreeMap.put("order_by", order_by);
		if(!StringUtils.isEmpty(filter_by))
			paramsTreeMap.put("filter_by", filter_by);
		// goto is only sent when positive, so a topic opens at its start unless a reply id is
		// given.
		if(goto_id>0)
			paramsTreeMap.put("goto", String.valueOf(goto_id));
		// reveal_num comes from the module door controller and is sent when it is zero or more; a
		// negative value leaves it out.
		int reveal_num = CommunityModuleDoorController.getInstance().getRevealNum();
		if(reveal_num>=0)
			paramsTreeMap.put("reveal_num", String.valueOf(reveal_num));
		// bottom_recommend_version is fixed at 1 and only this topic detail request sends it.
		paramsTreeMap.put("bottom_recommend_version", String.valueOf(1));
		try {
			result = request(
					httpHelper,
					API.TOPIC_DETAIL.getUrl(),
					API.TOPIC_DETAIL.getMethod(),
					new RequestParams(paramsTreeMap),
					new LingganDataJsonParser<>(TopicDetailModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;
	}
	/**
	 * 公用的查询话题详情
	 * 
	 * @param httpHelper
	 * @param topic_id
	 *            话题ID
	 * @param order_by
	 * @param filter_by
	 * @param last
	 *            上一页最后一条回复ID
	 * @return
	 */
	public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicDetailPaged(HttpHelper httpHelper,
			int topic_id, String order_by, String filter_by, int last) {

		HttpResult<LingganDataWrapper<TopicDetailModel>> result = new HttpResult<LingganDataWrapper<TopicDetailModel>>();
		// Same endpoint as getTopicDetail, but it pages by last (only when positive) and sends
		// neither mode nor bottom_recommend_version.
		TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
		paramsTreeMap.put("topic_id", "" + topic_id);
		paramsTreeMap.put("size", String.valueOf(20));
		
		if(!StringUtils.isEmpty(order_by))
			paramsTreeMap.put("order_by", order_by);
		if(!StringUtils.isEmpty(filter_by))
			paramsTreeMap.put("filter_by", filter_by);
		if(last>0)
			paramsTreeMap.put("last", String.valueOf(last));
		int reveal_num = CommunityModuleDoorController.getInstance().getRevealNum();
		if(reveal_num>=0)
			paramsTreeMap.put("reveal_num", String.valueOf(reveal_num));
		
		try {
			result = request(
					httpHelper,
					API.TOPIC_DETAIL.getUrl(),
					API.TOPIC_DETAIL.getMethod(),
					new RequestParams(paramsTreeMap),
					new LingganDataJsonParser<>(TopicDetailModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;
	}
	
	
	/**
	 * Asks the topic detail endpoint to start at a floor number, sent only when positive. order_by
	 * is optional, and reveal_num follows the same rule as the other detail requests.
	 */
	public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicFloor(HttpHelper httpHelper,
			int topic_id, int floor_no, String order_by) {
		HttpResult<LingganDataWrapper<TopicDetailModel>> result = new HttpResult<LingganDataWrapper<TopicDetailModel>>();
		TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
		paramsTreeMap.put("topic_id", String.valueOf(topic_id));
		paramsTreeMap.put("size", String.valueOf(20));
		if (floor_no > 0) {
			paramsTreeMap.put("floor_no", String.valueOf(floor_no));
		}
		if(!StringUtils.isEmpty(order_by))
			paramsTreeMap.put("order_by", order_by);
		int reveal_num = CommunityModuleDoorController.getInstance().getRevealNum();
		if(reveal_num>=0)
			paramsTreeMap.put("reveal_num", String.valueOf(reveal_num));
		try {
			result = request(
					httpHelper,
					API.TOPIC_DETAIL.getUrl(),
					API.TOPIC_DETAIL.getMethod(),
					new RequestParams(paramsTreeMap),
					new LingganDataJsonParser<>(TopicDetailModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;
	}

	/**
	 * Loads another page from the topic detail endpoint. load_direction is only sent when next is
	 * false: with order_by "reviewed_date" it sends next, with any other order it sends prev. When
	 * next is true, no direction is sent. last, filter_by and order_by follow the optional rules
	 * of getTopicDetailPaged.
	 */
	public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicDetailByDirection(HttpHelper httpHelper,
			int topic_id, int last, String filter_by, String order_by, boolean next) {

		TreeMap<String, String> paramsTreeMap = new TreeMap<String, String>();
		paramsTreeMap.put("topic_id", String.valueOf(topic_id));
		paramsTreeMap.put("size", String.valueOf(20));
		if(last>0)
			paramsTreeMap.put("last", String.valueOf(last));
		boolean b_last_modify = "reviewed_date".equals(order_by);
		if (!next) {
			if(b_last_modify){
				paramsTreeMap.put("load_direction", "next");
			}else{
				paramsTreeMap.put("load_direction", "prev");
			}
		}
		if(!StringUtils.isEmpty(filter_by))
			paramsTreeMap.put("filter_by", filter_by);
		if(!StringUtils.isEmpty(order_by))
			paramsTreeMap.put("order_by", order_by);
		
		int reveal_num = CommunityModuleDoorController.getInstance().getRevealNum();
		if(reveal_num>=0){
			paramsTreeMap.put("reveal_num", String.valueOf(reveal_num));
		}

		HttpResult<LingganDataWrapper<TopicDetailModel>> result = new HttpResult<LingganDataWrapper<TopicDetailModel>>();
		try {
			result = request(
					httpHelper,
					API.TOPIC_DETAIL.getUrl(),
					API.TOPIC_DETAIL.getMethod(),
					new RequestParams(paramsTreeMap),
					new LingganDataJsonParser<>(TopicDetailModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		return result;
	}

	/**
	 * 调整帖子类型
	 * 
	 * @param httpHelper
	 * @param topic_id
	 * @param type
	 *            true 传 1，false 传 2
	 * @return
	 */
	public HttpResult<LingganDataWrapper> updateTopicType(HttpHelper httpHelper, List<String> topic_id,
			boolean type) {
		HttpResult<LingganDataWrapper> result = new HttpResult<LingganDataWrapper>();
		StringBuilder sBuilder = new StringBuilder();
		// The ids are joined with commas and none leading: ["4", "9"] gives "4,9", and an empty
		// list gives "".
		for (int i = 0; i <= topic_id.size() - 1; i++) {
			if (i != 0) {
				sBuilder.append(",");
			}
			sBuilder.append(topic_id.get(i));
		}
		try {
			JSONObject jso = new JSONObject();
			jso.put("topic_id", sBuilder.toString());
			jso.put("type", type ? 1 : 2);

			// Parsed into a wrapped plain object.
			result = request(httpHelper, API.TOPIC_TYPE.getUrl(), API.TOPIC_TYPE.getMethod(), new JsonRequestParams(
					jso.toString(), null), new LingganDataJsonParser<>(Object.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * begin is a page index turned into an offset at 20 per page: begin 2 sends begin=40 and
	 * size=20. The reply is parsed as a wrapped list of MyFollowupTopicModel.
	 */
	public HttpResult<LingganDataListWrapper<MyFollowupTopicModel>> getFollowupTopics(HttpHelper httpHelper,
			int begin) {
		HttpResult<LingganDataListWrapper<MyFollowupTopicModel>> result = new HttpResult<LingganDataListWrapper<MyFollowupTopicModel>>();
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("begin", String.valueOf(begin * 20));
			map.put("size", "20");
			result = request(httpHelper, API.FOLLOWUP_TOPICS.getUrl(), API.FOLLOWUP_TOPICS.getMethod(), new RequestParams(map),
					new LingganDataJsonArrayParser<MyFollowupTopicModel>(MyFollowupTopicModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Sends the review with its topic, forum and owner ids in a JSON body. is_praise is 1 for true
	 * and 0 for false, and is_ask is passed as given. The reply is parsed into a wrapped plain
	 * object.
	 */
	public HttpResult<LingganDataWrapper<Object>> praiseReview(HttpHelper httpHelper, int topic_id,
			int review_id, int forum_id, int owner_id, boolean is_prise, int is_ask) {
		HttpResult<LingganDataWrapper<Object>> result = new HttpResult<LingganDataWrapper<Object>>();
		try {
			JSONObject jso = new JSONObject();
			jso.put("topic_id", topic_id);
			jso.put("review_id", review_id);
			jso.put("forum_id", forum_id);
			jso.put("owner_id", owner_id);
			jso.put("is_praise", is_prise ? 1 : 0);
			jso.put("is_ask", is_ask);
			result = request(httpHelper, API.PRAISE_REVIEW.getUrl(), API.PRAISE_REVIEW.getMethod(), new JsonRequestParams(
					jso.toString(), null), new LingganDataJsonParser<>(Object.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}
	
	/**
	 * Same body as praiseReview without review_id, sent to the topic praise endpoint.
	 */
	public HttpResult<LingganDataWrapper<Object>> praiseTopic(HttpHelper httpHelper,
			int topic_id, int forum_id, int owner_id, boolean is_prise, int is_ask) {
		HttpResult<LingganDataWrapper<Object>> result = new HttpResult<LingganDataWrapper<Object>>();
		try {
			JSONObject jso = new JSONObject();
			jso.put("topic_id", topic_id);
			jso.put("forum_id", forum_id);
			jso.put("owner_id", owner_id);
			jso.put("is_praise", is_prise ? 1 : 0);
			jso.put("is_ask", is_ask);
			result = request(httpHelper, API.PRAISE_TOPIC.getUrl(), API.PRAISE_TOPIC.getMethod(), new JsonRequestParams(
					jso.toString(), null), new LingganDataJsonParser<>(Object.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	public HttpResult<LingganDataWrapper<MyPraiseRemixModel>> getPraiseRemix(HttpHelper httpHelper,
			String id) {
		HttpResult<LingganDataWrapper<MyPraiseRemixModel>> result = new HttpResult<LingganDataWrapper<MyPraiseRemixModel>>();
		Map<String, String> map = new HashMap<String, String>();
		// size is fixed at 20, and _id is only sent when non-empty.
		map.put("size", String.valueOf(20));
		if (!StringUtils.isEmpty(id))
			map.put("_id", id);
		try {
			result = request(httpHelper, API.PRAISE_REMIX.getUrl(), API.PRAISE_REMIX.getMethod(), new RequestParams(map),
					new LingganDataJsonParser<>(MyPraiseRemixModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	public HttpResult<LingganDataWrapper<TabCategoryHomeModel>> getTabCategories(HttpHelper httpHelper,
			boolean mark) {
		HttpResult<LingganDataWrapper<TabCategoryHomeModel>> result = new HttpResult<LingganDataWrapper<TabCategoryHomeModel>>();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mode", String.valueOf(BeanManager.getInstance().getUserIdentify(QuavolixFramework.getContext())));
		// is_my_category is 1 when mark is true, otherwise 0.
		params.put("is_my_category", String.valueOf(mark ? 1 : 0));
		// Identity 1 sends the period date without an emptiness check, identity 3 the baby-out
		// date, and any other identity no date.
		if (BeanManager.getInstance().getUserIdentify(context) == 1) {
			String momperiodDate = CommunityExtraGetter.getInstance().getPeriodDate();
			params.put("date", momperiodDate);
		} else if (BeanManager.getInstance().getUserIdentify(context) == 3) {
			params.put("date", BeanManager.getInstance().getBabyoutDateString(context));
		}
		try {
			result = request(httpHelper, API.TAB_CATEGORY.getUrl(), API.TAB_CATEGORY.getMethod(), new RequestParams(params),
					new LingganDataJsonParser<>(TabCategoryHomeModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Posts the prepared vote JSON text unchanged and parses the reply into a wrapped
	 * VoteResultModel.
	 */
	public HttpResult<LingganDataWrapper<VoteResultModel>> submitVote(HttpHelper httpHelper, String vote_json) {
		HttpResult<LingganDataWrapper<VoteResultModel>> result = new HttpResult<LingganDataWrapper<VoteResultModel>>();
		try {
			result = request(httpHelper, API.VOTE.getUrl(), API.VOTE.getMethod(), new JsonRequestParams(vote_json,
					null), new LingganDataJsonParser<>(VoteResultModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Shared by the two public comment loaders below. topic_id, referenced_id and size 20 are
	 * always sent. last and goto are only sent when positive, load_direction only when non-empty,
	 * and reveal_num only when zero or more. The reply is parsed into a wrapped
	 * TopicCommentDetailModel.
	 */
	private HttpResult<LingganDataWrapper<TopicCommentDetailModel>> getCommentDetails(HttpHelper httpHelper,
			int topic_id, int referenced_id, int last, int goto_id, String direction) {
		HttpResult<LingganDataWrapper<TopicCommentDetailModel>> result = new HttpResult<LingganDataWrapper<TopicCommentDetailModel>>();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("topic_id", "" + topic_id);
			params.put("referenced_id", "" + referenced_id);
			params.put("size", String.valueOf(20));
			if (last > 0)
				params.put("last", "" + last);
			if(goto_id>0)
				params.put("goto", String.valueOf(goto_id));
			if(!StringUtils.isEmpty(direction))
				params.put("load_direction", direction);
			int reveal_num = CommunityModuleDoorController.getInstance().getRevealNum();
			if(reveal_num>=0)
				params.put("reveal_num", String.valueOf(reveal_num));
			result = request(httpHelper, API.COMMENT_DETAIL.getUrl(), API.COMMENT_DETAIL.getMethod(), new RequestParams(params),
					new LingganDataJsonParser<>(TopicCommentDetailModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Passes -1 as last and an empty direction, so neither is sent; its own last argument is
	 * passed on in the goto position.
	 */
	public HttpResult<LingganDataWrapper<TopicCommentDetailModel>> getFirstComments(HttpHelper httpHelper,
			int topic_id, int referenced_id, int last) {
		return getCommentDetails(httpHelper, topic_id, referenced_id, -1, last, "");
	}

	/**
	 * Passes last through, sets goto to -1 so it is not sent, and maps direction true to next and
	 * false to prev.
	 */
	public HttpResult<LingganDataWrapper<TopicCommentDetailModel>> getCommentsByDirection(HttpHelper httpHelper,
			int topic_id, int referenced_id, int last, boolean direction) {
		return getCommentDetails(httpHelper, topic_id, referenced_id, last, -1, direction?"next":"prev");
	}

	/**
	 * Sends topic_id and the record id, as a string under action, in a JSON body. The reply and
	 * any failure are dropped, so callers get no result.
	 */
	public void updateTopicAction(HttpHelper httpHelper, String topic_id, int recordId) {
		JSONObject jso = new JSONObject();
		try {
			jso.put("topic_id", topic_id);
			jso.put("action", String.valueOf(recordId));
			requestWithoutParse(httpHelper, API.TOPIC_ACTION.getUrl(), API.TOPIC_ACTION.getMethod(),
					new JsonRequestParams(jso.toString(), null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * forum_id goes as a query parameter; the reply is parsed into a wrapped BlockSettingModel.
	 */
	public HttpResult<LingganDataWrapper<BlockSettingModel>> getBlockSetting(HttpHelper httpHelper,
			int forumid) {
		HttpResult<LingganDataWrapper<BlockSettingModel>> result = new HttpResult<LingganDataWrapper<BlockSettingModel>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("forum_id", String.valueOf(forumid));
		try {
			result = request(httpHelper, API.BLOCK_SETTING.getUrl(), API.BLOCK_SETTING.getMethod(), new RequestParams(map),
					new LingganDataJsonParser<>(BlockSettingModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}
	/**
	 * op_type is 1 when isDel is true and 2 otherwise. The ids go as a JSON number array in
	 * op_data, so [3, 8] is sent as is. A null list throws inside the try and returns the empty
	 * result.
	 */
	public HttpResult<LingganDataListWrapper<Object>> batchOperate(HttpHelper httpHelper,List<Integer> dels,boolean isDel) {
		HttpResult<LingganDataListWrapper<Object>> result = new HttpResult<LingganDataListWrapper<Object>>();
		try {
			JSONObject jso = new JSONObject();
			jso.put("op_type", isDel?1:2);
			JSONArray arr = new JSONArray();
			for (Integer str : dels) {
				arr.put(str);
			}
			jso.put("op_data", arr);
			result = request(httpHelper, API.BATCH_OPERATE.getUrl(), API.BATCH_OPERATE.getMethod(), new JsonRequestParams(jso.toString()),
					new LingganDataJsonArrayParser<Object>(Object.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	public HttpResult<LingganDataWrapper<CommunityFeedWrapModel>> getFeed(HttpHelper httpHelper,
			String dir, String time, boolean first) {
		HttpResult<LingganDataWrapper<CommunityFeedWrapModel>> result = new HttpResult<LingganDataWrapper<CommunityFeedWrapModel>>();
		Map<String, String> map_p = new HashMap<String, String>();
		if (!StringUtils.isEmpty(dir))
			map_p.put("direction", "" + dir);
		// A null or empty time is sent as "0".
		if (StringUtils.isEmpty(time)) {
			map_p.put("time", "" + 0);
		} else {
			map_p.put("time", time);
		}
		// first_request is 1 for the first request and 0 otherwise.
		map_p.put("first_request", String.valueOf(first ? 1 : 0));

		map_p.put("mode", "" + BeanManager.getInstance().getUserIdentify(context));
		// Identity 1 adds the period date and the extra getter's info value; identity 3 adds the
		// baby-out date; others add neither.
		if (BeanManager.getInstance().getUserIdentify(context) == 1) {
			map_p.put("date", CommunityExtraGetter.getInstance().getPeriodDate());
			map_p.put("info", String.valueOf(CommunityExtraGetter.getInstance().getInfo()));
		} else if (BeanManager.getInstance().getUserIdentify(context) == 3) {
			map_p.put("date", BeanManager.getInstance().getBabyoutDateString(context));
		}

		// save_traffic is only sent off Wi-Fi: 1 when thumb mode is on, otherwise 0. On Wi-Fi the
		// key is absent.
		if (!NetWorkStatusUtils.isWifi(QuavolixFramework.getContext())) {
			map_p.put("save_traffic", String.valueOf(BeanManager.getInstance().isThumbMode(context) ? 1 : 0));
		}
		try {
			result = request(httpHelper, API.FEED.getUrl(), API.FEED.getMethod(), new RequestParams(map_p),
					new LingganDataJsonParser<>(CommunityFeedWrapModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Sends the topic and target forum ids in a JSON body and parses the reply into a wrapped
	 * ChangeTopicBlockResultModel.
	 */
	public HttpResult<LingganDataWrapper<ChangeTopicBlockResultModel>> changeTopicBlock(
			HttpHelper httpHelper, int topic_id, int forum_id) {
		HttpResult<LingganDataWrapper<ChangeTopicBlockResultModel>> httpResult = new HttpResult<LingganDataWrapper<ChangeTopicBlockResultModel>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("topic_id", topic_id);
			jsonObject.put("forum_id", forum_id);
			httpResult = request(httpHelper, API.CHANGE_TOPIC_BLOCK.getUrl(), API.CHANGE_TOPIC_BLOCK.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null),
					new LingganDataJsonParser<>(
							ChangeTopicBlockResultModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return httpResult;
	}

	/**
	 * Parses the reply as a wrapped list of ChangeTopicBlockResultModel but returns it under the
	 * list-of-Object type; this compiles because the result is held as a raw HttpResult.
	 */
	public HttpResult<LingganDataListWrapper<Object>> getChangeTopicBlockList(HttpHelper httpHelper,
			int topic_id) {
		HttpResult httpResult = new HttpResult();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("topic_id", topic_id);
			httpResult = request(httpHelper, API.CHANGE_TOPIC_BLOCK_LIST.getUrl(), API.CHANGE_TOPIC_BLOCK_LIST.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null),
					new LingganDataJsonArrayParser<ChangeTopicBlockResultModel>(
							ChangeTopicBlockResultModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return httpResult;
	}

	/**
	 * Sends item_id and recomm_type as strings and label as the given JSON array. The reply and
	 * any failure are dropped, so nothing is returned.
	 */
	public void updateRecommendLabel(HttpHelper httpHelper, int item_id, int recomm_type,
			JSONArray label) {

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("item_id", String.valueOf(item_id));
			jsonObject.put("recomm_type", String.valueOf(recomm_type));
			jsonObject.put("label", label);
			requestWithoutParse(httpHelper, API.RECOMMEND_LABEL.getUrl(),
					API.RECOMMEND_LABEL.getMethod(), new JsonRequestParams(jsonObject.toString(), null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Sends lastModifyTime as the time query parameter and parses the reply into a wrapped
	 * EmoticonRainConfModel.
	 */
	public HttpResult<LingganDataWrapper<EmoticonRainConfModel>> getEmoticonRainConf(HttpHelper httpHelper,
			long lastModifyTime) {
		HttpResult<LingganDataWrapper<EmoticonRainConfModel>> result = new HttpResult<LingganDataWrapper<EmoticonRainConfModel>>();
		try {
			Map<String, String> map_p = new HashMap<String, String>();
			map_p.put("time", String.valueOf(lastModifyTime));
			result = request(httpHelper, API.EMOTICON_RAIN_CONF.getUrl(), API.EMOTICON_RAIN_CONF.getMethod(), new RequestParams(map_p),
					new LingganDataJsonParser<>(EmoticonRainConfModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}


	// The requests below are named after their callers in CommunityController and BlockController;
	// paths come from API, and the parameter names follow the neighbouring requests.

	/** Sends a JSON body to one of the community's write interfaces; an empty result on failure. */
	private HttpResult sendJson(HttpHelper httpHelper, String url, int method, JSONObject body) {
		try {
			// method is whatever the caller passes, so the quit and open-push wrappers can send
			// code 3 to an entry's URL.
			return requestWithoutParse(httpHelper, url, method, new JsonRequestParams(body.toString(), null));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			// Each failure gives a fresh empty result, so the public wrappers never get null from
			// here.
			return new HttpResult();
		}
	}

	/** Reads one of the community's interfaces with query parameters; an empty result on failure. */
	private HttpResult query(HttpHelper httpHelper, API api, Map<String, String> map) {
		try {
			// Unlike sendJson, URL and method both come from the API entry.
			return requestWithoutParse(httpHelper, api.getUrl(), api.getMethod(), new RequestParams(map));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return new HttpResult();
		}
	}

	/**
	 * Puts commas between ids with none leading or trailing: {"3", "8"} gives "3,8", and an empty
	 * array gives "". Used for forum_ids by joinBlocks and quitBlocks.
	 */
	private static String joinIds(String[] ids) {
		StringBuilder builder = new StringBuilder();
		for (String id : ids) {
			if (builder.length() > 0) {
				builder.append(",");
			}
			builder.append(id);
		}
		return builder.toString();
	}

	/** Joins the circles with the given ids. */
	public HttpResult joinBlocks(HttpHelper httpHelper, String[] blockIds) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("forum_ids", joinIds(blockIds));
		// The JSON object is built from the map, so the body is {"forum_ids":"3,8"} for ids 3 and
		// 8.
		return sendJson(httpHelper, API.COMMUNITY_ADD_CIRCLE.getUrl(), API.COMMUNITY_ADD_CIRCLE.getMethod(), new JSONObject(map));
	}

	/** Quits the circles with the given ids: the join interface, deleted. */
	public HttpResult quitBlocks(HttpHelper httpHelper, String[] blockIds) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("forum_ids", joinIds(blockIds));
		// Same URL and body as joinBlocks, so the two calls differ only in the method code.
		return sendJson(httpHelper, API.COMMUNITY_ADD_CIRCLE.getUrl(), 3, new JSONObject(map));
	}

	/** Turns the broadcast of the given circles on or off. */
	public HttpResult<LingganDataListWrapper<Object>> updateBlockBroadcastStatus(HttpHelper httpHelper, List<Integer> blockIds, boolean enabled) {
		// enabled true goes to batchOperate as isDel false (op_type 2); false sends op_type 1.
		return batchOperate(httpHelper, blockIds, !enabled);
	}

	/** Checks in to a circle. */
	public HttpResult postCheckin(HttpHelper httpHelper, int forumId) {
		JSONObject body = new JSONObject();
		try {
			// A JSON error is only printed, and the body is still sent as built so far.
			body.put("forum_id", forumId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return sendJson(httpHelper, API.COMMUNITY_CHECKIN.getUrl(), API.COMMUNITY_CHECKIN.getMethod(), body);
	}

	/** The users whose topic pushes this user has closed. */
	public HttpResult getTopicPushBlacklist(HttpHelper httpHelper) {
		// An empty map, so the request carries no query parameters.
		return query(httpHelper, API.COMMUNITY_TOPIC_PUSH_INFO, new HashMap<String, String>());
	}

	/** Closes the pushes of a user's topics, from one of the topics. */
	public HttpResult closeTopicPush(HttpHelper httpHelper, int topicId, int userId) {
		JSONObject body = new JSONObject();
		try {
			body.put("topic_id", topicId);
			body.put("user_id", userId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// topic_id and user_id go as JSON numbers to the close-push entry with its own method.
		return sendJson(httpHelper, API.COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH.getUrl(),
				API.COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH.getMethod(), body);
	}

	/** Opens the pushes of a user's topics again: the closed push, deleted. */
	public HttpResult openTopicPush(HttpHelper httpHelper, int userId) {
		JSONObject body = new JSONObject();
		try {
			body.put("user_id", userId);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// Same URL as closeTopicPush with method code 3, and only user_id in the body.
		return sendJson(httpHelper, API.COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH.getUrl(), 3, body);
	}

	/** Deletes the user's own review (or reply) in a topic. */
	public HttpResult deleteReview(HttpHelper httpHelper, int topicId, int reviewId, int reviewType) {
		JSONObject body = new JSONObject();
		try {
			body.put("topic_id", topicId);
			body.put("review_id", reviewId);
			// review_type is passed as given, next to the topic and review ids.
			body.put("review_type", reviewType);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return sendJson(httpHelper, API.COMMUNITY_USER_DELETE_REVIEW.getUrl(), API.COMMUNITY_USER_DELETE_REVIEW.getMethod(), body);
	}

	/** Follows a user. */
	public HttpResult addFollowFriend(HttpHelper httpHelper, int toId, int label) {
		JSONObject body = new JSONObject();
		try {
			// toId is sent under fuid, with label as given.
			body.put("fuid", toId);
			body.put("label", label);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return sendJson(httpHelper, API.ADD_FRIEND.getUrl(), API.ADD_FRIEND.getMethod(), body);
	}

	/** The circle search's home (keywords by life stage), as raw JSON. */
	public HttpResult getSearchCircleHome(HttpHelper httpHelper) {
		Map<String, String> map = new HashMap<String, String>();
		// mode is the only query parameter.
		map.put("mode", String.valueOf(BeanManager.getInstance().getUserIdentify(context)));
		return query(httpHelper, API.COMMUNITY_CIRCLE_SEARCH, map);
	}

	/** Tells why the user closed a recommended topic. */
	public HttpResult postFeedBack(HttpHelper httpHelper, int seat, int topicId, JSONArray reasons) {
		JSONObject body = new JSONObject();
		try {
			body.put("seat", seat);
			body.put("topic_id", topicId);
			// The reasons array goes under feedback with the seat and topic id, to POST_REPORT.
			body.put("feedback", reasons);
		} catch (JSONException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return sendJson(httpHelper, API.POST_REPORT.getUrl(), API.POST_REPORT.getMethod(), body);
	}

	/** The user's collected topics and news. */
	public HttpResult<LingganDataListWrapper<MyTopicModel>> queryMyCollect(HttpHelper httpHelper, String userId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("size", String.valueOf(20));
		// size is fixed at 20, and the list parse runs through requestWrappedList.
		return requestWrappedList(httpHelper, API.MY_COLLECT, map, MyTopicModel.class);
	}

	/** Deletes collected items, sent as type:id pairs. */
	public HttpResult<LingganDataListWrapper<Object>> deleteMyCollect(HttpHelper httpHelper, List<MyTopicModel> models) {
		StringBuilder ids = new StringBuilder();
		// Pairs are joined with commas only between them: types 1 and 2 with ids 10 and 20 give
		// "1:10,2:20".
		for (MyTopicModel model : models) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(model.type).append(":").append(model.topic_id);
		}
		HttpResult<LingganDataListWrapper<Object>> result = new HttpResult<LingganDataListWrapper<Object>>();
		try {
			JSONObject body = new JSONObject();
			body.put("delIds", ids.toString());
			// The body is sent as JSON, and the reply is parsed as a wrapped list of plain
			// objects.
			result = request(httpHelper, API.MY_COLLECT_DELETE.getUrl(), API.MY_COLLECT_DELETE.getMethod(),
					new JsonRequestParams(body.toString(), null), new LingganDataJsonArrayParser<Object>(Object.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/** The topics a user published, step items after min_id. */
	public HttpResult<LingganDataListWrapper<MyTopicModel>> queryMyPublishTopicList(HttpHelper httpHelper, String userId, int minId, int step) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		map.put("min_id", String.valueOf(minId));
		// size is the caller's step, and min_id is sent even when it is 0.
		map.put("size", String.valueOf(step));
		return requestWrappedList(httpHelper, API.COMMUNITY_TOPICS_PUBLISH, map, MyTopicModel.class);
	}

	/** The topics a user replied to, by page. */
	public HttpResult<LingganDataWrapper<MyTopicDetailModel>> queryMyReplyTopicList(HttpHelper httpHelper, String userId, int page) {
		HttpResult<LingganDataWrapper<MyTopicDetailModel>> result = new HttpResult<LingganDataWrapper<MyTopicDetailModel>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", userId);
		// user_id and page go as query parameters; the reply is parsed into a wrapped
		// MyTopicDetailModel.
		map.put("page", String.valueOf(page));
		try {
			result = request(httpHelper, API.COMMUNITY_TOPICS_MY_REPLY.getUrl(), API.COMMUNITY_TOPICS_MY_REPLY.getMethod(),
					new RequestParams(map), new LingganDataJsonParser<>(MyTopicDetailModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/** The user's reading history between two dates, after min_id. */
	public HttpResult<LingganDataWrapper<TopicRecordTotalModel>> queryUserViewRecord(HttpHelper httpHelper, String beginDate, String endDate, String minId) {
		HttpResult<LingganDataWrapper<TopicRecordTotalModel>> result = new HttpResult<LingganDataWrapper<TopicRecordTotalModel>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("size", String.valueOf(20));
		map.put("begin_date", beginDate);
		map.put("end_date", endDate);
		// Same endpoint as getTopicRecords but selected by begin and end dates; min_id is only
		// sent when non-empty.
		if (!StringUtils.isEmpty(minId)) {
			map.put("min_id", minId);
		}
		try {
			result = request(httpHelper, API.TOPIC_RECORDS.getUrl(), API.TOPIC_RECORDS.getMethod(), new RequestParams(map),
					new LingganDataJsonParser<>(TopicRecordTotalModel.class));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}

	/**
	 * Shared helper for list requests. It sends the map as query parameters to the API entry's URL
	 * and method and parses the data as a wrapped list of the given type. On failure it returns
	 * the empty result it started with.
	 */
	private <T> HttpResult<LingganDataListWrapper<T>> requestWrappedList(HttpHelper httpHelper, API api, Map<String, String> map, Class<T> type) {
		HttpResult<LingganDataListWrapper<T>> result = new HttpResult<LingganDataListWrapper<T>>();
		try {
			result = request(httpHelper, api.getUrl(), api.getMethod(), new RequestParams(map),
					new LingganDataJsonArrayParser<T>(type));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return result;
	}
}
