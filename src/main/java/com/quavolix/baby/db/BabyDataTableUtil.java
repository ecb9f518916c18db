/*
 * Keeps an in-memory list of BabyModel rows for the current user key and sends every write through
 * the DAO, followed by a cache reload. getBabies fills the cache on demand. Before its query it
 * runs a one-time migration that merges old baby records and a JSON list from preferences into the
 * table. The filter methods work on the copy that getBabies returns, so removing items never
 * touches the cache. Writes that call notifyChanged also post a NewBabyDataRefreshEvent and
 * schedule one delayed primary-baby refresh; replaceBabies only reloads.
 */
package com.quavolix.baby.db;

import android.os.Handler;
import android.os.Looper;

import com.quavolix.baby.BabyPrimaryInfoHelper;
import com.quavolix.calendar.event.NewBabyDataRefreshEvent;
import com.quavolix.calendar.model.BabyModel;
import com.quavolix.calendar.model.OldBabyModel;
import com.quavolix.db.PeriodExtendDaoFactory;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.protocol.PeriodBase2SeeyouProtocol;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户宝宝辅助
 */

public class BabyDataTableUtil {

    private BabyDataTableUtil() {
    }

    /**
     * Lazy holder: the JVM creates the single instance the first time getInstance touches this
     * class.
     */
    private static class Holder {
        static BabyDataTableUtil instance = new BabyDataTableUtil();
    }

    public static BabyDataTableUtil getInstance() {
        return Holder.instance;
    }

    /**
     * The value from BizHelper.getTokenTime is the cache key here, and BabyPreferenceUtil appends
     * it to its preference names and keys.
     */
    private long getUserId() {
        return BizHelper.getInstance().getTokenTime();
    }

    private BaseDAO getDao() {
        return PeriodExtendDaoFactory.getInstance().getDao();
    }

    /**
     * True while a delayed primary-baby refresh is pending. Changes made during that window still
     * post their event but add no second refresh. It is cleared only after refreshPrimaryBaby has
     * run inside the submitted task.
     */
    private boolean refreshScheduled;

    private synchronized void notifyChanged() {
        refreshCache(true);
    }

