package com.quavolix.wukong;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.quavolix.anna.plugin.AntiAnna;
import com.quavolix.wukong.model.BindingEventItem;
import com.quavolix.wukong.model.TraceDoorDataModel;
import com.quavolix.wukong.model.TrackPageWhiteItem;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.entry.QuavolixFramework;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker's remote configuration, the "auto_tracker" door: whether it runs on this device
 * (status, and sdkEnableCondition "from-to" naming the share of devices, by a 1..100 bucket of
 * the device id), the events bound to view paths, and the pages whose exposures are reported.
 * The door is read again whenever its stored text changes.
 */
@AntiAnna
public class TraceDoorDataManager {
    public static final String DOOR_KEY = "auto_tracker";
    private static TraceDoorDataManager instance;

    private String loadedDoor;
    private TraceDoorDataModel model;
    private boolean enabled;

    public static synchronized TraceDoorDataManager getInstance() {
        if (instance == null) {
            instance = new TraceDoorDataManager();
        }
        return instance;
    }

    private synchronized TraceDoorDataModel load() {
        Context context = QuavolixFramework.getContext();
        if (context == null) {
            return model;
        }
        String door = DoorHelper.getString(context, DOOR_KEY);
        if (door != null && door.equals(loadedDoor)) {
            return model;
        }
        loadedDoor = door;
        model = null;
        enabled = false;
        try {
            JSONObject data = DoorHelper.getJsonObject(context, DOOR_KEY);
            if (data != null) {
                model = JSON.parseObject(data.toString(), TraceDoorDataModel.class);
            }
            enabled = model != null && DoorHelper.getStatus(context, DOOR_KEY)
                    && inCondition(model.getSdkEnableCondition(), deviceBucket(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        WuKongManager.enabled = enabled;
        return model;
    }

    private static int deviceBucket(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return Math.abs((id == null ? "" : id).hashCode() % 100) + 1;
    }

    /**
     * "1-100" takes every bucket, "1-50" half of them; no condition takes all, a malformed one none.
     */
    static boolean inCondition(String condition, int bucket) {
        if (condition == null || condition.trim().isEmpty()) {
            return true;
        }
        try {
            String[] range = condition.trim().split("-");
            return bucket >= Integer.parseInt(range[0].trim()) && bucket <= Integer.parseInt(range[range.length - 1].trim());
        } catch (Exception e) {
            return false;
        }
    }

    public boolean isEnabled() {
        load();
        return enabled;
    }

    /**
     * Whether any event is bound on the page; the tracker skips the views of other pages.
     */
    public boolean containsPage(String pageName) {
        TraceDoorDataModel data = load();
        if (data == null || data.getBindingEvents() == null || pageName == null) {
            return false;
        }
        for (BindingEventItem item : data.getBindingEvents()) {
            if (item != null && pageName.equals(item.pageName)) {
                return true;
            }
        }
        return false;
    }

    public BindingEventItem findBindingEvent(String pageName, String viewPath, String eventType) {
        TraceDoorDataModel data = load();
        if (data == null || data.getBindingEvents() == null) {
            return null;
        }
        for (BindingEventItem item : data.getBindingEvents()) {
            if (item != null && equal(pageName, item.pageName) && equal(viewPath, item.viewPath)
                    && equal(eventType, item.eventType)) {
                return item;
            }
        }
        return null;
    }

    /**
     * The names of the white-listed pages, or null when the door sets no list.
     */
    public List<String> getWhitePageList() {
        TraceDoorDataModel data = load();
        if (data == null || data.getTrackPageWhiteList() == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (TrackPageWhiteItem item : data.getTrackPageWhiteList()) {
            if (item != null && item.pageName != null) {
                names.add(item.pageName);
            }
        }
        return names;
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
