/*
 * Builds the requests for the community screens and sends them through the request helpers this
 * class inherits, then hands back the parsed HttpResult. Boards, topic lists, topic details,
 * search, favourites, ranks, posting and click logging all go this way, and a few local database
 * helpers read and save recommended topics and topic browsing records through the inherited dao.
 * Each method turns its arguments into query parameters, a JSON body or URL path pieces. Many of
 * them read the mode, date and load type from the BeanManager singleton using the stored context.
 * Most methods catch their exceptions and return an empty result made in advance;
 * deleteUserTopics, deleteUserReview and reportTryout start from null instead, so they return null
 * when they fail.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.ui.activity.community.api.API;
import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.model.BlockDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.CirclecategorySummaryModel;
import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.EliteReviewReplyModel;
import com.velmefen.seeyou.ui.activity.community.model.EliteReviewTopicModel;
import com.velmefen.seeyou.ui.activity.community.model.ForumDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.ForumSummaryModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchByKeywordResultAllModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchResultModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecordDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;
import com.velmefen.seeyou.ui.activity.community.mytopic.MyTopicModel;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.http.HttpProtocolHelper;
import com.oblatia.app.common.util.KeyUtil;
import com.oblatia.framework.http.CompatParams;
import com.oblatia.framework.http.VelmefenProtocol;
import com.oblatia.framework.biz.http.LingganDataJsonParser;
import com.oblatia.framework.biz.http.LingganDataWrapper;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonArrayRequestParams;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityManager extends CommunityBaseManager {
	
	/**
	 * Kept so that the methods can read mode and date values from BeanManager, and so that
	 * publishShuoshuo can build its request protocol.
	 */
	private Context context;
	/**
	 * Hands the context to the base manager and also keeps its own copy for the BeanManager
	 * lookups below.
	 */
	public CommunityManager(Context context) {
		super(context);
		this.context = context;
	}
	/**
	 * 圈子详情
	 * 
	 * @param request
	 * @param forum_id
	 *            圈子ID
	 * @return
	 */
	public HttpResult<BlockDetailModel> getBlockDetail(HttpHelper request,
			int forum_id) {
		// Made before the call so that a parse, IO or HTTP failure still returns an empty result
		// rather than null. Only these three checked exceptions are caught here, so a runtime
		// exception thrown by the call reaches the caller.
		HttpResult<BlockDetailModel> httpResult = new HttpResult<BlockDetailModel>();
		Map<String, String> kvParams = new HashMap<String, String>();
		// The int is turned into text by concatenation; for example 12 becomes "12".
		kvParams.put("forum_id", "" + forum_id);
		try {
			httpResult = requestObject(request, API.GET_BLOCK_DETAIL
					.getUrl(), API.GET_BLOCK_DETAIL.getMethod(),
					new RequestParams(kvParams), BlockDetailModel.class);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		return httpResult;
	}

	/**
	 * 圈子信息
	 * 
	 * @param request
	 * @param id
	 *            圈子ID
	 * @param isAddS4page
	 *            加参数mode和source
	 * @return
	 */
	public HttpResult<ForumDetailModel> getBlockInfo(HttpHelper request, int id,
			boolean isAddS4page) {
		HttpResult<ForumDetailModel> httpResult = new HttpResult<ForumDetailModel>();
		Map<String, String> kvParams = new HashMap<String, String>();
		kvParams.put("forum_id", "" + id);
		// When set, the request also carries the current mode and the fixed source "home". The
		// mode is read through the application context, not the stored one.
		if (isAddS4page) {
			kvParams.put("mode", "" + BeanManager.getInstance().getMode(context.getApplicationContext()));
			kvParams.put("source", "home");
		}
		try {
			httpResult = requestObject(request, API.GET_BLOCK_INFO.getUrl(),
					API.GET_BLOCK_INFO.getMethod(),
					new RequestParams(kvParams), ForumDetailModel.class);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}

		return httpResult;
	}
	


	/**
	 * 社区首页
	 * 
	 * @param request
	 * @return
	 */
	public HttpResult<CommunityHomeModel> getCommunityHome(HttpHelper request) {
		HttpResult<CommunityHomeModel> httpResult = new HttpResult<CommunityHomeModel>();
		Map<String, String> kvParams = new HashMap<String, String>();

		// The current time in milliseconds, so requests made at different milliseconds carry
		// different query strings.
		kvParams.put("timestamp", "" + System.currentTimeMillis());
		// The mode decides which date goes with the request. Mode 3 uses getDate. Mode 1 uses the
		// predicted date, and only when it is not empty. Any other mode uses getDate only when the
		// load type is "5". For example, mode 2 with load type "3" sends no date at all.
		int mode = BeanManager.getInstance().getMode(context);
		kvParams.put("mode", "" + mode);
		if (mode == 3) {
			kvParams.put("date", BeanManager.getInstance().getDate(context));
		} else if (mode == 1) {
			String predict_date = BeanManager.getInstance().getPredictDate(context);
			if (!StringUtils.isEmpty(predict_date)) {
				kvParams.put("date", predict_date);
			}
		}else if(BeanManager.getInstance().getLoadType().equals("5")){
			kvParams.put("date", BeanManager.getInstance().getDate(context));
		}
		try {
			httpResult = requestObject(request, API.GET_COMMUNITY_HOME
					.getUrl(), API.GET_COMMUNITY_HOME.getMethod(),
					new RequestParams(kvParams), CommunityHomeModel.class);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (HttpException e) {
			e.printStackTrace();
		}

		return httpResult;
	}
	/**
	 * 获取模块化 社区首页
	 *  direction：翻页方向
		time：时间
	 */
	public HttpResult<ModeCommunityHomeModel> getModeCommunityHome(HttpHelper request,String time,String direction) {
		HttpResult<ModeCommunityHomeModel> httpResult = new HttpResult<ModeCommunityHomeModel>();
		Map<String, String> kvParams = new HashMap<String, String>();

		// The paging cursor and direction are left out when they are empty, which is how the first
		// page is requested.
		if(!StringUtils.isEmpty(time)){
			kvParams.put("time", time);
		}
		if(!StringUtils.isEmpty(direction)){
			kvParams.put("direction", direction);
		}
		int mode = BeanManager.getInstance().getMode(context);
		kvParams.put("mode", "" + mode);
		// Here load type "5" wins over every mode. Mode 1 sends the predicted date without an
		// emptiness check, plus the info value from CommunityEventDispatcher. Mode 3 sends
		// getDate. For example, load type "5" together with mode 1 sends getDate and no info.
		if ("5".equals(BeanManager.getInstance().getLoadType()) ) {
			kvParams.put("date", BeanManager.getInstance().getDate(context));
		} else if (BeanManager.getInstance().getMode(context) == 1) {
			kvParams.put("date", BeanManager.getInstance().getPredictDate(context));
			int result = CommunityEventDispatcher.getInstance().getInfo();
			kvParams.put("info", String.valueOf((result)));   
		} else if (BeanManager.getInstance().getMode(context) == 3) { 
			kvParams.put("date", BeanManager.getInstance().getDate(context));
		}
		try {
			httpResult = requestObject(request, API.GET_MODE_COMMUNITY_HOME
					.getUrl(), API.GET_MODE_COMMUNITY_HOME.getMethod(),
					new RequestParams(kvParams), ModeCommunityHomeModel.class);
		} catch (Exception e) {  
			e.printStackTrace();
		}
		return httpResult;
	}
	/**
	 * Banner点击数上传
	 * 
	 * @param request
	 * @param position
	 *            当前显示小Banner第几个
	 * @param banner_id
	 *            banner ID
	 * @return
	 */
	public HttpResult postBannerCount(HttpHelper request, int position,
			String banner_id) {
		// The raw type is used because the caller reads only the status, not a parsed body.
		HttpResult mHttpResult = new HttpResult();

		try {
			JSONObject jsonObject = new JSONObject();
			// Both values go into the JSON body as strings. Concatenation turns a null banner_id
			// into the text "null", and position 2 becomes "2".
			jsonObject.put("banner_id", "" + banner_id);
			jsonObject.put("position", "" + position);

			mHttpResult = sendRequest(request, API.POST_COMMUNITY_BANNER_COUNT
					.getUrl(), API.POST_COMMUNITY_BANNER_COUNT.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	/**
	 * 圈子排序
	 * 
	 * @param request
	 * @param models
	 * @return
	 */
	public HttpResult sortForums(HttpHelper request,
			List<ForumSummaryModel> models) {
		// On failure the empty result is returned and nothing is sent.
		HttpResult mHttpResult = new HttpResult();

		try {
			JSONArray jsonArray = new JSONArray();
			// Each ordinal is the item's index in the whole list, and items with a negative id are
			// skipped, so ordinals can have gaps. For example, ids [5, -1, 8] send [{id:5,
			// ordinal:0}, {id:8, ordinal:2}].
			for (int i = 0; i < models.size(); i++) {
				if (models.get(i).id >= 0) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", models.get(i).id);
					jsonObject.put("ordinal", i);

					jsonArray.put(jsonObject);
				}
			}
			// The array itself is the request body. An empty list sends "[]".
			mHttpResult = sendRequest(request, API.POST_COMMUNITY_SORT.getUrl(),
					API.POST_COMMUNITY_SORT.getMethod(), new JsonRequestParams(
							jsonArray.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}
	
	/**
	 * 圈子主题贴 列表
	 *
	 * @param request
	 * @param forumId
	 * @param orderBy
	 * @param filterBy
	 * @param size
	 * @param last
	 * @param priorityId
	 * @return
	 */
	public HttpResult<List<TopicModel>> getTopicList(HttpHelper request,
			String forumId, String orderBy, String filterBy, int size,
			String last, int priorityId) {
		// order_by and filter_by are optional. forum_id, size and last are always put in the map.
		// priorityid goes only with a positive id.
		HttpResult<List<TopicModel>> mHttpResult = new HttpResult<List<TopicModel>>();
		Map<String, String> kvParams = new HashMap<String, String>();
		if (!TextUtils.isEmpty(orderBy))
			kvParams.put("order_by", orderBy);
		if (!TextUtils.isEmpty(filterBy))
			kvParams.put("filter_by", filterBy);
		// String.valueOf on a null forumId gives the text "null", because the call resolves to the
		// Object overload.
		kvParams.put("forum_id", String.valueOf(forumId));
		kvParams.put("size", String.valueOf(size));
		kvParams.put("last", last);
		if (priorityId > 0)
			kvParams.put("priorityid", "" + priorityId);
		try {
			mHttpResult = requestList(request, API.GET_COMMUNITY_TOPIC_LIST_NEW
					.getUrl(), API.GET_COMMUNITY_TOPIC_LIST_NEW.getMethod(),
					new RequestParams(kvParams), TopicModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	/**
	 * 获取主题标签帖
	 * 
	 * @param request
	 * @param forum_id
	 *            圈子ID
	 * @param tag_id
	 *            标签ID
	 * @param size
	 *            一页返回包数量
	 * @param last
	 * @param filter_by
	 *            筛选条件
	 * @param order_by
	 *            排序方式
	 * @return
	 */
	public HttpResult<List<TopicModel>> getTopicListByTag(HttpHelper request,
			int forum_id, int tag_id, int size, String last, String filter_by,
			String order_by) {
		// Uses the same endpoint as getTopicList, with tag_id added and no priority id.
		HttpResult<List<TopicModel>> mHttpResult = new HttpResult<List<TopicModel>>();
		Map<String, String> kvParams = new HashMap<String, String>();
		kvParams.put("forum_id", "" + forum_id);
		kvParams.put("tag_id", "" + tag_id);
		kvParams.put("size", String.valueOf(size));
		kvParams.put("last", last);
		if (!TextUtils.isEmpty(filter_by))
			kvParams.put("filter_by", filter_by);
		if (!TextUtils.isEmpty(order_by))
			kvParams.put("order_by", order_by);

		try {
			mHttpResult = requestList(request, API.GET_COMMUNITY_TOPIC_LIST_NEW
					.getUrl(), API.GET_COMMUNITY_TOPIC_LIST_NEW.getMethod(),
					new RequestParams(kvParams), TopicModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}


	/**
	 * 获取圈子详情
	 * 
	 * @param request
	 * @param category_id
	 *            分类ID
	 * @return
	 */
	public HttpResult<List<ForumSummaryModel>> getCircleDetail(
			HttpHelper request, int category_id) {
		// Sends the category and mode, then chooses the date and info the same way as
		// getModeCommunityHome: load type "5" first, then mode 1, then mode 3.
		HttpResult<List<ForumSummaryModel>> mHttpResult = new HttpResult<List<ForumSummaryModel>>();
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("category_id", "" + category_id);
		paramsMap.put("mode", "" + BeanManager.getInstance().getMode(context));
		if("5".equals(BeanManager.getInstance().getLoadType())){
			paramsMap.put("date", BeanManager.getInstance().getDate(context));
		}else if(BeanManager.getInstance().getMode(context)==1){
			paramsMap.put("date", BeanManager.getInstance().getPredictDate(context));
			int result = CommunityEventDispatcher.getInstance().getInfo();
			// info is only sent for mode 1, and it is read from CommunityEventDispatcher each time
			// this method runs.
			paramsMap.put("info", String.valueOf((result)));   
		}else if(BeanManager.getInstance().getMode(context)==3){ 
			paramsMap.put("date", BeanManager.getInstance().getDate(context));
		}

		try {
			mHttpResult = requestList(request, API.GET_CIRCLE_DETAIL.getUrl(),
					API.GET_CIRCLE_DETAIL.getMethod(),
					new RequestParams(paramsMap), ForumSummaryModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	public HttpResult<List<CirclecategorySummaryModel>> getCircleCategories(
			HttpHelper request) {
		// The request carries no parameters at all; the null params are passed straight to
		// requestList.
		HttpResult<List<CirclecategorySummaryModel>> mHttpResult = new HttpResult<List<CirclecategorySummaryModel>>();

		try {
			mHttpResult = requestList(request, API.GET_CIRCLE_CATEGORY.getUrl(),
					API.GET_CIRCLE_CATEGORY.getMethod(), null,
					CirclecategorySummaryModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	/**
	 * 添加多个圈子
	 * 
	 * @param request
	 * @param ids
	 * @return
	 */
	public HttpResult addCircles(HttpHelper request, String... ids) {
		HttpResult mHttpResult = new HttpResult();
		try {
			// Joins the ids with commas; for example ("3", "7", "9") gives "3,7,9". With no ids
			// the string is empty, and the URL then ends in a bare "/".
			String fids = "";
			for (int i = 0; i < ids.length; i++) {
				fids += ids[i];
				if (i < ids.length - 1) {
					fids += ",";
				}
			}

			Map<String, String> map = new HashMap<String, String>();
			map.put("mode", String.valueOf(BeanManager.getInstance().getMode(context)));
			// The joined ids become the last segment of the URL path, and only the mode is sent as
			// a parameter.
			mHttpResult = sendRequest(request, API.COMMUNITY_ADD_CIRCLE
					.getUrl() + "/" + fids,
					API.COMMUNITY_ADD_CIRCLE.getMethod(),
					new RequestParams(map));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}
	/**
	 * 添加多个圈子 --new
	 * 
	 * @param request
	 * @param ids
	 * @return
	 */
	public HttpResult addCirclesNew(HttpHelper request, String... ids) {
		HttpResult mHttpResult = new HttpResult();
		try {
			// Joins the ids the same way as addCircles.
			String fids = "";
			for (int i = 0; i < ids.length; i++) {
				fids += ids[i];
				if (i < ids.length - 1) {
					fids += ",";
				}
			}
			
			Map<String, String> map = new HashMap<String, String>();
			// Unlike addCircles, the joined ids go as the "ids" parameter and the URL is left
			// unchanged.
			map.put("ids", fids);
			map.put("mode", String.valueOf(BeanManager.getInstance().getMode(context)));
			mHttpResult = sendRequest(request, API.COMMUNITY_ADD_CIRCLE_NEW
					.getUrl(),
					API.COMMUNITY_ADD_CIRCLE_NEW.getMethod(),
					new RequestParams(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mHttpResult;
	}

	/**
	 * 每日签到
	 * 
	 * @param request
	 * @param forumId
	 * @return
	 */
	public HttpResult checkIn(HttpHelper request, int forumId) {
		HttpResult mHttpResult = new HttpResult();

		try {
			// The forum id goes into the query string written onto the URL, so the parameter map
			// stays empty.
			TreeMap map = new TreeMap();
			mHttpResult = sendRequest(request, API.COMMUNITY_CHECKIN
					.getUrl() + "?forum_id=" + forumId,
					API.COMMUNITY_CHECKIN.getMethod(), new RequestParams(map));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 社区点击爱淘数
	 * 
	 * @param request
	 * @param aitao_id
	 * @return
	 */
	public HttpResult clickAitao(HttpHelper request, String aitao_id) {
		HttpResult mHttpResult = new HttpResult();

		try {
			TreeMap map = new TreeMap();
			// Sent as given, with no emptiness check.
			map.put("aitao_id", aitao_id);
			mHttpResult = sendRequest(request, API.CLICK_AITAO.getUrl(),
					API.CLICK_AITAO.getMethod(), new RequestParams(map));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	public HttpResult<List<EliteReviewTopicModel>> getEliteTopics(
			HttpHelper request, String forum_id) {
		HttpResult<List<EliteReviewTopicModel>> mHttpResult = new HttpResult<List<EliteReviewTopicModel>>();

		try {
			TreeMap map = new TreeMap();
			// forum_id is already a String, so String.valueOf only turns null into "null".
			map.put("forum_id", String.valueOf(forum_id));
			mHttpResult = requestList(request, API.COMMUNITY_ELITE_TOPICS
					.getUrl(), API.COMMUNITY_ELITE_TOPICS.getMethod(),
					new RequestParams(map), EliteReviewTopicModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	public HttpResult<List<EliteReviewReplyModel>> getEliteReviews(
			HttpHelper request, int topic_id, int forum_id, int size, int last) {
		// Every argument is sent, including a last of 0.
		HttpResult<List<EliteReviewReplyModel>> mHttpResult = new HttpResult<List<EliteReviewReplyModel>>();

		try {
			TreeMap map = new TreeMap();
			map.put("topic_id", String.valueOf(topic_id));
			map.put("forum_id", String.valueOf(forum_id));
			map.put("size", String.valueOf(size));
			map.put("last", String.valueOf(last));
			mHttpResult = requestList(request, API.COMMUNITY_ELITE_REVIEW
					.getUrl(), API.COMMUNITY_ELITE_REVIEW.getMethod(),
					new RequestParams(map), EliteReviewReplyModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * Uses the same URL and method constant as getEliteTopics; the only difference is that this
	 * one sends a JSON body holding the result and the ids.
	 */
	public HttpResult postEliteTopic(HttpHelper request, int result,
			int forum_id, int topic_id, int tag_id) {
		HttpResult mHttpResult = new HttpResult();

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("result", result);
			jsonObject.put("forum_id", forum_id);
			jsonObject.put("topic_id", topic_id);
			jsonObject.put("tag_id", tag_id);
			mHttpResult = sendRequest(request, API.COMMUNITY_ELITE_TOPICS
					.getUrl(), API.COMMUNITY_ELITE_TOPICS.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	/**
	 * No parameters are sent, and the raw result is returned to the caller without parsing.
	 */
	public HttpResult getTopicPushInfo(HttpHelper request) {
		HttpResult mHttpResult = new HttpResult();
		try {
			mHttpResult = sendRequest(request,
					API.COMMUNITY_TOPIC_PUSH_INFO.getUrl(),
					API.COMMUNITY_TOPIC_PUSH_INFO.getMethod(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	/**
	 * The forum and topic ids travel in a JSON body.
	 */
	public HttpResult closeTopicPush(HttpHelper request, int forum_id,
			int topic_id) {
		HttpResult mHttpResult = new HttpResult();

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("forum_id", forum_id);
			jsonObject.put("topic_id", topic_id);
			mHttpResult = sendRequest(request,
					API.COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH
							.getUrl(),
					API.COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	/**
	 * The topic id goes as a form parameter, not in JSON as closeTopicPush does.
	 */
	public HttpResult deleteTopicPushClose(HttpHelper request, int topic_id) {
		HttpResult mHttpResult = new HttpResult();
		try {
			TreeMap map = new TreeMap();
			map.put("topic_id", "" + topic_id);
			mHttpResult = sendRequest(request,
					API.COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH_DELETE
							.getUrl(),
					API.COMMUNITY_TOPIC_PUSH_INFO_CLOSE_PUSH_DELETE
							.getMethod(), new RequestParams(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	/**
	 * 新增帖子回复，sign为content和image的签名
	 * 
	 * @param request
	 * @param verify
	 *            本次发帖的唯一码
	 * @param topicId
	 *            帖子ID
	 * @param content
	 *            回复内容
	 * @param referencedId
	 *            引用ID
	 * @param image
	 *            图片
	 * @param upload_img_platform
	 *            上传图片的平台
	 * @param last
	 *            最新的评论ID号
	 * @return
	 */
	public HttpResult<List<TopicCommentModel>> postTopicReply(
			HttpHelper request, String verify, int topicId, String content,
			int referencedId, String image, int upload_img_platform, int last) {
		// The result is parsed as a list of comments, which is why requestList is used even though
		// this call posts a reply.
		HttpResult<List<TopicCommentModel>> mHttpResult = new HttpResult<List<TopicCommentModel>>();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("content", content);
			// The image key is left out when it is empty, but the signature below is still
			// computed from the image argument exactly as it was passed.
			if (!StringUtils.isEmpty(image)) {
				jsonObject.put("image", image);
			}
			jsonObject.put("referenced_id", referencedId);
			jsonObject.put("upload_img_platform", upload_img_platform);
			jsonObject.put("verify", verify);
			jsonObject.put("last", last);

			// The signature covers the content and the image. Changing either one after signing
			// would make it no longer match what was signed.
			String sign = KeyUtil.sign(content, image);
			// The topic id and signature are joined straight onto the endpoint URL with no
			// separator added; for example, topic 88 gives the base URL followed by
			// "88/reviews?sign=…".
			String url = "" + topicId + "/reviews?sign=" + sign;
			mHttpResult = requestList(request, API.COMMUNITY_TOPICS_REPLAY
					.getUrl() + url, API.COMMUNITY_TOPICS_REPLAY.getMethod(),
					new JsonArrayRequestParams(jsonObject.toString(), null),
					TopicCommentModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 提交帖子，sign为title的签名
	 * 
	 * @param request
	 * @param verify
	 *            本次发帖的唯一码
	 * @param forum_id
	 *            圈子ID
	 * @param ltag
	 *            标签号，大于0时上传
	 * @param title
	 *            帖子标题
	 * @param content
	 *            帖子内容
	 * @param isShareMood
	 *            是否发布到动态
	 * @param images
	 *            图片列表
	 * @param upload_img_platform
	 *            上传图片的平台
	 * @param isAsk
	 *            是否提问
	 * @return
	 */
	public HttpResult publishTopic(HttpHelper request, String verify,
			int forum_id, int ltag, String title, String content,
			boolean isShareMood, List<String> images, int upload_img_platform,int isAsk,boolean use_anonymous,int packge_user_id,int package_id) {
		HttpResult mHttpResult = new HttpResult();
		// The image list is converted before anything else. If that conversion throws, the empty
		// result is returned and no request is made.
		JSONArray imageArray = null;
		try {
			imageArray = StringUtils.toJsonArray(images);
		} catch (Exception e1) {
			e1.printStackTrace();
			return mHttpResult;
		}
		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("title", title);
			jsonObject.put("content", content);
			jsonObject
					.put("upload_img_platform", upload_img_platform);
			// The boolean is sent as 1 or 0, while use_anonymous below goes into the JSON as a
			// true or false value.
			jsonObject.put("is_share_mood", isShareMood ? 1 : 0);
			jsonObject.put("verify", verify);
			jsonObject.put("is_ask", isAsk);
			jsonObject.put("use_anonymous", use_anonymous);
			// A negative value means "not set", so -1 leaves the key out and 0 or more is sent.
			// publishTopicDefault relies on this.
			if(packge_user_id>=0){ 
				jsonObject.put("package_user_id", packge_user_id); 
			}
			if(package_id>=0){
				jsonObject.put("package_id", package_id);
			}
			if (imageArray != null && imageArray.length() > 0) {
				jsonObject.put("images", imageArray);
			}
			// The tag is sent as a string, and only when it is positive.
			if (ltag > 0) {
				jsonObject.put("tag_id", "" + ltag);
			}
			// Only the title is signed, with an empty second part. The forum id and signature then
			// form the URL suffix, for example "12/topics?sign=…".
			String sign = KeyUtil.sign(title, "");
			String url = "" + forum_id + "/topics?sign=" + sign;
			mHttpResult = sendRequest(request, API.COMMUNITY_PUBLISH
					.getUrl() + url, API.COMMUNITY_PUBLISH.getMethod(),

					new JsonRequestParams(jsonObject.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}
	
	/**
	 * 提交帖子，不带package_user_id和package_id
	 * 
	 * @param request
	 * @param verify
	 *            本次发帖的唯一码
	 * @param forum_id
	 *            圈子ID
	 * @param ltag
	 *            标签号，大于0时上传
	 * @param title
	 *            帖子标题
	 * @param content
	 *            帖子内容
	 * @param isShareMood
	 *            是否发布到动态
	 * @param images
	 *            图片列表
	 * @param upload_img_platform
	 *            上传图片的平台
	 * @param isAsk
	 *            是否提问
	 * @return
	 */
	public HttpResult publishTopicDefault(HttpHelper request, String verify,
			int forum_id, int ltag, String title, String content,
			boolean isShareMood, List<String> images, int upload_img_platform,int isAsk,boolean use_anonymous) {
		 // Passes -1 for both package values, so publishTopic leaves package_user_id and
		 // package_id out of the body.
		 return publishTopic(request,verify,forum_id,ltag,title,content,isShareMood,images,upload_img_platform,isAsk,use_anonymous,-1,-1);
	}

	/**
	 * 点赞上传
	 * 
	 * @param request
	 * @param topic_id
	 *            帖子ID
	 * @return
	 */
	public HttpResult likeTopic(HttpHelper request, int topic_id) {
		HttpResult mHttpResult = new HttpResult();

		try {
			// The topic id rides in the query string and the body is null.
			mHttpResult = sendRequest(request,
					API.POST_COMMUNITY_TOPIC_LIST_ZAN
							.getUrl() + "?topic_id=" + topic_id,
					API.POST_COMMUNITY_TOPIC_LIST_ZAN.getMethod(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 批量添加多条收藏帖子
	 * 
	 * @param request
	 * @param ids
	 * @return
	 */
	public HttpResult addFavorites(HttpHelper request, String... ids) {
		HttpResult mHttpResult = new HttpResult();

		try {
			// Joins the ids with commas, as in addCircles, and the result is placed in the URL
			// path.
			String fids = "";
			for (int i = 0; i < ids.length; i++) {
				fids += ids[i];
				if (i < ids.length - 1) {
					fids += ",";
				}
			}
			mHttpResult = sendRequest(request, API.COMMUNITY_TOPICS_FAV
					.getUrl() + "/" + fids,
					API.COMMUNITY_TOPICS_FAV.getMethod(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 批量删除多条帖子
	 * 
	 * @param request
	 * @param ids
	 * @return
	 */
	public HttpResult deleteFavorites(HttpHelper request, String... ids) {
		HttpResult mHttpResult = new HttpResult();

		try {
			// The same comma join; the list is appended to the delete URL as a path segment.
			String fids = "";
			for (int i = 0; i < ids.length; i++) {
				fids += ids[i];
				if (i < ids.length - 1) {
					fids += ",";
				}
			}
			mHttpResult = sendRequest(request,
					API.COMMUNITY_TOPICS_FAV_DELETE.getUrl() + "/"
							+ fids, API.COMMUNITY_TOPICS_FAV_DELETE
							.getMethod(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 删除用户发的帖子
	 *
	 * @param request
	 * @param ids
	 * @return
	 */
	public HttpResult deleteUserTopics(HttpHelper request, String ids) {
		// Starts as null, so if the request throws, the caller receives null rather than an empty
		// result.
		HttpResult mHttpResult = null;
		JSONObject jsonobject = new JSONObject();
		try {
			// The ids go as one string value. If put throws, the error is only printed and an
			// empty JSON object is still sent.
			jsonobject.put("ids_list", ids);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The JSON object is wrapped in JsonArrayRequestParams for this endpoint.
			mHttpResult = sendRequest(request,
					API.COMMUNITY_USER_DELETE_TOPIC.getUrl(),
					API.COMMUNITY_USER_DELETE_TOPIC.getMethod(),
					new JsonArrayRequestParams(jsonobject.toString(), null));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}
	/**
	 * 删除用户评论 
	 * 
	 * @param request 
	 * @param review_id
	 * @param topic_id
	 * @param forum_id
	 * @return
	 */
	public HttpResult deleteUserReview(HttpHelper request, int review_id,int topic_id,int forum_id) {
		// Starts as null, like deleteUserTopics, so a failed request returns null.
		HttpResult mHttpResult = null;
		JSONObject jsonobject = new JSONObject();
		try {
			// The three ids go into one JSON object. A JSONException is printed and the request
			// still goes out with whatever was put.
			jsonobject.put("review_id", review_id);
			jsonobject.put("topic_id", topic_id);
			jsonobject.put("forum_id", forum_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			mHttpResult = sendRequest(request,
					API.COMMUNITY_USER_DELETE_REVIEW.getUrl(),
					API.COMMUNITY_USER_DELETE_REVIEW.getMethod(),
					new JsonArrayRequestParams(jsonobject.toString(), null));	
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mHttpResult;
	}


	/**
	 * 批量删除多条帖子
	 * 
	 * @param request
	 * @param type
	 * @param ids
	 * @return
	 */
	public HttpResult deleteFavoritesByType(HttpHelper request, int type,
			String... ids) {
		HttpResult mHttpResult = new HttpResult();

		try {
			// Joins the ids with commas, as in the other batch methods.
			String fids = "";
			for (int i = 0; i < ids.length; i++) {
				fids += ids[i];
				if (i < ids.length - 1) {
					fids += ",";
				}
			}

			// Uses the same delete endpoint as deleteFavorites, but the ids and type travel as
			// parameters and nothing is added to the URL path.
			TreeMap<String, String> param = new TreeMap<String, String>();
			param.put("id", fids);
			param.put("type", StringUtils.intToString(type));

			mHttpResult = sendRequest(request,
					API.COMMUNITY_TOPICS_FAV_DELETE.getUrl(),
					API.COMMUNITY_TOPICS_FAV_DELETE.getMethod(),
					new RequestParams(param));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 举报帖子/吧主接口
	 * 
	 * @param request
	 * @param post_id
	 *            帖子ID
	 * @param type
	 *            帖子类型
	 * @param reasonid
	 *            举报原因
	 * @param user_id
	 *            大于等于0时上传
	 * @return
	 */
	public HttpResult reportPost(HttpHelper request, String post_id,
			String type, int reasonid, int user_id) {
		HttpResult mHttpResult = new HttpResult();

		try {
			JSONObject jsonObject = new JSONObject();

			// post_id is sent only when it is not empty. type and reasonid are always sent.
			if (!TextUtils.isEmpty(post_id))
				jsonObject.put("post_id", post_id);
			jsonObject.put("type", type);
			jsonObject.put("reasonid", reasonid);
			// A negative user id leaves the key out, so callers pass -1 to skip it.
			if(user_id>=0){
				jsonObject.put("user_id", user_id);
			}
			
			mHttpResult = sendRequest(request, API.POST_REPORT.getUrl(),
					API.POST_REPORT.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}
	
	/**获取总榜单（发言榜、获赞最多等）
	 * **/
	public HttpResult<RankAllModel> getRankAll(HttpHelper request,int forum_id,int last) {
		HttpResult<RankAllModel> mHttpResult = new HttpResult<RankAllModel>();
		
		try {
			TreeMap<String,String> map = new TreeMap<String,String>();
			map.put("forum_id", String.valueOf(forum_id));
			map.put("last", String.valueOf(last));
			// The page size is fixed at 20, and the caller chooses only the cursor.
			map.put("size", String.valueOf(20));
			mHttpResult = requestObject(request, API.COMMUNITY_RANK
					.getUrl(), API.COMMUNITY_RANK.getMethod(),
					new RequestParams(map), RankAllModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mHttpResult;
	}
	
	/**获取帮帮榜
	 * **/
	public HttpResult<RankAllModel> getBangbang(HttpHelper request,int forum_id,int last) {
		HttpResult<RankAllModel> mHttpResult = new HttpResult<RankAllModel>();
		
		try {
			TreeMap<String,String> map = new TreeMap<String,String>();
			map.put("forum_id", String.valueOf(forum_id));
			map.put("last", String.valueOf(last));
			// Same parameters and page size as getRankAll; only the endpoint differs.
			map.put("size", String.valueOf(20));
			mHttpResult = requestObject(request, API.COMMUNITY_BANGBANG
					.getUrl(), API.COMMUNITY_BANGBANG.getMethod(),
					new RequestParams(map), RankAllModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mHttpResult;
	}

	/**
	 * 添加好友
	 *
	 * @param request
	 * @param my_user_id
	 *            自己的id
	 * @param be_added_user_id
	 *            被添加用户id
	 * @return
	 */
	public HttpResult addFriend(HttpHelper request, int my_user_id,
			int be_added_user_id) {
		HttpResult mHttpResult = new HttpResult();

		try {
			// The text "myId:otherId" is both signed and sent as the raw body; for example, ids 10
			// and 25 give "10:25". The signature goes in the query string.
			String sign = KeyUtil.signText(my_user_id + ":" + be_added_user_id);
			mHttpResult = sendRequest(request, API.ADD_FRIEND.getUrl() + "?sign=" + sign,
					API.ADD_FRIEND.getMethod(), new JsonRequestParams(
					my_user_id + ":" + be_added_user_id, null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}


	public HttpResult<List<CollectDynamicModel>> getMyCollects(
			HttpHelper request, String lastTip, String lastF, String lastD) {
		HttpResult<List<CollectDynamicModel>> mHttpResult = new HttpResult<List<CollectDynamicModel>>();

		try {
			TreeMap map = new TreeMap();
			// All three cursors are always sent. A null cursor becomes the text "null" through
			// concatenation.
			map.put("lasttip", "" + lastTip);
			map.put("lastf", "" + lastF);
			map.put("lastd", "" + lastD);

			mHttpResult = requestList(request, API.MY_COLLECT.getUrl(),
					API.MY_COLLECT.getMethod(), new RequestParams(map),
					CollectDynamicModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 删除收藏
	 *
	 * @param request
	 * @param list
	 * @return
	 */
	public HttpResult deleteCollects(HttpHelper request,
			List<CollectDynamicModel> list) {
		HttpResult mHttpResult = new HttpResult();

		try {

			// Each item becomes "type:cid," and the last comma is kept. For example, items (1, 5)
			// and (2, 9) give "1:5,2:9,", and an empty list gives "". An item whose content is
			// null throws, which is caught, and nothing is sent.
			StringBuilder sb = new StringBuilder();
			for (CollectDynamicModel collectDynamicModel : list) {
				sb.append(collectDynamicModel.type)
						.append(":").append(collectDynamicModel.content.cid)
						.append(",");
			}

			TreeMap map = new TreeMap();
			map.put("fuids", "" + sb.toString());

			mHttpResult = sendRequest(request, API.MY_COLLECT_DELETE.getUrl(),
					API.MY_COLLECT_DELETE.getMethod(),
					new RequestParams(map));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 获取用户发的贴子,回复-返回帖子
	 *
	 * @param request
	 * @param size
	 * @param base_id
	 * @param type
	 * @return
	 */
	public HttpResult<List<MyTopicModel>> getMyPublishedTopics(
			HttpHelper request, int size, String base_id, int type) {
		HttpResult<List<MyTopicModel>> mHttpResult = new HttpResult<List<MyTopicModel>>();

		try {
			TreeMap map = new TreeMap();
			map.put("size", String.valueOf(size));
			map.put("type", String.valueOf(type));

			// The cursor is sent only when it is present, so an empty base_id asks for the first
			// page. A timestamp is added on every call.
			if (!StringUtils.isEmpty(base_id)) {
				map.put("last", base_id);
			}
			map.put("timestamp", "" + System.currentTimeMillis());
			mHttpResult = requestList(request,
					API.COMMUNITY_TOPICS_PUBLISH.getUrl(),
					API.COMMUNITY_TOPICS_PUBLISH.getMethod(),
					new RequestParams(map), MyTopicModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 获取用户参与的贴子,回复--返回帖子
	 *
	 * @param request
	 * @param size
	 * @param restId
	 * @return
	 */
	public HttpResult<List<MyTopicModel>> getMyReplies(HttpHelper request,
			int size, int restId) {
		HttpResult<List<MyTopicModel>> mHttpResult = new HttpResult<List<MyTopicModel>>();

		try {
			TreeMap map = new TreeMap();
			map.put("size", String.valueOf(size));
			// A restId of 0 or less leaves last out, which asks for the first page.
			if (restId > 0)
				map.put("last", String.valueOf(restId));

			mHttpResult = requestList(request,
					API.COMMUNITY_TOPICS_MY_REPLY.getUrl(),
					API.COMMUNITY_TOPICS_MY_REPLY.getMethod(),
					new RequestParams(map), MyTopicModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 获取专题细节
	 * 
	 * @param request
	 * @param specialid
	 *            专题ID
	 * @param page
	 *            上传为catid，大于0时上传
	 * @param group_id
	 *            上传为ordianl，大于0时上传
	 * @param timestamp
	 *            上传为Last_time
	 * @return
	 */
	public HttpResult<SpecialTopicModel> getSpecialTopics(HttpHelper request,
			int specialid, int page, int group_id, String timestamp) {
		HttpResult<SpecialTopicModel> mHttpResult = new HttpResult<SpecialTopicModel>();
		try {
			TreeMap map = new TreeMap();

			map.put("specialid", "" + specialid);

			if (page > 0)
				map.put("catid", "" + page);
			if (group_id > 0)
				map.put("ordianl", "" + group_id);

			if (!StringUtils.isEmpty(timestamp))
				map.put("Last_time", timestamp);

			// The response is parsed as one SpecialTopicModel object, not as a list.
			mHttpResult = requestObject(request, API.SPECIAL_LIST.getUrl(),
					API.SPECIAL_LIST.getMethod(), new RequestParams(map),
					SpecialTopicModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}

	/**
	 * 查找圈子
	 *
	 * @param request
	 * @param name
	 * @return
	 */
	public HttpResult<List<ForumSummaryModel>> searchCircles(HttpHelper request,
			String name) {
		HttpResult<List<ForumSummaryModel>> mHttpResult = new HttpResult<List<ForumSummaryModel>>();
		try {
			JSONObject jsonObject = new JSONObject();
			// The name is optional and highlight is always 1. The body is wrapped in
			// JsonArrayRequestParams and the response is parsed as a list of boards.
			if (!StringUtils.isEmpty(name)) {
				jsonObject.put("name", name);
			}
			jsonObject.put("highlight", 1);
			mHttpResult = requestList(request,
					API.COMMUNITY_CIRCLE_SEARCH.getUrl(),
					API.COMMUNITY_CIRCLE_SEARCH.getMethod(),
					new JsonArrayRequestParams(jsonObject.toString(), null),
					ForumSummaryModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}
	/**
	 * 查找圈子主题--全搜
	 *
	 * @param request
	 * @param keyword
	 * @param last
	 * @param size
	 * @return
	 */
	public HttpResult<SearchByKeywordResultAllModel> searchByKeyword(HttpHelper request,
			String keyword,int last,int size) {
		HttpResult<SearchByKeywordResultAllModel> mHttpResult = new HttpResult<SearchByKeywordResultAllModel>();
		try {
			JSONObject jsonObject = new JSONObject();
			if (!StringUtils.isEmpty(keyword)) {
				jsonObject.put("keyword", keyword);
			}
			// Paging goes in the query string and the keyword in the JSON body. The same search
			// endpoint serves searchContent and searchContentByForum, but each parses a different
			// model.
			String url = "?last=" + last + "&size=" + size;
			mHttpResult = requestObject(request,
					API.COMMUNITY_SEARCH_CONTENT.getUrl() + url,
					API.COMMUNITY_SEARCH_CONTENT.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null),
					SearchByKeywordResultAllModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}
	/**
	 * 发布说说--原创
	 *
	 * @param request
	 * @param verify
	 *            发帖码
	 * @param frontpage_id
	 *            上传为type
	 * @param content
	 *            内容
	 * @param images
	 *            多个用","隔开
	 * @param words
	 *            图片中的文字，多张图片用","隔开
	 * @param type
	 *            上传为original_id
	 * @param verify_original
	 *            上传为tip_url
	 * @param publisher
	 *            不为空时上传为verify_original
	 * @return
	 */
	public HttpResult postShuoshuoOriginal(HttpHelper request, String verify,
			int frontpage_id, String content, String images, String words,
			int type, String verify_original, String publisher) {

		HttpResult result = new HttpResult();

		try {
			JSONObject jobj = new JSONObject();
			// The keys do not follow the argument names: frontpage_id is sent as "type", type as
			// "original_id", verify_original as "tip_url" and publisher as "verify_original".
			jobj.put("type", frontpage_id);
			jobj.put("content", content);
			if (!StringUtils.isEmpty(images))
				jobj.put("images", images);
			if (!StringUtils.isEmpty(words))
				jobj.put("words", words);
			jobj.put("verify", verify);

			jobj.put("original_id", type);
			jobj.put("tip_url", verify_original);

			if (!StringUtils.isEmpty(publisher)) {
				jobj.put("verify_original", publisher);
			}
			// publishShuoshuo signs the content and images as passed, even when images was left
			// out of the body for being empty.
			result = publishShuoshuo(request, content, images, jobj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 发布说说到论坛
	 *
	 * @param request
	 * @param verify
	 *            发帖码
	 * @param frontpage_id
	 *            原始帖子ID
	 * @param content
	 *            内容
	 * @param images
	 *            多个用","隔开
	 * @param words
	 *            图片中的文字，多张图片用","隔开
	 * @param verify_original
	 * @param publisher
	 *            发帖人
	 * @param forum_id
	 *            论坛圈子号
	 * @param type
	 * @return
	 */
	public HttpResult publishShuoshuoForum(HttpHelper request, String verify,
			String frontpage_id, String content, String images, String words,
			String verify_original, String publisher, String forum_id,
			int type) {

		// Any failure, including a bad number below, returns this empty result and sends nothing.
		HttpResult result = new HttpResult();

		try {
			JSONObject jobj = new JSONObject();
			jobj.put("content", content);
			if (!StringUtils.isEmpty(images))
				jobj.put("images", images);
			if (!StringUtils.isEmpty(words))
				jobj.put("words", words);
			jobj.put("verify", verify);

			if (!StringUtils.isEmpty(verify_original)) {
				jobj.put("verify_original", verify_original);
			}
			if (!StringUtils.isEmpty(publisher)) {
				jobj.put("publisher", publisher);
			}
			// Both ids are parsed and then turned back into strings, so "007" is sent as "7". Text
			// that is not a number throws NumberFormatException before the request is made.
			jobj.put("forum_id", "" + Integer.parseInt(forum_id));
			jobj.put("original_id", "" + Integer.parseInt(frontpage_id));
			jobj.put("type", "" + type);

			result = publishShuoshuo(request, content, images, jobj);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Unlike the other senders, this builds its own protocol and calls HttpHelper.execute
	 * directly. Its exceptions are not caught here but go to the three public callers, which catch
	 * them.
	 */
	private HttpResult publishShuoshuo(HttpHelper request, String content,
			String images, JSONObject jobj) throws HttpException, IOException {
		HttpResult result;
		JsonRequestParams parent = new JsonRequestParams(jobj.toString(), null);
		// 请求头Content-Type为application/x-www-form-urlencoded
		VelmefenProtocol velmefenProtocol = new HttpProtocolHelper.CommonProtocol(
				this.context);
		// The form content-type header is put on the common protocol before getProtocol is called.
		// The protocol that getProtocol returns is the one used for both the parameter conversion
		// and the request.
		velmefenProtocol.getHeaders().put("Content-Type", "application/x-www-form-urlencoded");
		velmefenProtocol = HttpProtocolHelper.getProtocol(
				this.context, velmefenProtocol);
		// The JSON body is converted for the chosen protocol, so the params have to be built after
		// the protocol is final.
		RequestParams requestParams = CompatParams.convert(
				parent, velmefenProtocol);
		// The signature is computed from content and images here, in the query string, so the
		// three callers do not sign anything themselves.
		result = request.execute(API.PUBLISH_SHUOSHUO
				.getUrl() + "?sign=" + KeyUtil.sign(content, images),
				API.PUBLISH_SHUOSHUO.getMethod(),
				velmefenProtocol, requestParams);
		return result;
	}

	/**
	 * 调用赚金币工具分享
	 *
	 * @param request
	 * @param verify
	 *            发帖码
	 * @param content
	 * @param images
	 *            多个用,隔开
	 * @param words
	 *            图片中的文字，多张图片用","隔开
	 * @param verify_original
	 * @param publisher
	 *            发帖人
	 * @param tool_url
	 *            工具的地址
	 * @return
	 */
	public HttpResult publishShuoshuoTool(HttpHelper request, String verify,
			String content, String images, String words,
			String verify_original, String publisher, String tool_url, int type) {

		HttpResult result = new HttpResult();

		try {
			JSONObject jobj = new JSONObject();
			// Builds the same optional-field body as publishShuoshuoForum, but sends tool_url and
			// a numeric type instead of the forum and original ids.
			jobj.put("content", content);
			if (!StringUtils.isEmpty(images))
				jobj.put("images", images);
			if (!StringUtils.isEmpty(words))
				jobj.put("words", words);
			jobj.put("verify", verify);

			if (!StringUtils.isEmpty(verify_original)) {
				jobj.put("verify_original", verify_original);
			}
			if (!StringUtils.isEmpty(publisher)) {
				jobj.put("publisher", publisher);
			}
			// tool_url is put even when it is null. The int type is sent as a number, not as text.
			jobj.put("tool_url", tool_url);
			jobj.put("type", type);

			result = publishShuoshuo(request, content, images, jobj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public HttpResult pressAvail(HttpHelper request, String topic_id,
			String review_id) {
		HttpResult mHttpResult = new HttpResult();
		try {
			// Both ids are sent as the strings given.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("topic_id", topic_id);
			jsonObject.put("review_id", review_id);
			mHttpResult = sendRequest(request, API.COMMUNITY_PRESS_AVIAL
					.getUrl(), API.COMMUNITY_PRESS_AVIAL.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}
	
	/**
	 * 添加搜索埋点统计
	 * @param request
	 * @return
	 */
	public HttpResult searchStatic(HttpHelper request,JSONObject jsonObject) {
		// The caller builds the whole body. A null object throws when toString is called, and that
		// is caught, so the empty result is returned.
		HttpResult mHttpResult = new HttpResult();
		try {
			mHttpResult = sendRequest(request, API.COMMUNITY_SEARCH_STATIC.getUrl(),
					API.COMMUNITY_SEARCH_STATIC.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}
	
	/**
	 * 搜索联想词
	 *
	 * @param request
	 * @param name
	 * @return
	 */
	public HttpResult<SearchCircleInstantModel>  searchAssociate(HttpHelper request,
			String name) {
		HttpResult<SearchCircleInstantModel> mHttpResult = new HttpResult<SearchCircleInstantModel>();
		try {
			JSONObject jsonObject = new JSONObject();
			// The keyword is left out when it is empty, so an empty body "{}" is sent.
			if (!StringUtils.isEmpty(name)) {
				jsonObject.put("keyword", name);
			}
			mHttpResult = requestObject(request,
					API.COMMUNITY_SEARCH_ASSOCIATE.getUrl(),
					API.COMMUNITY_SEARCH_ASSOCIATE.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null),
					SearchCircleInstantModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}
	/**
	 * 搜索

	 * 
	 * @param request
	 * @param key
	 *            搜索关键字
	 * @param search_type
	 *            搜索类型，不为0时上传
	 * @param page
	 *            分页
	 * @return
	 */
	public HttpResult<SearchResultModel> searchContent(HttpHelper request,
			String key, int search_type, int page, int info1, int info2) {
		HttpResult<SearchResultModel> mHttpResult = new HttpResult<SearchResultModel>();
		try {
			JSONObject jsonObject = new JSONObject();
			if (!TextUtils.isEmpty(key)) {
				jsonObject.put("keyword", key);
			}
			// A search type of 0 means "not given" and is left out. The id and type values from
			// info1 and info2 are always sent, and the page number goes in the query string.
			if (search_type != 0) {
				jsonObject.put("search_type", search_type);
			}
			jsonObject.put("id", info1);
			jsonObject.put("type", info2);
			String url = "?page=" + page;
			mHttpResult = requestObject(request,
					API.COMMUNITY_SEARCH_CONTENT.getUrl() + url,
					API.COMMUNITY_SEARCH_CONTENT.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null),
					SearchResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	public HttpResult getSearchPhrases(HttpHelper request) {
		HttpResult mHttpResult = new HttpResult();
		try {
			mHttpResult = sendRequest(request,
					API.SERVER_SEARCH_PHRASE.getUrl(),
					API.SERVER_SEARCH_PHRASE.getMethod(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	/**
	 * 在容内搜索
	 *
	 * @param request
	 * @param forum_id
	 *            容内的圈子ID
	 * @return
	 */
	public HttpResult<SearchResultModel> searchContentByForum(
			HttpHelper request, String key, int page, int info1, int info2,
			int forum_id) {
		HttpResult<SearchResultModel> mHttpResult = new HttpResult<SearchResultModel>();
		try {
			JSONObject jsonObject = new JSONObject();
			if (!TextUtils.isEmpty(key)) {
				jsonObject.put("keyword", key);
			}
			jsonObject.put("id", info1);
			jsonObject.put("type", info2);
			// Highlighting is always asked for here, as in searchCircles.
			jsonObject.put("highlight", 1);

			StringBuilder sb = new StringBuilder();
			sb.reverse();
			// The query is "?page=N", followed by "&forum_id=M" only for a positive forum; for
			// example, page 2 and forum 15 give "?page=2&forum_id=15".
			sb.append("?page=" + page);
			if (forum_id > 0) {
				sb.append("&forum_id=" + forum_id);
			}

			mHttpResult = requestObject(request,
					API.COMMUNITY_SEARCH_CONTENT.getUrl()
							+ sb.toString(),
					API.COMMUNITY_SEARCH_CONTENT.getMethod(),
					new JsonRequestParams(jsonObject.toString(), null),
					SearchResultModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mHttpResult;
	}

	/**
	 * 试用报告上传
	 *
	 * @param request
	 * @param verify
	 *            发帖码
	 * @param product_id
	 *            产品ID
	 * @param title
	 * @param content
	 * @param images
	 *            图片
	 * @param upload_img_platform
	 *            图片上传平台
	 * @param method
	 *            上传方法，true时为1，否则为2
	 * @return
	 */
	public HttpResult reportTryout(HttpHelper request, String verify,
			int product_id, String title, String content, List<String> images,
			int upload_img_platform, boolean method) {
		// Starts as null, so the caller gets null if anything throws.
		HttpResult mHttpResult = null;

		try {
			JSONObject jsonObject = new JSONObject();

			jsonObject.put("product_id", product_id);
			jsonObject.put("title", title);
			jsonObject.put("content", content);
			jsonObject
					.put("upload_img_platform", upload_img_platform);
			jsonObject.put("verify", verify);

			// The images key is sent only for a non-empty list. A null list is checked first, so
			// it does not reach toJsonArray.
			if (images != null && images.size() > 0) {
				jsonObject.put("images", StringUtils.toJsonArray(images));
			}

			int requestMethod;
			// The boolean picks the request method number passed to sendRequest, in place of a
			// method constant from API: true gives 1 and false gives 2.
			if (method) {
				requestMethod = 1;
			} else {
				requestMethod = 2;
			}

			mHttpResult = sendRequest(request, API.TRYOUT_REPORT.getUrl(),
					requestMethod, new JsonRequestParams(jsonObject.toString(),
							null));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}
	
	/**
	 * The mode is read with the ctx argument rather than the stored context. The response is
	 * parsed by LingganDataJsonParser into a wrapper that holds TopicDetailModel.
	 */
	public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicDetail(Context ctx, HttpHelper request,int topic_id,boolean isAddS4page, String UA,
			String order_by, String filter_by,int go_to,int floor_no) {
		HttpResult<LingganDataWrapper<TopicDetailModel>> mHttpResult = new HttpResult<LingganDataWrapper<TopicDetailModel>>();

		try {
			TreeMap map = new TreeMap();
			map.put("topic_id", "" + topic_id);
			
			if (!StringUtils.isEmpty(UA)) {
				// The UA argument is sent under the key "q", and only when it is not empty.
				map.put("q", "" + UA);
			}
			if (isAddS4page) {
				map.put("mode", "" + BeanManager.getInstance().getMode(ctx));
				map.put("source", "home");
			}
			map.put("size", String.valueOf(20));
			if (!StringUtils.isEmpty(order_by))
				map.put("order_by", order_by);
			if (!StringUtils.isEmpty(filter_by))
				map.put("filter_by", filter_by);
			// The goto and floor_no values are sent only when positive, so 0 means "not asked
			// for".
			if(go_to>0){   
				map.put("goto", String.valueOf(go_to));   
			}
			if(floor_no>0){
				map.put("floor_no", String.valueOf(floor_no));
			}

			mHttpResult = requestParsed(request, API.COMMUNITY_TOPICS_DETAIL
					.getUrl(), API.COMMUNITY_TOPICS_DETAIL.getMethod(),
					new RequestParams(map), new LingganDataJsonParser(
							TopicDetailModel.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mHttpResult;
	}
	
	/**
	 * The same detail endpoint with a fixed size of 20. A positive last is sent as the paging
	 * cursor, without mode, source or UA.
	 */
	public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicDetailPage(HttpHelper request,int topic_id,
			String order_by, String filter_by,int last) {
		HttpResult<LingganDataWrapper<TopicDetailModel>> mHttpResult = new HttpResult<LingganDataWrapper<TopicDetailModel>>();
	
		try {
			TreeMap map = new TreeMap();
			map.put("topic_id", "" + topic_id);
			
			map.put("size", String.valueOf(20));
			 
			if (!StringUtils.isEmpty(order_by))
				map.put("order_by", order_by);
			if (!StringUtils.isEmpty(filter_by))
				map.put("filter_by", filter_by);
			
			if(last>0){
				map.put("last", String.valueOf(last));
			}
			
			mHttpResult = requestParsed(request, API.COMMUNITY_TOPICS_DETAIL
					.getUrl(), API.COMMUNITY_TOPICS_DETAIL.getMethod(),
					new RequestParams(map), new LingganDataJsonParser(
							TopicDetailModel.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return mHttpResult;
	}
	
	/**
	 * 根据楼层请求主贴
	 * @param request
	 * @return
	 */
	public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicDetailByFloor(
			HttpHelper request, int topic_id,int floor,String order_by) {
		// Asks for the detail page that holds the given floor; a floor of 0 or less asks for the
		// default page.
		HttpResult<LingganDataWrapper<TopicDetailModel>> result = new HttpResult<LingganDataWrapper<TopicDetailModel>>();
		
		try {
			TreeMap<String, String> map = new TreeMap<String, String>();
			
			map.put("topic_id", String.valueOf(topic_id));
			map.put("size", String.valueOf(20));
			if (floor > 0) {
				map.put("floor_no", String.valueOf(floor));
			}
			if (!StringUtils.isEmpty(order_by)) {
				map.put("order_by", order_by);
			}
			
			result = requestParsed(request, API.COMMUNITY_TOPICS_DETAIL.getUrl(),
					API.COMMUNITY_TOPICS_DETAIL.getMethod(), new RequestParams(
							map), new LingganDataJsonParser(TopicDetailModel.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	public HttpResult<LingganDataWrapper<TopicDetailModel>> getTopicDetailReviews(HttpHelper request, int topic_id, int last, String filter_by,String order_by,boolean isNext) {
		HttpResult<LingganDataWrapper<TopicDetailModel>> result = new HttpResult<LingganDataWrapper<TopicDetailModel>>();
		
		try {
			TreeMap<String, String> map = new TreeMap<String, String>();
			
			map.put("topic_id", String.valueOf(topic_id));
			// The page size is fixed at 20, and a last of 0 or less is left out.
			map.put("size", String.valueOf(20));
			if (last > 0) {
				map.put("last", String.valueOf(last));
			}
			// The direction is flipped for "reviewed_date" ordering. With that order, isNext true
			// sends "prev"; with any other order, isNext true sends "next". For example, order_by
			// null and isNext false gives "prev".
			if ("reviewed_date".equals(order_by)) {
				if(isNext){
					map.put("load_direction", "prev");
				}else{
					map.put("load_direction", "next");
				}
				
			} else {
				if(isNext){
					map.put("load_direction", "next");
				}else{
					map.put("load_direction", "prev");
				}
			}
			if (!StringUtils.isEmpty(filter_by)) {
				map.put("filter_by", filter_by);
			}
			if (!StringUtils.isEmpty(order_by)) {
				map.put("order_by", order_by);
			}
			
			result = requestParsed(request, API.COMMUNITY_TOPICS_DETAIL.getUrl(),
					API.COMMUNITY_TOPICS_DETAIL.getMethod(), new RequestParams(
							map), new LingganDataJsonParser(TopicDetailModel.class));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 记录推荐或是相关的点击
	 * @param httpHelper
	 * @param source_topic
	 * @param topic_id
	 * @param index
	 */
	public void logTopicClick(HttpHelper httpHelper, int source_topic,
			String topic_id, int index, String type,String topics_id,String cust) {
		// Nothing is returned, and the send result is thrown away, so a failed log is only
		// printed.
		JSONObject jObject = new JSONObject();
		try {
			// source_topic and index are sent as strings, and the three trailing fields only when
			// they are not empty.
			jObject.put("source_topic", String.valueOf(source_topic));
			jObject.put("topic_id", topic_id);
			jObject.put("index", String.valueOf(index));
			
			if(!StringUtils.isEmpty(type)){
				jObject.put("type", type);
			}
			if(!StringUtils.isEmpty(topics_id)){
				jObject.put("topics_id", topics_id);
			}
			
			if(!StringUtils.isEmpty(cust)){
				jObject.put("cust", cust);
			}
			
			sendRequest(httpHelper, API.BURIED_POINT.getUrl(),
					API.BURIED_POINT.getMethod(),
					new JsonRequestParams(jObject.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 记录打开相关帖子列表
	 * @param httpHelper
	 * @param source_topic
	 */
	public void logTopicsView(HttpHelper httpHelper, int source_topic,String topics_id) {
		// Logs to the same endpoint as logTopicClick, with only the source topic and, if given,
		// the topics id.
		JSONObject jObject = new JSONObject();
		try {
			jObject.put("source_topic", String.valueOf(source_topic));
			
			if(!StringUtils.isEmpty(topics_id)){
				jObject.put("topics_id", topics_id);
			}
			
			sendRequest(httpHelper, API.BURIED_POINT.getUrl(),
					API.BURIED_POINT.getMethod(),
					new JsonRequestParams(jObject.toString(), null));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * 通过用户ID 和保存的推荐主题ID来查询
	 * 
	 * @param userId
	 * @param topic_id
	 * @return
	 */
	public List<TopicDetailRecommendDO> getRecommendTopics(final int userId,
			final String topic_id) {
		// Matches rows on both the user id and the saved topic id.
		final Selector selector = Selector
				.from(TopicDetailRecommendDO.class)
				.where("userId", "=", userId)
				.and("save_topic_id", "=",
						topic_id);
		// Whatever the inherited dao returns is handed back unchanged, whether a list or null.
		return dao.findAll(TopicDetailRecommendDO.class, selector);
	}

	/**
	 * 保存推介贴到数据库
	 * 
	 * @param list
	 * @return
	 */
	public boolean saveRecommendTopics(List<TopicDetailRecommendDO> list) {
		// Reports success when the dao's insert count is positive, so a count of 0 reads as false.
		int res = dao.insertAll(list);
		return res > 0;
	}
	
	/**
	 * 根据主贴ID查询推荐贴记录
	 * @param topic_id
	 * @return
	 */
	public boolean hasRecommendTopic(String topic_id) {
		// Counts rows for the topic across all users; hasRecommendTopicForUser also filters by
		// user.
		int count = dao.count(
				TopicDetailRecommendDO.class,
				WhereBuilder.build(
						"save_topic_id", "=",
						topic_id));
		return count > 0;
	}
	/**
	 * 根据主贴ID 和用户ID查询推介贴
	 * 
	 * @param topic_id
	 * @param userId
	 * @return
	 */
	public boolean hasRecommendTopicForUser(String topic_id,long userId) {
		// True only when a row matches both the topic id and the user id.
		int count = dao
				.count(TopicDetailRecommendDO.class, WhereBuilder
						.build("save_topic_id", "=",
								topic_id).and("userId", "=", userId));
		return count > 0;
	}
	
	/**
	 * 根据DOid 查询推介贴
	 * 
	 * @param id
	 * @return
	 */
	public boolean hasRecommendTopicById(String id) {
		// Matches on the record's own id column, not on the topic id.
		int count = dao.count(
				TopicDetailRecommendDO.class,
				WhereBuilder.build(
						"id", "=",
						id));
		return count > 0;
	}
	
	/**
	 * 查询某个贴 某个用户的浏览记录
	 * 
	 * @param topicId
	 * @param userId
	 * @return
	 */
	public TopicDetailRecordDO getTopicRecord(int topicId, int userId) {
		// The ids are boxed as Integer values for the selector, and the row must match both the
		// user and the topic.
		final Selector mRecordSelector = Selector
				.from(TopicDetailRecordDO.class)
				.where("userId", "=",
						Integer.valueOf(userId))
				.and("mTopicId", "=",
						Integer.valueOf(topicId));

		List<TopicDetailRecordDO> mRecord = dao.findAll(
				TopicDetailRecordDO.class, mRecordSelector);
		// When several rows match, the first one in the returned order is used. No match, or a
		// null list, gives null.
		if (mRecord != null && mRecord.size() > 0)
			return mRecord.get(0);
		else
			return null;
	}

	/**
	 * 查询某个贴 某个用户的浏览记录是否存在
	 * 
	 * @param topicId
	 * @param userId
	 * @return
	 */
	public boolean hasTopicRecord(int topicId, long userId) {
		// Counts instead of loading rows. The user id here is a long, while getTopicRecord takes
		// an int.
		int count = dao
				.count(TopicDetailRecordDO.class, WhereBuilder
						.build("userId", "=", userId).and(
								"mTopicId", "=",
								topicId));
		return count > 0;
	}

	/**
	 * 更新或插入用户浏览历史
	 * 
	 * @param mDO
	 * @return
	 */
	public boolean saveTopicRecord(TopicDetailRecordDO mDO) {
		// Inserts the record or updates the stored one, and reports success when the dao returns a
		// positive count.
		int count = dao.insertOrUpdate(mDO);
		return count > 0;
	}	

}
