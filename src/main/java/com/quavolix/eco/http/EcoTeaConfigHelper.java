/*
 * Fetches the server's dynamic configuration on a background task and stores each setting it
 * recognizes. refreshConfig calls EcoHttpHelper.getConfig and hands any non-empty response to
 * parseConfigs. That method walks a JSON array of objects, picks an action by each object's type
 * and writes switches and URLs to Pref. A bottom_tab entry also updates this singleton's title and
 * image, BeanManager and a preference, then posts two EventBus events. Two static flags, shared
 * across refreshes, decide whether missing switch entries are written as false.
 */
package com.quavolix.eco.http;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.supportlib.BeanManager;
import com.quavolix.eco.event.ShowPaoPaoEventMessage;
import com.quavolix.eco.event.TabTextEcoUpdateEventMessage;
import com.oblatia.app.common.httpold.HttpResult;
import com.oblatia.app.common.util.StringUtil;
import com.oblatia.sdk.common.filestore.Pref;
import com.oblatia.sdk.common.taskold.ThreadUtil;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态配置项
 */
public class EcoTeaConfigHelper {

    /**
     * Holder class: the instance is created when getInstance first touches Header, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Header {
        static EcoTeaConfigHelper instance = new EcoTeaConfigHelper();
    }

    public static EcoTeaConfigHelper getInstance() {
        return Header.instance;
    }

    /**
     * Both fields are filled by applyBottomTab when a bottom_tab entry with status true arrives;
     * until then they are null unless set directly.
     */
    private String paopaoImg;
    private String bottomTabTitle;

    // 尚未解析到more_item_switch配置时为true
    private static boolean moreItemSwitchOff = true;
    // 尚未解析到brand_special_switch配置时为true
    private static boolean brandSpecialSwitchOff = true;

    public String getPaopaoImg() {
        return paopaoImg;
    }

    public void setPaopaoImg(String paopaoImg) {
        this.paopaoImg = paopaoImg;
    }

    public String getBottomTabTitle() {
        return bottomTabTitle;
    }

    public void setBottomTabTitle(String bottomTabTitle) {
        this.bottomTabTitle = bottomTabTitle;
    }

    public static void refreshConfig(final Context context) {
        // The task's result is unused: onFinish does nothing and onExecute returns null, so all
        // effects happen inside parseConfigs.
        ThreadUtil.addTaskIoMsg(context, false, null, new ThreadUtil.ITasker() {
            @Override
            public void onFinish(Object obj) {
            }

            @Override
            public Object onExecute() {
                HttpResult result = new EcoHttpHelper().getConfig(context, null);
                // A failed or empty response leaves every stored setting as it was.
                if (result.response != null && !StringUtil.isNull(result.response)) {
                    parseConfigs(result.response, context);
                }
                return null;
            }
        });
    }

