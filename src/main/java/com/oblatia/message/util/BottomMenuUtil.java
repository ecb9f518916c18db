package com.oblatia.message.util;

import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.message.ui.msg.youma.YoumaController;
import com.oblatia.message.view.BottomMenuLayout;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills an account box's bottom menu bar from the account's profile (the account_detail the
 * profile screen reads), whose "menus" list holds {id, title, uri} entries.
 */
public class BottomMenuUtil {

    /** Requests the profile of the account of msgType and shows its menus; none: the bar stays hidden. */
    public static void initBottomMenu(final BottomMenuLayout layout, final int msgType) {
        if (layout == null) {
            return;
        }
        ThreadUtil.addTask(QuavolixFramework.getContext(), new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                return YoumaController.getInstance().getYoumaManager().requestDetail(QuavolixFramework.getContext(), msgType);
            }

            @Override
            public void onFinish(Object result) {
                HttpResult httpResult = (HttpResult) result;
                if (httpResult != null && httpResult.isSuccess() && httpResult.getResult() != null) {
                    layout.setMenus(parseMenus(httpResult.getResult().toString()));
                }
            }
        });
    }

    /** The menus of an account profile; entries without a title are left out. */
    public static List<BottomMenuLayout.Menu> parseMenus(String profile) {
        List<BottomMenuLayout.Menu> menus = new ArrayList<BottomMenuLayout.Menu>();
        try {
            JSONArray array = new JSONObject(profile).optJSONArray("menus");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || item.optString("title").length() == 0) {
                    continue;
                }
                menus.add(new BottomMenuLayout.Menu(item.optString("id"), item.optString("title"),
                        item.optString("uri")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menus;
    }
}
