/*
 * Loads, groups, marks and deletes the current user's stored notifications for the message list.
 * Each change runs as a submitTask job that rereads rows through getMsgList, updates MsgManager,
 * cancels notifications via NotifyManager and posts EventBus events so screens reload. The user id
 * comes from MsgConfigurationController's account manager, so a configuration must be set first.
 * mergeMessages, markReaded and deleteMsg share one grouping: type 3 rows form one entry, type 1
 * and 2 rows group by topic_id, and other rows stand alone, so acting on a merged entry touches
 * its whole group.
 */
package com.velmefen.seeyou.message.app;

import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.event.ShouldRefreshMsgCountEvent;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.velmefen.seeyou.message.manager.NotifyManager;
import com.oblatia.framework.ui.base.VelmefenController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MyMsgController extends VelmefenController {

    /**
     * Filled by MyMsgController$$InjectAdapter; stays null if the object is built outside the
     * graph.
     */
    @Inject
    MsgManager msgManager;

    @Inject
    MyMsgController() {
    }

    /**
     * Marks the current user's rows read in the background, then posts ShouldRefreshMsgCountEvent
     * and calls NotifyManager.cancelAll; the event follows the store update so listeners read the
     * new state.
     */
    public void markAllReaded() {

        submitTask("setALLMessageReaded", new Runnable() {

            @Override
            public void run() {
                msgManager.markAllRead(MsgConfigurationController.getInstance()
                        .getAccountManager().getUserId());

                EventBus.getDefault().post(new ShouldRefreshMsgCountEvent());

                NotifyManager.getInstance().cancelAll();
            }
        });
    }

    /**
     * Reads the store on the calling thread; the jobs below call it inside submitTask. Rows that
     * MsgModel.create turns into null are skipped, and the store's column id is kept in
     * baseNotifyDO_id so later updates can address the row. A null store result gives an empty
     * list.
     */
    public List<MsgModel> getMsgList() {
        List<BaseNotifyDO> allMsgs = msgManager.getByUserId(MsgConfigurationController.getInstance().getAccountManager().getUserId());
        List<MsgModel> msgModels = new ArrayList<>();
        if (allMsgs != null) {
            for (BaseNotifyDO baseNotifyDO : allMsgs) {
                MsgModel msgModel = MsgModel.create(baseNotifyDO);
                if (msgModel == null)
                    continue;
                msgModel.setIs_read(baseNotifyDO.getIs_read());
                msgModel.setIs_done(baseNotifyDO.getIs_done());
                msgModel.setUserId(baseNotifyDO.getUserId());
                msgModel.setType(baseNotifyDO.type);
                msgModel.baseNotifyDO_id = baseNotifyDO.getColumnId();
                msgModels.add(msgModel);
            }
        }
        return msgModels;
    }

    /**
     * Background reload that delivers the unmerged list in GetMyMsgEvent.
     */
    public void postMsgList() {
        submitTask("setDataReaded", new Runnable() {
            @Override
            public void run() {
                List<MsgModel> data = getMsgList();
                EventBus.getDefault().post(new GetMyMsgEvent(data));
            }
        });
    }

    /**
     * Collapses rows for display and sets each given model's message.updates to a per-entry unread
     * count. The last type 3 row in list order absorbs earlier type 3 counts. The last row per
     * topic_id among types 1 and 2 absorbs that topic's earlier rows. Example: three type 1 rows
     * with topic_id 7, read then unread then unread, get updates 0, 1, then 2, and only the third
     * is kept. Output follows MsgModel's natural ordering, not input order.
     */
    public List<MsgModel> mergeMessages(List<MsgModel> data) {
        Map<String, MsgModel> map = new HashMap<String, MsgModel>();
        List<MsgModel> backData = new ArrayList<MsgModel>();
        MsgModel report = null;
        for (MsgModel mm : data) {
            // Each row starts at 1 if unread or 0 if read, before the counts of earlier rows are
            // added.
            if (mm.getIs_read()) {
                mm.message.updates = 0;
            } else {
                mm.message.updates = 1;
            }
            // report always points at the latest type 3 row, which carries the running total.
            if (mm.type == 3) {
                if (report != null) {
                    mm.message.updates += report.message.updates;
                }
                report = mm;
            } else if (mm.type == 1 || mm.type == 2) {
                // Topic ids become string keys, so type 1 and type 2 rows sharing a topic_id merge
                // into one entry.
                if (map.containsKey("" + mm.message.topic_id)) {
                    mm.message.updates += map.get("" + mm.message.topic_id).message.updates;
                }
                map.put("" + mm.message.topic_id, mm);
            } else {
                backData.add(mm);
            }
        }

        if (report != null) {
            backData.add(report);
        }
        Collection<MsgModel> values = map.values();
        backData.addAll(values);
        // Needed because HashMap values come back in no fixed order.
        Collections.sort(backData);
        return backData;
    }

    /**
     * Counts rows whose read flag is false; null input counts as 0.
     */
    public int countUnread(List<MsgModel> data) {
        int localMessagesCount = 0;
        if (data != null) {
            for (MsgModel msg : data) {
                if (!msg.getIs_read()) {
                    localMessagesCount++;
                }
            }
        }

        return localMessagesCount;
    }

    /**
     * Marks read the group this entry stands for, reading the store afresh rather than the
     * displayed list, so rows stored after the list was shown are included. Each selected row's
     * notification is cancelled by its computed id before the store update.
     */
    public void markReaded(final MsgModel msg) {
        submitTask("setDataReaded", new Runnable() {

            @Override
            public void run() {
                List<MsgModel> data = getMsgList();
                int unreadMsg = 0;
                NotifyManager notifyManager = NotifyManager.getInstance();
                List<String> column_ids = new ArrayList<String>();
                // Type 3: every type 3 row of the user is selected.
                if (msg.type == 3) {
                    for (MsgModel mm : data) {
                        if (mm.type == 3) {
                            column_ids.add("" + mm.baseNotifyDO_id);
                            notifyManager.cancel(notifyManager.computeNotifyId(mm));
                        } else {
                            if (mm.getIs_read()) {
                                unreadMsg++;
                            }
                        }
                    }
                } else if (msg.type == 1 || msg.type == 2) {
                    // Types 1 and 2: rows of either type with msg's topic_id.
                    for (MsgModel mm : data) {
                        if (mm.type == 1 || mm.type == 2) {
                            if (mm.message.topic_id == msg.message.topic_id) {
                                column_ids.add("" + mm.baseNotifyDO_id);
                                notifyManager.cancel(notifyManager.computeNotifyId(mm));
                            } else {
                                if (mm.getIs_read()) {
                                    unreadMsg++;
                                }
                            }
                        } else {
                            if (mm.getIs_read()) {
                                unreadMsg++;
                            }
                        }
                    }
                } else {
                    // Other types: only the row whose column id equals msg's.
                    for (MsgModel mm : data) {
                        if (mm.baseNotifyDO_id == msg.baseNotifyDO_id) {
                            column_ids.add("" + msg.baseNotifyDO_id);
                            notifyManager.cancel(notifyManager.computeNotifyId(mm));
                        } else {
                            if (mm.getIs_read()) {
                                unreadMsg++;
                            }
                        }
                    }
                }

                // One batched update by column id, then the count refresh event.
                msgManager.markReadByColumnIds(column_ids);

                EventBus.getDefault().post(new ShouldRefreshMsgCountEvent());
            }
        });
    }

    /**
     * Deletes the group this entry stands for, using the same selection as markReaded. It then
     * posts DeleteMsgEvent with the caller's pos unchanged, followed by the count refresh.
     */
    public void deleteMsg(final int pos, final MsgModel msg) {

        submitTask("del-msg", new Runnable() {

            @Override
            public void run() {
                List<MsgModel> data = getMsgList();

                List<String> column_ids = new ArrayList<String>();
                int unreadMsg = 0;
                NotifyManager notifyManager = NotifyManager.getInstance();
                if (msg.type == 3) {
                    for (MsgModel mm : data) {
                        if (mm.type == 3) {
                            column_ids.add("" + mm.baseNotifyDO_id);
                            notifyManager.cancel(notifyManager.computeNotifyId(mm));
                        } else {
                            if (mm.getIs_read()) {
                                unreadMsg++;
                            }
                        }
                    }
                } else if (msg.type == 1 || msg.type == 2) {
                    for (MsgModel mm : data) {
                        if (mm.type == 1 || mm.type == 2) {
                            if (mm.message.topic_id == msg.message.topic_id) {
                                column_ids.add("" + mm.baseNotifyDO_id);
                                notifyManager.cancel(notifyManager.computeNotifyId(mm));
                            } else {
                                if (mm.getIs_read()) {
                                    unreadMsg++;
                                }
                            }
                        } else {
                            if (mm.getIs_read()) {
                                unreadMsg++;
                            }
                        }
                    }
                } else {
                    for (MsgModel mm : data) {
                        if (mm.baseNotifyDO_id == msg.baseNotifyDO_id) {
                            column_ids.add("" + msg.baseNotifyDO_id);
                            notifyManager.cancel(notifyManager.computeNotifyId(mm));
                        } else {
                            if (mm.getIs_read()) {
                                unreadMsg++;
                            }
                        }
                    }
                }

                // Deletion comes before both events, so listeners reloading from the store no
                // longer see the rows.
                msgManager.deleteByColumnIds(column_ids);

                EventBus.getDefault().post(new DeleteMsgEvent(pos));

                EventBus.getDefault().post(new ShouldRefreshMsgCountEvent());
            }
        });
    }

    /**
     * These settings accessors delegate to MsgConfigurationController and inherit its defaults and
     * no-op setters when unconfigured.
     */
    public boolean isBadgeEnabled() {
        return MsgConfigurationController.getInstance().isBadgeEnabled();
    }

    public void setBadgeEnabled(boolean isBadgeEnabled) {
        MsgConfigurationController.getInstance().setBadgeEnabled(isBadgeEnabled);
    }

    public boolean isVibrateEnabled() {
        return MsgConfigurationController.getInstance().isVibrateEnabled();
    }

    public void setVibrateEnabled(boolean isVibrateEnabled) {
        MsgConfigurationController.getInstance().setVibrateEnabled(isVibrateEnabled);
    }

    public boolean isAutoLoginEnabled() {
        return MsgConfigurationController.getInstance().isAutoLoginEnabled();
    }

    public boolean isRemindEnabled() {
        return MsgConfigurationController.getInstance().isRemindEnabled();
    }

    /**
     * Payload of postMsgList: the unmerged list from getMsgList.
     */
    public static class GetMyMsgEvent {

        public List<MsgModel> msgList;

        public GetMyMsgEvent(List<MsgModel> msgList) {
            super();
            this.msgList = msgList;
        }
    }

    /**
     * pos is the list position passed to deleteMsg.
     */
    public static class DeleteMsgEvent {

        public DeleteMsgEvent(int pos) {
            this.pos = pos;
        }

        public int pos;
    }
}