    /**
     * 解析特卖配置返回的数据
     * 
     * @param jsonData
     * @param context
     */
    static void parseConfigs(String jsonData, Context context) {
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONArray array = new JSONArray(jsonData);
                if (array == null) {
                    return;
                }
                // Each entry has its own try, so a malformed object is printed and skipped without
                // stopping the rest. The outer catch covers a response that is not a JSON array.
                for (int i = 0, size = array.length(); i < size; i++) {
                    try {
                        JSONObject data = array.getJSONObject(i);
                        String type = StringUtils.getString(data, "type");
                        boolean status = StringUtils.getBoolean(data, "status");
                        if (StringUtils.isEmpty(type)) {
                            continue;
                        }
                        // Entries before the more_item_switch entry write false; once that entry
                        // is seen, the flag clears and later entries leave the value alone. For
                        // [share_switch, more_item_switch true, category_switch], this writes
                        // false, then true, then nothing. The flag is static and never reset, so a
                        // later refresh without the entry keeps the stored value.
                        if (type.equals("more_item_switch")) {
                            Pref.putBoolean(context, "more_item_switch", status);
                            moreItemSwitchOff = false;
                        } else if (moreItemSwitchOff) {
                            Pref.putBoolean(context, "more_item_switch", false);
                        }
                        // brand_special_switch follows the same scheme. It also saves
                        // data.bottom_tab_title through BeanManager, or an empty title when data
                        // is absent or unreadable.
                        if (type.equals("brand_special_switch")) {
                            Pref.putBoolean(context, "brand_special_switch", status);
                            brandSpecialSwitchOff = false;
                            try {
                                // 底部tab标题
                                if (data.has("data")) {
                                    JSONObject obj = data.getJSONObject("data");
                                    String bottomTabTitle = StringUtils.getString(obj, "bottom_tab_title");
                                    BeanManager.getInstance().saveBottomTabTitle(context, bottomTabTitle);
                                } else {
                                    BeanManager.getInstance().saveBottomTabTitle(context, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                BeanManager.getInstance().saveBottomTabTitle(context, "");
                            }
                        } else if (brandSpecialSwitchOff) {
                            Pref.putBoolean(context, "brand_special_switch", false);
                        }

                        // This chain is separate from the two switch checks above, so a type is
                        // tested against both. A bottom_tab entry with status false matches no
                        // branch here.
                        if (type.equals("bottom_tab") && status) {
                            if (data.has("data")) {
                                JSONObject obj = data.getJSONObject("data");
                                applyBottomTab(obj, context);
                            }
                        } else if (type.equals("category_switch")) {
                            Pref.putBoolean(context, "eco_category_switch", status);
                        } else if (type.equals("share_switch")) {
                            Pref.putBoolean(context, "eco_share_switch", status);
                        } else if (type.equals("coin_order_list_h5_switch") && status) {
                            try {
                                if (data.has("data")) {
                                    JSONObject obj = data.getJSONObject("data");
                                    Pref.putString("coin_exchange_h5_url", StringUtils.getString(obj, "url"), context);
                                } else {
                                    Pref.putString("coin_exchange_h5_url", "", context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Pref.putString("coin_exchange_h5_url", "", context);
                            }
                        } else if (type.equals("shipping_address")) {
                            try {
                                // Unlike the other URL settings, a shipping_address entry without
                                // data leaves the stored URL untouched; only a parse error clears
                                // it.
                                if (data.has("data")) {
                                    JSONObject obj = data.getJSONObject("data");
                                    Pref.putString("shipping_address_url", StringUtils.getString(obj, "shipping_address_url"), context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Pref.putString("shipping_address_url", "", context);
                            }
                        } else if (type.equals("brand_top_title")) {
                            try {
                                // The top title is cleared whenever status is false or data is
                                // missing.
                                if (status && data.has("data")) {
                                    JSONObject obj = data.getJSONObject("data");
                                    Pref.putString("top_title", StringUtils.getString(obj, "top_title"), context);
                                } else {
                                    Pref.putString("top_title", "", context);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Pref.putString("top_title", "", context);
                            }
                        }else if (type.equals("taokepid")) {
                            if (data.has("data")) {
                                JSONObject obj = data.getJSONObject("data");
                                // optString returns an empty string when id is absent, so taokepid
                                // is then stored as empty.
                                Pref.putString("taokepid", obj.optString(
                                        "id"), context);
                            } else {
                                Pref.putString("taokepid", "",context);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the thread that called parseConfigs, so when reached through refreshConfig both
     * events are posted from the background task. The title goes to
     * BeanManager.updateBottomTabTitle here, whereas brand_special_switch uses saveBottomTabTitle.
     */
    private static void applyBottomTab(JSONObject obj, Context context) {
        String bottomTabTitle = StringUtils.getString(obj, "bottom_tab_title");
        String paopaoImg = StringUtils.getString(obj, "bottom_tab_img");
        BeanManager.getInstance().updateBottomTabTitle(context, bottomTabTitle);
        getInstance().setBottomTabTitle(bottomTabTitle);
        getInstance().setPaopaoImg(paopaoImg);
        Pref.putString("eco_paopao_url", paopaoImg, context);
        EventBus.getDefault().post(new TabTextEcoUpdateEventMessage(bottomTabTitle));
        EventBus.getDefault().post(new ShowPaoPaoEventMessage(paopaoImg));
    }
}
