/*
 * Singleton that caches community data: serialized objects through FileUtils, a topic draft
 * through FastPersistenceDAO, and small values in SharedPreferences. Most keys append the current
 * user id. The search-circle home model and its state keys do not, so isSearchCircleDataValid
 * compares the stored date, mode, baby birthday, due date and user id with current values before
 * that model is reused. Stage helpers turn the due date or birth date into codes that pick which
 * sub-model of SearchCircleHomeModel is read or written. getCircleTypeItemBody stores the index of
 * the body it returns in static bodyIndex, which saveCircleItemLists then edits, so the read must
 * come first.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel.SearchCircleHomeItemModel;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.publish.TopicDraftModel;
import com.velmefen.seeyou.ui.activity.community.rank.RankShowModel;
import com.velmefen.seeyou.ui.activity.community.search.util.DataHelper;
import com.quavolix.crsdk.model.CRModel;
import com.oblatia.app.common.support.BeanManager;
import com.oblatia.app.common.util.CalendarUtil;
import com.oblatia.framework.io.FastPersistenceDAO;
import com.oblatia.framework.io.SharedPreferencesUtil;
import com.oblatia.framework.util.DateUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 对于列表数据的缓存
 * 
 */
@SuppressWarnings("unchecked")
public class CommunityCacheManager {

	/**
	 * SharedPreferencesUtil key holding the comma-joined search history; it is separate from the
	 * in-circle history kept under historyKey.
	 */
	private static final String searchHistoryKey = "search_history_tag";
	
	private static final String TAG = "CommunityCacheManager";
	/**
	 * Created lazily in getInstance; the synchronized getter stops two threads from each creating
	 * an instance.
	 */
	private static CommunityCacheManager instance;
	private static final String homeRecommendFileKey = "community_home_new_file";
	private static final String showModelFileKey = "show_model_file";
	private static final String topicDraftKey = "forum_topic_draft";
	
	// 缓存搜索圈子主页面的
	private static final String searchCircleHomeKey = "search_circle_home";
	
	/**
	 * Index into the body list of the sub-model chosen by stage. getCircleTypeItemBody sets it and
	 * saveCircleItemLists reads it. Being static, it is shared by all callers.
	 */
	private static int bodyIndex = 0;
	
	public synchronized static CommunityCacheManager getInstance() {

		if (instance == null) {
			instance = new CommunityCacheManager();
		}
		return instance;
	}

	private CommunityCacheManager() {

	}
	
	/**
	 * Never returns null: a missing cache becomes an empty list. The file key ends with the user
	 * id, so each account has its own cache.
	 */
	public List<BlockModel> getRecommendCache(Context context) {
		List<BlockModel> recommandFromCache =  (List<BlockModel>) FileUtils.readObject(context, homeRecommendFileKey + BeanManager.getInstance().getUserId(context));
		if (recommandFromCache==null) {
			recommandFromCache = new ArrayList<BlockModel>();
		}
		LogUtils.debug(TAG, "getRecommandFromCache 大小为：" + recommandFromCache.size());
		return recommandFromCache;
	}

	public void saveRecommendCache(Context context,List<BlockModel> data) {
		// Null leaves the previous cache in place, while an empty list overwrites it.
		if (data == null) {
			return;
		} else {
			FileUtils.saveObject(context, data, homeRecommendFileKey + BeanManager.getInstance().getUserId(context));
		}
	}
	
	/**
	 *  缓存话题黑名单
	 * @param context
	 * @param topicIds
	 */
	public void saveTopicBlackList(Context context, List<String> topicIds) {
		FileUtils.saveObject(context, topicIds, "topicBlackListIds" + BeanManager.getInstance().getUserId(context));
	}

	/**
	 * Returns whatever readObject gives, which may be null when nothing was saved for this user.
	 */
	public List<String> getTopicBlackList(Context context){
		List<String> ids = (List<String>)FileUtils.readObject(context, "topicBlackListIds" + BeanManager.getInstance().getUserId(context));
		return ids;
	}