    private synchronized void refreshCache(boolean changed) {
        // Emptying the map makes the following getBabies miss, so it re-queries the table and
        // stores a fresh list.
        if (cache != null) cache.clear();
        getBabies();
        if (changed) {
            EventBus.getDefault().post(new NewBabyDataRefreshEvent(false));
            // The handler is created lazily on the main looper, so postDelayed works whichever
            // thread made the change.
            if (handler == null) handler = new Handler(Looper.getMainLooper());
            if (!refreshScheduled) {
                refreshScheduled = true;
                // After 500 ms the work is handed to TaskManager.submitLocal instead of running on
                // the main-thread handler itself.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        TaskManager.getInstance().submitLocal("BabyDataTableUtil_refreshData", new Runnable() {
                            @Override
                            public void run() {
                                BabyPrimaryInfoHelper.getInstance().refreshPrimaryBaby(false);
                                refreshScheduled = false;
                            }
                        });
                    }
                }, 500);
            }
        }
    }

    private Handler handler;

    public void deleteBaby(BabyModel baby) {
        if (baby != null) {
            // Picks the first positive id in the order babyId, bbjBabyId, virtual id. For example,
            // babyId 0 with bbjBabyId 17 deletes by 17. If neither is positive, the virtual id is
            // used.
            long id = baby.getBabyId() > 0 ? baby.getBabyId() : baby.getBbjBabyId() > 0 ? baby.getBbjBabyId() : baby.getBabyVirtualId();
            deleteByBabyId(id);
        }
    }

    public void deleteByBabyId(long id) {
        // Matches any of the three id columns, so a value found in one column also deletes rows
        // where another column holds it.
        getDao().delete(BabyModel.class, WhereBuilder.create("babyId", "=", id).or("bbjBabyId", "=", id).or("babyVirtualId", "=", id));
        notifyChanged();
    }

    // 删除所有记录后插入当前这些记录
    public void replaceBabies(List<BabyModel> newBabies) {
        // The table is emptied first. refreshCache(false) then reloads the cache without posting
        // an event or scheduling a primary-baby refresh.
        deleteAllBabies();
        if (newBabies != null && !newBabies.isEmpty()) {
            getDao().insertOrUpdateAll(newBabies);
        }
        refreshCache(false);
    }

    private void deleteBabies(List<BabyModel> newBabies, boolean changed) {
        if (newBabies != null && !newBabies.isEmpty()) {
            getDao().deleteAll(newBabies);
            if (changed) notifyChanged();
        }
    }

    private void deleteAllBabies() {
        // Removes every BabyModel row in the table, whatever user key it was loaded under.
        getDao().deleteAll(BabyModel.class);
    }

    /**
     * Holds at most one entry, because getBabies clears the map before it stores a list under a
     * new key.
     */
    private HashMap<Long, ArrayList<BabyModel>> cache = new HashMap<>();

    public synchronized List<BabyModel> getBabies() {
        long userId = getUserId();
        // Misses when the user key has changed or after refreshCache cleared the map; both cases
        // rebuild from the database.
        if (!cache.containsKey(userId) || cache.get(userId) == null) {
            cache.clear();
            migrateOldBabies();
            // Only rows with babyId above 0 are returned, owners first and then birthdayStr
            // descending. Rows stored with babyId 0 stay in the table but are never listed.
            List<BabyModel> babyModelList = getDao().query(BabyModel.class, Selector.from(BabyModel.class).where("babyId", ">", "0").append("ORDER BY isOwner DESC, birthdayStr DESC"));
            ArrayList<BabyModel> list = new ArrayList<BabyModel>();
            if (babyModelList != null) {
                list.addAll(babyModelList);
            }
            cache.put(userId, list);
        }
        // Returns a copy, so callers and the filter methods below can remove items without
        // changing the cached list.
        return new ArrayList<>(cache.get(userId));
    }

    private synchronized void migrateOldBabies() {
        // The flag is keyed per user and set before any work, so a failure inside the try is not
        // retried on the next cache miss.
        if (BabyPreferenceUtil.getInstance().isDataMigrated()) return;
        try {
            BabyPreferenceUtil.getInstance().setDataMigrated();
            String baby_list = BabyPreferenceUtil.getInstance().getFamilyBabyList();
            HashMap<Long, BabyModel> babyMap = new HashMap<>();
            List<BabyModel> babys = new ArrayList<>();
            PeriodBase2SeeyouProtocol periodBase2SeeyouProtocol = ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class);
            // Old records are merged first and indexed by babyId in babyMap. A later old record
            // with the same babyId is skipped.
            List<OldBabyModel> olds = periodBase2SeeyouProtocol.queryAllOldBaby();
            if (olds != null) {
                for (OldBabyModel oldBabyModel : olds) {
                    if (!babyMap.containsKey(oldBabyModel.getBabyId())) {
                        BabyModel babyModel = new BabyModel();
                        babyModel.setBabyId(oldBabyModel.getBabyId());
                        babyModel.setBbjBabyId(oldBabyModel.getBbjBabyId());
                        babyModel.setBabyVirtualId(oldBabyModel.getBabyVirtualId());
                        babyModel.setAvatar(oldBabyModel.getAvatar());
                        babyModel.setNickname(oldBabyModel.getNickname());
                        babyModel.setGender(oldBabyModel.getGender());
                        babyModel.setBirthdayStr(oldBabyModel.getBirthdayStr());
                        babyModel.setRelation(oldBabyModel.getRelation());
                        babyModel.setRelationName(oldBabyModel.getRelationName());
                        babyModel.setBabyAccount(oldBabyModel.getBabyAccount());
                        babyModel.setAlertBaby(oldBabyModel.isAlertBaby());
                        babyModel.setOwner(oldBabyModel.isOwner());
                        babyModel.setBirth(oldBabyModel.isBirth());
                        babyModel.setGestationId(oldBabyModel.getGestationId());
                        babyModel.setDue(oldBabyModel.getDue());
                        babyModel.setBabyType(oldBabyModel.getBabyType());
                        babyModel.setHomepageDisplay(true);
                        babys.add(babyModel);
                        babyMap.put(babyModel.getBabyId(), babyModel);
                        // An old record with isChecked equal to 1 becomes the primary baby as soon
                        // as it is converted.
                        if (oldBabyModel.getIsChecked() == 1) {
                            BabyPrimaryInfoHelper.getInstance().setPrimaryBaby(babyModel);
                        }
                    }
                }
            }
            if (StringUtils.isNotEmpty(baby_list)) {
                JSONObject jsonObject = new JSONObject(baby_list);
                JSONArray array = jsonObject.optJSONArray("list");
                int len = array == null ? 0 : array.length();
                // A missing "list" or "role" is read as empty or false. Any other exception while
                // parsing lands in the catch and drops the whole batch. Nothing is inserted before
                // parsing completes.
                for (int i = 0; i < len; i++) {
                    JSONObject object = array.optJSONObject(i);
                    String baby_account = object.optString("baby_account", "");
                    int baby_type = object.optInt("baby_type", 1);
                    String birthday = object.optString("birthday", "");
                    long common_baby_id = object.optLong("common_baby_id", 0);
                    String header = object.optString("header", "");
                    long id = object.optLong("id", 0);
                    boolean is_birth = object.optBoolean("is_birth", false);
                    boolean is_owner = object.optBoolean("is_owner", false);
                    String nickname = object.optString("nickname", "");
                    int relation = object.optInt("relation", 1);
                    String relation_name = object.optString("relation_name", "");
                    int sex = object.optInt("sex", 1);
                    long gestation_id = object.optLong("gestation_id", 0);
                    String due = object.optString("due", "");
                    JSONObject role = object.optJSONObject("role");
                    boolean alert_baby = role != null && role.optBoolean("alert_baby", false);
                    // Only old-record ids are put in babyMap. A JSON entry is therefore skipped
                    // when an old record has the same id, but two JSON entries sharing a
                    // common_baby_id are both added.
                    if (!babyMap.containsKey(common_baby_id)) {
                        BabyModel babyModel = new BabyModel();
                        babyModel.setBabyAccount(baby_account);
                        babyModel.setBabyType(baby_type);
                        babyModel.setBirthdayStr(birthday);
                        babyModel.setBabyId(common_baby_id);
                        babyModel.setAvatar(header);
                        babyModel.setBbjBabyId(id);
                        // common_baby_id fills both babyId and the virtual id, while the JSON "id"
                        // goes to bbjBabyId.
                        babyModel.setBabyVirtualId(common_baby_id);
                        babyModel.setBirth(is_birth);
                        babyModel.setOwner(is_owner);
                        babyModel.setNickname(nickname);
                        babyModel.setRelation(relation);
                        babyModel.setRelationName(relation_name);
                        babyModel.setGender(sex);
                        babyModel.setGestationId(gestation_id);
                        babyModel.setDue(due);
                        babyModel.setAlertBaby(alert_baby);
                        // Homepage display is turned on for owners and for relation 1 or 2; other
                        // entries keep the model's default.
                        if (is_owner || relation == 1 || relation == 2) {
                            babyModel.setHomepageDisplay(true);
                        }
                        babys.add(babyModel);
                    }
                }
            }

            if (!babys.isEmpty()) {
                // Both sources are written in one batch, and only after all parsing has finished.
                getDao().insertOrUpdateAll(babys);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 去掉：是我的 && 未出生的 数据
    public List<BabyModel> getVisibleBabies() {
        List<BabyModel> babies = getBabies();
        for (Iterator<BabyModel> iterator = babies.iterator(); iterator.hasNext(); ) {
            BabyModel item = iterator.next();
            // Removes owner babies that are not born yet; every non-owner baby is kept.
            if (!item.isBirth() && item.isOwner()) {
                iterator.remove();
            }
        }
        return babies;
    }

    public List<BabyModel> getNonOwnerBabies() {
        List<BabyModel> babyList = getBabies();
        for (Iterator<BabyModel> iterator = babyList.iterator(); iterator.hasNext(); ) {
            BabyModel item = iterator.next();
            if (item.isOwner()) {
                iterator.remove();
            }
        }
        return babyList;
    }

    public List<BabyModel> getOwnerBabies() {
        List<BabyModel> babyList = getBabies();
        for (Iterator<BabyModel> iterator = babyList.iterator(); iterator.hasNext(); ) {
            BabyModel item = iterator.next();
            if (!item.isOwner()) {
                iterator.remove();
            }
        }
        return babyList;
    }

    public List<BabyModel> getOwnerBornBabies() {
        List<BabyModel> babyList = getBabies();
        for (Iterator<BabyModel> iterator = babyList.iterator(); iterator.hasNext(); ) {
            BabyModel item = iterator.next();
            if (item.isOwner()) {
                // Keeps only babies that are both owned and born. An owned unborn baby falls
                // through to remove, and so does every non-owner.
                if (!item.isOwner() || item.isBirth()) continue;
            }
            iterator.remove();
        }
        return babyList;
    }

    public List<BabyModel> getBornBabies() {
        List<BabyModel> babyList = getBabies();
        for (Iterator<BabyModel> iterator = babyList.iterator(); iterator.hasNext(); ) {
            BabyModel item = iterator.next();
            if (!item.isBirth()) {
                iterator.remove();
            }
        }
        return babyList;
    }

    public void saveBabies(List<BabyModel> babyList) {
        if (babyList == null || babyList.isEmpty()) return;
        getDao().insertOrUpdateAll(babyList);
        notifyChanged();
    }

    public boolean saveBaby(BabyModel babyModel) {
        if (babyModel != null) {
            // Notifies even when insertOrUpdate returns 0 or less, and reports success only for a
            // positive result.
            int id = getDao().insertOrUpdate(babyModel);
            notifyChanged();
            return id > 0;
        }
        return false;
    }

    public void deleteBabyList(List<BabyModel> deleteList) {
        deleteBabies(deleteList, true);
    }

    /**
     * Mutates the caller's list by removing entries flagged for deletion. Deletions send no
     * notification of their own; the single notification comes from saveBabies. If every entry is
     * flagged, the deletion sends the notification instead.
     */
    public void syncBabies(List<BabyModel> babyList) {
        if (babyList == null || babyList.isEmpty()) return;
        List<BabyModel> deleteBabies = new ArrayList<>();
        for (Iterator<BabyModel> iterator = babyList.iterator(); iterator.hasNext(); ) {
            BabyModel item = iterator.next();
            if (item.getIsDelete() == 1) {
                deleteBabies.add(item);
                iterator.remove();
            }
        }
        if (!deleteBabies.isEmpty()) {
            // Example: with three entries and one flagged, the flagged row is deleted silently and
            // saveBabies sends the notification for the remaining two. With all flagged,
            // saveBabies returns early, so the deletion must notify.
            deleteBabies(deleteBabies, babyList.isEmpty());
        }
        saveBabies(babyList);
    }

    private boolean refreshList(List<BabyModel> newBabies) {
        getBabies();
        return true;
    }

}
