/*
 * Loads one type of the current user's stored notifications in the background and posts them
 * oldest first in GetMyNotifyEvent. Rows are converted to MsgModel much as in
 * MyMsgController.getMsgList, then ordered by message.updated_date as read by parseDate. saveMsg
 * passes a model to MsgManager.markDone on the calling thread.
 */
package com.velmefen.seeyou.message.app;

import android.text.TextUtils;

import com.velmefen.seeyou.message.data.BaseNotifyDO;
import com.velmefen.seeyou.message.data.MsgModel;
import com.velmefen.seeyou.message.manager.MsgManager;
import com.oblatia.framework.ui.base.VelmefenController;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class MyNotifyController extends VelmefenController {

    @Inject
    MsgManager msgManager;

    @Inject
    MyNotifyController() {
    }

    /**
     * The user id comes from the configured account manager, so MsgConfigurationController needs a
     * configuration first.
     */
    public void loadSystemNotice(final int type) {
        submitTask("getSystemNotice", new Runnable() {
            @Override
            public void run() {
                List<BaseNotifyDO> allMsgs = msgManager.getByUserIdAndType(MsgConfigurationController.getInstance().getAccountManager()
                        .getUserId(), type);
                List<MsgModel> msgModels = new ArrayList<>();
                if (allMsgs != null) {
                    for (BaseNotifyDO baseNotifyDO : allMsgs) {
                        MsgModel msgModel = MsgModel.create(baseNotifyDO);
                        if (msgModel == null)
                            continue;
                        msgModel.setUserId(baseNotifyDO.getUserId());
                        msgModel.setIs_done(baseNotifyDO.getIs_done());
                        msgModel.setIs_read(baseNotifyDO.getIs_read());
                        msgModel.baseNotifyDO_id = baseNotifyDO.getColumnId();
                        msgModels.add(msgModel);
                    }
                }

                EventBus.getDefault().post(new GetMyNotifyEvent(sortByDate(msgModels, true)));
            }
        });
    }

    /**
     * Sorts the given list in place and returns that same list; ascending true puts the earliest
     * updated_date first.
     */
    private static List<MsgModel> sortByDate(List<MsgModel> models, final boolean ascending) {
        Collections.sort(models, new Comparator() {

            @Override
            public int compare(Object a, Object b) {
                return compareByDate((MsgModel) a, (MsgModel) b);
            }

            // Each comparison parses both date strings again.
            public int compareByDate(MsgModel a, MsgModel b) {
                return ascending ? parseDate(a.message.updated_date).getTime().compareTo(parseDate(b.message.updated_date).getTime()) :
                        parseDate(b.message.updated_date).getTime().compareTo(parseDate(a.message.updated_date).getTime());
            }
        });

        return models;
    }

    /**
     * Parses the pattern yyyy-MM-dd HH:mm:ss in the default time zone. A null or empty string
     * yields the current time. An unparseable one is printed and also yields the current time,
     * because the Calendar starts at now. Such rows sort as if updated at the time they are
     * compared.
     */
    public static Calendar parseDate(String updated_date) {
        Calendar cal = Calendar.getInstance();
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date;
            if (TextUtils.isEmpty(updated_date)) {
                date = new Date();
            } else {
                date = sdf.parse(updated_date);
            }
            cal.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Runs on the calling thread, unlike loadSystemNotice.
     */
    public void saveMsg(MsgModel model) {
        msgManager.markDone(model);
    }

    public static class GetMyNotifyEvent {
        public GetMyNotifyEvent(List<MsgModel> msgList) {
            super();
            this.msgList = msgList;
        }

        public List<MsgModel> msgList;
    }
}
