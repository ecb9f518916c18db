/*
 * Wraps two check-in reminder requests to the coin server, each sent through a new DataManager
 * with an inline request description and a result callback. loadRemindInfo fetches the calendar
 * remind data for the sign dialog to write into the calendar. openRemind posts whether calendar
 * tips and system messages are on. Both turn the success and failure paths into a call to the
 * caller's callback, so callers do not deal with error codes.
 */
package com.oblatia.ecomain.view.dialog;

import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.ecobase.data.DataManager;
import com.oblatia.ecobase.data.LoadDataSource;
import com.oblatia.ecobase.data.ReLoadCallBack;
import com.oblatia.ecobase.http.EcoHttpServer;
import com.oblatia.ecobase.listener.CommonCallback;

import java.util.HashMap;
import java.util.Map;

public class GoldbeanSignPresenter {

    /**
     * Sends a GET with no parameters and parses the response as CalendaRemindModel. A failed load
     * passes null, so callers must treat null as failure.
     */
    public void loadRemindInfo(final CommonCallback<CalendaRemindModel> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpServer.coinServerAddress +"api/checkin/remind_info";
            }

            @Override
            public boolean isPost() {
                return false;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                return new HashMap<>();
            }

        }, new ReLoadCallBack<CalendaRemindModel>() {
            @Override
            public void loadFail(int code, String info) {
                callback.onResult(null);
            }

            @Override
            public void loadSuccess(String info, CalendaRemindModel data) {
                callback.onResult(data);
            }

            @Override
            public Class<CalendaRemindModel> getDataClass() {
                return CalendaRemindModel.class;
            }
        });
    }

    /**
     * Sends a POST with the two flags as calendar_tip_open and system_msg_open. The response body
     * is not passed on: the callback gets only "loadSuccess" or "loadFail", so callers that ignore
     * the string carry on the same way either way.
     */
    public void openRemind(final boolean calendarTipOpen, final boolean systemMsgOpen, final CommonCallback<String> callback) {
        new DataManager().ReloadData(new LoadDataSource() {
            @Override
            public String getMethod() {
                return EcoHttpServer.coinServerAddress + "api/checkin/open_remind";
            }

            @Override
            public boolean isPost() {
                return true;
            }

            @Override
            public Map<String, Object> getParamsMap() {
                Map<String, Object> params = new HashMap<>();
                params.put("calendar_tip_open",calendarTipOpen);
                params.put("system_msg_open",systemMsgOpen);
                return params;
            }
        }, new ReLoadCallBack<String>() {
            @Override
            public void loadFail(int code, String info) {
                callback.onResult("loadFail");
            }

            @Override
            public void loadSuccess(String info, String data) {
                callback.onResult("loadSuccess");
            }

            @Override
            public Class<String> getDataClass() {
                return String.class;
            }
        });
    }
}