	public boolean isTopicBlocked(Context context, int topicId) {
		// Non-positive ids count as not blocked without reading the file.
		if (topicId <= 0) {
			return false;
		}
		try {
			List<String> ids = getTopicBlackList(context);
			if (ids != null) {
				for (String id : ids) {
					// Ids are stored as strings, so the topic id is compared by its decimal text,
					// e.g. 42 matches "42".
					if (id.equals(topicId + "")) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			// Any read or cast failure ends as not blocked.
			ThrowableExtension.printStackTrace(e);
		}
		return false;
	}

	/**
	 * 添加到话题屏蔽列表
	 * @param context
	 * @param topicId
	 */
	public void addTopicToBlackList(Context context,int topicId) {
		try {
			List<String> ids = getTopicBlackList(context);
			if (ids == null) {
				ids = new ArrayList<String>();
			}
			// Appended without a duplicate check; removeTopicFromBlackList drops every copy of an
			// id.
			ids.add(String.valueOf(topicId));
			saveTopicBlackList(context, ids);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * 从话题屏蔽列表移除
	 * @param context
	 * @param topicId
	 */
	public void removeTopicFromBlackList(Context context,int topicId) {
		try {
			List<String> ids = getTopicBlackList(context);
			if (ids != null) {
				// Iterator.remove avoids the ConcurrentModificationException a list removal inside
				// a for-each would throw. Every matching entry is removed, and the list is saved
				// even when none matched.
				Iterator<String> iterator = ids.iterator();
				while (iterator.hasNext()) {
					String id = iterator.next();
					if (id.equals(String.valueOf(topicId))) {
						iterator.remove();
					}
				}
				saveTopicBlackList(context, ids);
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	public void saveTopicDraft(Context context, TopicDraftModel draftModel) {
		FastPersistenceDAO.save(context.getApplicationContext(), draftModel, topicDraftKey + BeanManager.getInstance().getUserId(context.getApplicationContext()));
	}

	public void clearTopicDraft(Context context) {
		// Clears by overwriting the stored draft with a new empty model rather than removing the
		// key.
		FastPersistenceDAO.save(context.getApplicationContext(), new TopicDraftModel(), topicDraftKey + BeanManager.getInstance().getUserId(context.getApplicationContext()));
	}

	public TopicDraftModel getTopicDraft(Context context) {
		TopicDraftModel object = FastPersistenceDAO.getObject(context.getApplicationContext(),topicDraftKey + BeanManager.getInstance().getUserId(context.getApplicationContext()), TopicDraftModel.class);
		return object;
	}
	
	public List<RankShowModel> getShowModelList(Context context) {
		List<RankShowModel> list = null;
		try {
			// The read result, null included, is returned as is; only an exception is replaced by
			// an empty list.
			list = (List<RankShowModel>) FileUtils.readObject(context, showModelFileKey + BeanManager.getInstance().getUserId(context));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			list = new ArrayList<RankShowModel>();
		}
		
		return list;
	}
	
	public void saveShowModel(Context context,RankShowModel showModel) {
		try {
			List<RankShowModel> list = getShowModelList(context);
			if (list == null) {
				list = new ArrayList<RankShowModel>();
			}
			boolean isHasCached = false;
			for (int i = 0; i < list.size(); i++) {
				RankShowModel rankShowModel = list.get(i);
				// Matches by strBlockId and updates the date and shown flag of the existing entry
				// in place. Entries added only through this method therefore hold at most one
				// record per block.
				if (rankShowModel.strBlockId.equals(showModel.strBlockId)) {
					isHasCached = true;
					rankShowModel.calendarToday = showModel.calendarToday;
					rankShowModel.bShowed = showModel.bShowed;
				}
			}
			
			if (!isHasCached) {
				LogUtils.debug(TAG, "加入缓存："+list.size());
				list.add(showModel);
			}
			
			LogUtils.debug(TAG, "缓存列表大小为："+list.size());
			
			// The whole list is rewritten on each call.
			FileUtils.saveObject(context, list, showModelFileKey + BeanManager.getInstance().getUserId(context));
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		
	}
	
	/**
	 * True only when a record exists for the block and calendarToday is strictly later than the
	 * stored calendar. The comparison is in milliseconds, not days: stored yesterday at 10:00 and
	 * now today at 09:00 gives true. An equal or earlier time, no record, or an exception gives
	 * false.
	 */
	public boolean hasShownBefore(Context context,Calendar calendarToday,String strBlockId) {
		boolean bShowedBefore = false;
		try {
			List<RankShowModel> list = getShowModelList(context);
			if (list == null) {
				list = new ArrayList<RankShowModel>();
			}
			
			for (int i = 0; i < list.size(); i++) {
				RankShowModel rankShowModel = list.get(i);
				if (rankShowModel.strBlockId.equals(strBlockId)) {
					if (calendarToday.getTimeInMillis() - rankShowModel.calendarToday.getTimeInMillis() > 0) {
						bShowedBefore = true;
						break;
					} else{
						bShowedBefore = false;
						break;
					}
				}
			}
			
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return bShowedBefore;
	}
	
	/**
	 * 获取搜索圈子缓存
	 * @param context
	 * @return
	 */
	public SearchCircleHomeModel getSearchCircleHome(Context context) {
		SearchCircleHomeModel model = null;
		try {
			// The key has no user id, so this model is shared by all accounts on the device;
			// isSearchCircleDataValid guards its reuse.
			model = (SearchCircleHomeModel)FileUtils.readObject(context, searchCircleHomeKey);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return model;
	}
	
	/**
	 * 保存搜索圈子缓存
	 * @param model
	 */
	public void saveSearchCircleHome(Context context,SearchCircleHomeModel model) {
		if (model==null) {
			return;
		}
		try {
			FileUtils.saveObject(context, model, searchCircleHomeKey);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * 保存储存json的日期
	 * @param calendar
	 */
	public void saveStoreCalendar(Context context,Calendar calendar) {
		SharedPreferencesUtil.saveString("search_circle_home_store_calendar", CalendarUtil.calendarToString(calendar), context);
	}
	
	public void saveMode(Context context,int mode) {
		SharedPreferencesUtil.saveInt("search_circle_home_mode", mode, context);
	}
	
	private void saveBabyBirthday(Context context,String babyBirthday) {
		SharedPreferencesUtil.saveString("search_circle_home_baby_birthday", babyBirthday, context);
	}
	
	private void saveYuchanCalendar(Context context,Calendar yuchanCalendar) {
		if (yuchanCalendar!=null) {
			SharedPreferencesUtil.saveString("search_circle_home_yuchanqi", CalendarUtil.calendarToString(yuchanCalendar), context);
		}
	}
	
	private void saveUserId(Context context,int userId) {
		SharedPreferencesUtil.saveInt("search_circle_home_user_id", userId, context);
	}
	
	/**
	 * Stores the five values that isSearchCircleDataValid later compares. A null due date is
	 * skipped and leaves any earlier stored value.
	 */
	public void saveSearchCircleState(Context context,Calendar calendar,int mode,String babyBirthday,Calendar yuchanCalendar,int userId) {
		saveStoreCalendar(context, calendar);
		saveMode(context,mode);
		saveBabyBirthday(context, babyBirthday);
		saveYuchanCalendar(context, yuchanCalendar);
		saveUserId(context,userId);
	}
	
	/**
	 * 获取是否有填写宝宝生日
	 * @param context
	 * @return
	 */
	public boolean hasBabyBirthday(Context context) {
		// True when the stored birthday string is non-empty; the string is not parsed.
		return !StringUtils.isEmpty(SharedPreferencesUtil.getString("search_circle_home_baby_birthday", context));
	}
	
	/**
	 * 缓存圈子搜索历史记录
	 * @param context
	 * @param searchKey
	 */
	public void saveSearchHistory(Context context,String searchKey) {
		long startTime = System.currentTimeMillis();
		
		String[] previousRecord = getSearchHistory(context);
		String history = "";
		// 如果没有之前的历史记录
		if (previousRecord.length == 0) {
			history = searchKey;
			SharedPreferencesUtil.saveString(searchHistoryKey, history, context);
		}else{
			// 如果之前最近的一条历史记录和当前相同的话，则不记录到缓存
			String latestRecord = previousRecord[0];
			// Only the newest entry is compared. A match deeper in the list is removed by the loop
			// below instead.
			if (latestRecord.equals(searchKey)) {
				return;
			}
			// 当前记录放在最前，之后最多保留9条之前的记录
			StringBuilder builder = new StringBuilder();
			builder.append(searchKey);
			int length = previousRecord.length;
			int count = 0;
			// Skips every earlier copy of the new key and keeps up to nine others, so at most ten
			// entries remain. For example, stored "b,a,c" with key "a" gives "a,b,c". A key that
			// contains a comma comes back as two entries when read.
			for (int i = 0; i < length; i++) {
				String tag = previousRecord[i];
				if (!tag.equals(searchKey)) {
					if (count < 9) {
						count ++;
						builder.append(",")
								.append(tag);
					}
				}
			}
			history = builder.toString();
			SharedPreferencesUtil.saveString(searchHistoryKey, history, context);
		}
		
		long endTime = System.currentTimeMillis();
		LogUtils.log("saveCircleSearchHistory 方法耗时:"+(endTime - startTime));
	}
	
	/**
	 * 获取历史记录
	 * @param context
	 * @return
	 */
	public String[] getSearchHistory(Context context) {
		String historyStr = SharedPreferencesUtil.getString(searchHistoryKey, context);
		// The split result is used for an empty check, so an empty stored string, or none stored
		// yet, must give a zero length array rather than one empty element.
		int length = historyStr == null ? 0 : historyStr.length();
		String[] history;
		if (length > 0) {
			// An empty or null stored value already returned a zero-length array above, so split
			// only runs on non-empty text.
			history = historyStr.split(",");
		}else{
			history = new String[0];
		}
		return history;
	}
	
	/**
	 * 清除历史记录
	 * @param context
	 */
	public void clearSearchHistory(Context context) {
		// Stores an empty string rather than removing the key, which getSearchHistory reads as no
		// history.
		SharedPreferencesUtil.saveString(searchHistoryKey, "", context);
	}
	/**
	 * 判断缓存中的搜索圈子首页内容是否有效
	 * @param context
	 * @return
	 */
	public boolean isSearchCircleDataValid(Context context) {
		// Valid only when all five checks pass. The && chain stops at the first check that reports
		// a change.
		boolean result = !isStoreMoreThanOneDay(context, Calendar.getInstance()) && !isModeChanged(context, getStoredMode(context)) 
				&& !isBabyoutChanged(context, getBabyBirthdayCalendar(context)) && !isYuchanChanged(context, getStoredYuchanCalendar(context)) && !isUserChanged(context, getStoredUserId(context));
		return result;
	}
	
	/**
	 * 判断搜索圈子储存日期是否已不是当天
	 * @param context
	 * @param currentCalendar
	 * @return
	 */
	private boolean isStoreMoreThanOneDay(Context context,Calendar currentCalendar) {
		boolean result = !CalendarUtil.isSameDay(CalendarUtil.stringToCalendar(getStoreCalendarString(context)), currentCalendar);
		LogUtils.debug("SearchCircleController", "isDataStoreMoreThaOneDay: " + result);
		return result;
	}
	
	public String getStoreCalendarString(Context context) {
		return SharedPreferencesUtil.getString("search_circle_home_store_calendar", context);
	}
	
	
	/**
	 * 判断用户身份是否改变
	 * @param context
	 * @param currentMode
	 * @return
	 */
	private boolean isModeChanged(Context context,int currentMode) {
		// Compares the stored mode written by saveMode with the user's current identity from
		// BeanManager.
		boolean result = currentMode != BeanManager.getInstance().getUserIdentify(context);
		LogUtils.debug("SearchCircleController", "isModeChanged: " + result);
		return result;
	}
	
	private int getStoredMode(Context context) {
		// Defaults to 0 when nothing is stored.
		return SharedPreferencesUtil.getInt("search_circle_home_mode", context, 0);
	}
	
	/**
	 * 获取缓存中的宝宝生日
	 * @param context
	 * @return
	 */
	public Calendar getBabyBirthdayCalendar(Context context) {
		return CalendarUtil.parseCalendar(SharedPreferencesUtil.getString("search_circle_home_baby_birthday", context));
	}
	
	/**
	 * 判断预产期是否改变
	 * @param context
	 * @param currentCalendar
	 * @return
	 */
	private boolean isYuchanChanged(Context context,Calendar currentCalendar) {
		// For platform app ids "5" and "7", the due date never counts as changed.
		if (BeanManager.getInstance().getPlatFormAppId().equals("5")||BeanManager.getInstance().getPlatFormAppId().equals("7")) {
			return false;
		}
		boolean result;
		// A missing stored or current due date counts as unchanged.
		if (currentCalendar == null||BeanManager.getInstance().getPregnancyYuchanTimeCalendar(context) == null) {
			result = false;
		}else{
			// Compares Date instants, so a differing time of day also counts as a change.
			result = !currentCalendar.getTime().equals(BeanManager.getInstance().getPregnancyYuchanTimeCalendar(context).getTime());
		}
		
		return result;
	}

	/**
	 * 判断宝宝生日是否改变
	 * @param context
	 * @param currentCalendar
	 * @return
	 */
	private boolean isBabyoutChanged(Context context,Calendar currentCalendar) {
		// Only app id "7" skips this check. Calendar.equals compares calendar settings such as
		// time zone as well as the instant.
		if (BeanManager.getInstance().getPlatFormAppId().equals("7")) {
			return false;
		}
		boolean result = !currentCalendar.equals(CalendarUtil.parseCalendar(BeanManager.getInstance().getBabyoutDateString(context)));
		return result;
	}

	private Calendar getStoredYuchanCalendar(Context context) {
		Calendar result = null;
		// Only an empty stored string gives null, which isYuchanChanged treats as unchanged.
		if (!"".equals(SharedPreferencesUtil.getString("search_circle_home_yuchanqi", context))) {
			result = CalendarUtil.stringToCalendar(SharedPreferencesUtil.getString("search_circle_home_yuchanqi", context));
		}
		return result;
	}
	
	/**
	 * 检查用户id是否改变
	 * @param context
	 * @param userId
	 * @return
	 */
	private boolean isUserChanged(Context context,int userId) {
		return userId != BeanManager.getInstance().getUserId(context);
	}
	
	private int getStoredUserId(Context context) {
		return SharedPreferencesUtil.getInt("search_circle_home_user_id", context, 0);
	}
	
	/**
	 * 获取搜索圈子首页缓存 ----- 针对当前处于的哪个生命时期不同展示目前
	 * @param context
	 * @param searchCircleHome
	 * @return
	 */
	public List<SearchCircleHomeModel.SearchCircleHomeItemModel.SearchCircleHomeItemBodyModel> getCircleItemBodies(Context context,
			SearchCircleHomeModel searchCircleHome,int moduleType) {
		try {
			SearchCircleHomeItemModel model = null;
			// moduleType 1 picks by pregnancy stage, 3 by baby stage, 2 always uses mode_by, and
			// any other value uses mode_jq. An unknown stage code, such as 104, leaves the model
			// null, so the method returns null.
			if (moduleType == 1) {
			switch (getYuchanStage(context, Calendar.getInstance())) {
				case 101:
					model = searchCircleHome.mode_ye;
					break;
				case 102:
					model = searchCircleHome.mode_ym;
					break;
				case 103:
					model = searchCircleHome.mode_yl;
					break;
				default:
					model = null;
					break;
			}
			}else if (moduleType == 3) {
				switch (getBabyStage(context, Calendar.getInstance())) {
					case 105:
						model = searchCircleHome.mode_newborn;
						break;
					case 106:
						model = searchCircleHome.mode_baby;
						break;
					case 107:
						model = searchCircleHome.mode_child;
						break;
					default:
						model = null;
						break;
				}
			}else if (moduleType == 2) {
				model = searchCircleHome.mode_by;
			}else {
				model = searchCircleHome.mode_jq;
			}
			
			// Keeps only bodies with type 0. The result is an empty list when the model exists but
			// has none; null means no model or an exception.
			List<SearchCircleHomeItemBodyModel> bodyModels = new ArrayList<SearchCircleHomeItemBodyModel>();
			if (model!=null) {
				for(SearchCircleHomeItemBodyModel bodyModel : model.body) {
					if (bodyModel.type == 0) {
						bodyModels.add(bodyModel);
					}
				}
				return bodyModels;
			}
			
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}
	
	/**
	 * 获取预产期阶段
	 * @param context
	 * @param currentCalendar 当前日期
	 * @return
	 */
	public int getYuchanStage(Context context,Calendar currentCalendar) {

		try {
			Calendar yuchanCalendar = BeanManager.getInstance().getPregnancyYuchanTimeCalendar(context);
			if (yuchanCalendar == null) {
				return 104;
			}
			
			// A due date at epoch zero is treated as unset, the same as null.
			if (yuchanCalendar.getTimeInMillis() ==0) {
				return 104;
			}
			// daysBetween from today to the due date gives the days left, and 280 minus that gives
			// the days pregnant. Due in 200 days gives 80, which is at most 84, so 101. Due in 100
			// days gives 180, at most 189, so 102. Due in 50 days gives 230, so 103.
			int diff = (int) (DateUtils.daysBetween(currentCalendar, yuchanCalendar));
			
			diff = 280 - diff;

			// 孕早期
			if (diff <= 12 * 7) {
				return 101;
			} else if (diff <= 27 * 7) {
				// 孕中期
				return 102;
			} else {
				// 孕晚期
				return 103;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		// Any exception also yields 104, which no module switch maps to a sub-model.
		return 104;
	}
	
	/**
	 * 获取搜索圈子首页缓存 ----- 针对孕晚期。怀孕初期。。。
	 * @param context
	 * @param searchCircleHome
	 * @return
	 */
	public SearchCircleHomeItemBodyModel getCircleTypeItemBody(Context context,
			SearchCircleHomeModel searchCircleHome,int moduleType) {
		try {
			SearchCircleHomeItemModel model = null;
			if (moduleType == 1) {
			switch (getYuchanStage(context, Calendar.getInstance())) {
				case 101:
					model = searchCircleHome.mode_ye;
					break;
				case 102:
					model = searchCircleHome.mode_ym;
					break;
				case 103:
					model = searchCircleHome.mode_yl;
					break;
				default:
					model = null;
					break;
				}
			}else if (moduleType == 3) {
				switch (getBabyStage(context, Calendar.getInstance())) {
				case 105:
					model = searchCircleHome.mode_newborn;
					break;
				case 106:
					model = searchCircleHome.mode_baby;
					break;
				case 107:
					model = searchCircleHome.mode_child;
					break;
				default:
					model = null;
					break;
				}
			}else if (moduleType == 2) {
				model = searchCircleHome.mode_by;
			}else {
				model = searchCircleHome.mode_jq;
			}
			
			// Returns the first body of type 1 and records its index in bodyIndex for
			// saveCircleItemLists.
			if (model!=null) {
				for (int i = 0; i < model.body.size(); i++) {
					if (model.body.get(i).type == 1) {
						bodyIndex = i;
						return model.body.get(i);
					}
				}
			}
			
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return null;
	}
	
	/**
	 * 保存圈子列表标签（关键字/id）
	 *  
	 */
	public void saveCircleItemLists(Context context,int moduleType,List<String> nickNames,List<Integer> postIds) {
		// Reads the cached model, edits the body at bodyIndex in the sub-model picked by the same
		// stage rules, and writes the whole model back.
		SearchCircleHomeModel searchHome = CommunityCacheManager.getInstance().getSearchCircleHome(context);
		if (moduleType == 1) {
			switch (getYuchanStage(context, Calendar.getInstance())) {
				case 101:
					if (searchHome.mode_ye != null) {
						// The lists are cleared and refilled rather than replaced, so the body
						// keeps its own list objects.
						searchHome.mode_ye.body.get(bodyIndex).keyList.clear();
						searchHome.mode_ye.body.get(bodyIndex).keyList.addAll(nickNames);
						searchHome.mode_ye.body.get(bodyIndex).idList.clear();
						searchHome.mode_ye.body.get(bodyIndex).idList.addAll(postIds);
					}
					
					break;
				case 102:
					if (searchHome.mode_ym != null) {
						searchHome.mode_ym.body.get(bodyIndex).keyList.clear();
						searchHome.mode_ym.body.get(bodyIndex).keyList.addAll(nickNames);
						searchHome.mode_ym.body.get(bodyIndex).idList.clear();
						searchHome.mode_ym.body.get(bodyIndex).idList.addAll(postIds);
					}
					
					break;
				case 103:
					if (searchHome.mode_yl != null) {
						searchHome.mode_yl.body.get(bodyIndex).keyList.clear();
						searchHome.mode_yl.body.get(bodyIndex).keyList.addAll(nickNames);
						searchHome.mode_yl.body.get(bodyIndex).idList.clear();
						searchHome.mode_yl.body.get(bodyIndex).idList.addAll(postIds);
					}
					
					break;
				// Unlike the getters, which return null for an unknown stage, this falls back to
				// writing mode_ye.
				default:
					if (searchHome.mode_ye != null) {
						searchHome.mode_ye.body.get(bodyIndex).keyList.clear();
						searchHome.mode_ye.body.get(bodyIndex).keyList.addAll(nickNames);
						searchHome.mode_ye.body.get(bodyIndex).idList.clear();
						searchHome.mode_ye.body.get(bodyIndex).idList.addAll(postIds);
					}
				
					break;
			}
		}else if (moduleType == 3) {
			switch (getBabyStage(context, Calendar.getInstance())) {
			case 105:
				if (searchHome.mode_newborn != null) {
					searchHome.mode_newborn.body.get(bodyIndex).keyList.clear();
					searchHome.mode_newborn.body.get(bodyIndex).keyList.addAll(nickNames);
					searchHome.mode_newborn.body.get(bodyIndex).idList.clear();
					searchHome.mode_newborn.body.get(bodyIndex).idList.addAll(postIds);
				}
				
				break;
			case 106:
				if (searchHome.mode_baby != null) {
					searchHome.mode_baby.body.get(bodyIndex).keyList.clear();
					searchHome.mode_baby.body.get(bodyIndex).keyList.addAll(nickNames);
					searchHome.mode_baby.body.get(bodyIndex).idList.clear();
					searchHome.mode_baby.body.get(bodyIndex).idList.addAll(postIds);
				}
				
				break;
			case 107:
				if (searchHome.mode_child != null) {
					searchHome.mode_child.body.get(bodyIndex).keyList.clear();
					searchHome.mode_child.body.get(bodyIndex).keyList.addAll(nickNames);
					searchHome.mode_child.body.get(bodyIndex).idList.clear();
					searchHome.mode_child.body.get(bodyIndex).idList.addAll(postIds);
				}
				
				break;
			// Likewise, an unknown baby stage falls back to mode_newborn.
			default:
				if (searchHome.mode_newborn != null) {
					searchHome.mode_newborn.body.get(bodyIndex).keyList.clear();
					searchHome.mode_newborn.body.get(bodyIndex).keyList.addAll(nickNames);
					searchHome.mode_newborn.body.get(bodyIndex).idList.clear();
					searchHome.mode_newborn.body.get(bodyIndex).idList.addAll(postIds);
				}
			
				break;
			}
			// For moduleType 3 the same lists are also copied into mode_lm at the same index,
			// whatever the stage.
			if (searchHome.mode_lm != null) {
				searchHome.mode_lm.body.get(bodyIndex).keyList.clear();
				searchHome.mode_lm.body.get(bodyIndex).keyList.addAll(nickNames);
				searchHome.mode_lm.body.get(bodyIndex).idList.clear();
				searchHome.mode_lm.body.get(bodyIndex).idList.addAll(postIds);
			}
		}else if (moduleType == 2) {
			if (searchHome.mode_by != null) {
				searchHome.mode_by.body.get(bodyIndex).keyList.clear();
				searchHome.mode_by.body.get(bodyIndex).keyList.addAll(nickNames);
				searchHome.mode_by.body.get(bodyIndex).idList.clear();
				searchHome.mode_by.body.get(bodyIndex).idList.addAll(postIds);
			}
		}else {
			if (searchHome.mode_jq != null) {
				searchHome.mode_jq.body.get(bodyIndex).keyList.clear();
				searchHome.mode_jq.body.get(bodyIndex).keyList.addAll(nickNames);
				searchHome.mode_jq.body.get(bodyIndex).idList.clear();
				searchHome.mode_jq.body.get(bodyIndex).idList.addAll(postIds);
			}
		}
		CommunityCacheManager.getInstance().saveSearchCircleHome(context, searchHome);
	}
	
	/**
	 * 获取宝宝月龄阶段
	 * @param context
	 * @param currentCalendar
	 * @return
	 */
	private int getBabyStage(Context context,Calendar currentCalendar) {
		try {
			// Days from the birth date to now: at most 30 gives 105, at most 365 gives 106, and
			// more gives 107, e.g. 45 days gives 106. A parse or count failure gives 104.
			int day = DataHelper.getDaysBetween(CalendarUtil.parseCalendar(BeanManager.getInstance().getBabyoutDateString(context)), currentCalendar);
			// 新生儿
			if (day <= 30) {
				return 105;
			} else if (day <= 365) {
				// 1岁以下宝宝
				return 106;
			} else {
				// 1岁以上
				return 107;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return 104;
	}
	
	
	// 对话题进行排序
	public List<TopicModel> sortTopicModels(List<TopicModel> models) {
        // Sorts the caller's list in place by crModel.ordinal in ascending order and returns that
        // same list.
        Collections.sort(models, new Comparator<Object>(){  
            @Override
            public int compare(Object arg0, Object arg1) {  
            	TopicModel model1 =(TopicModel) arg0;
            	TopicModel model2 =(TopicModel) arg1;
                return model1.crModel.ordinal.compareTo(model2.crModel.ordinal);
            }  
        }); 
        
        return models;
	}
	
	// 对常规运营位进行排序
	public List<CRModel> sortCRModels(List<CRModel> models) {
        // Sorts in place by ordinal in ascending order and returns the same list object.
        Collections.sort(models, new Comparator<Object>(){  
            @Override
            public int compare(Object arg0, Object arg1) {  
            	CRModel model1 =(CRModel) arg0;
            	CRModel model2 =(CRModel) arg1;
                return model1.ordinal.compareTo(model2.ordinal);
            }  
        }); 
        
        return models;
	}
	
	private static final String searchInCirclePrefsName = "search_in_circle";
	private static final String historyKey = "history";
	/**
	 * A multi-character separator lets entries contain commas without splitting.
	 */
	private static final String historySeparator = "--imspider--";
	private final static int maxHistorySize = 5;
	
	/**
	 * Moves content to the front of the stored history and removes an earlier equal entry. For
	 * example, "b--imspider--a" plus "a" gives "a--imspider--b". With no prior history, content is
	 * stored alone. The stored count is not capped; getInCircleHistory trims it to five. Returns
	 * the newly stored string.
	 */
	public String saveInCircleHistory(Context context,String content) {
		String oldContent = context.getSharedPreferences(searchInCirclePrefsName, Context.MODE_PRIVATE).getString(historyKey, null);
		if (oldContent!=null&&!oldContent.equals("")) {
			if (oldContent.indexOf(historySeparator) != -1) {
				String[] keys = oldContent.split(historySeparator);
				StringBuilder builder = new StringBuilder();
				List<String> radomKeys = new ArrayList<String>(
						Arrays.asList(keys));
				if (radomKeys.indexOf(content) != -1) {
					radomKeys.remove(radomKeys.indexOf(content));
				}
				radomKeys.add(0, content);
				for (int i = 0; i < radomKeys.size(); i++) {
					if (i < radomKeys.size() - 1) {
						builder.append(radomKeys.get(i) + historySeparator);
					} else {
						builder.append(radomKeys.get(i));
					}
				}
				content = builder.toString();
			}else {
				// A single stored entry has no separator, so content is prepended unless it equals
				// that entry.
				if (!content.equals(oldContent)) {
					content = content+historySeparator+oldContent;
				}
				
			}
			
		}
		// commit writes synchronously; its boolean result is ignored.
		context.getSharedPreferences(searchInCirclePrefsName, Context.MODE_PRIVATE).edit().putString(historyKey, content).commit();
		return content;
	}
	
	public String[] getInCircleHistory(Context context) {
		String[] array = null;
		try {
			String content = context.getSharedPreferences(searchInCirclePrefsName, Context.MODE_PRIVATE).getString(historyKey, null);
			String [] history = null;
			if (content!=null){
				history = content.split(historySeparator);
			}
			if (history != null) {
				// Returns at most the five newest entries. Null means nothing is stored or an
				// exception occurred.
				if (history.length > maxHistorySize) {
					array = new String[maxHistorySize];
					for (int i = 0; i < maxHistorySize; i++) {
						array[i] = history[i];
					}
				} else {
					array = new String[history.length];
					for (int i = 0; i < history.length; i++) {
						array[i] = history[i];
					}
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		
		return array;
	}
	/**
	 * 清除圈内搜索历史记录
	 * @param context
	 */
	public void clearInCircleHistory(Context context) {
		// Removes the key, so getInCircleHistory returns null afterwards.
		context.getSharedPreferences(searchInCirclePrefsName, Context.MODE_PRIVATE).edit().remove(historyKey).commit();
	}
}
