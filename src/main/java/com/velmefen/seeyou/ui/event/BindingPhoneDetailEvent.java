/*
 * Turns a successful server response into a BindingPhoneDetailModel during construction. It reads
 * the bind flag, the texts, the order strings, the other sections and the bound user accounts. The
 * constructor stores platformType before parseData runs, because buildLoginWayText adds its mapped
 * code to the current-login user's login ways. While walking the users it also records two
 * nicknames and fills a success message from a string resource with the joined login-way names and
 * those nicknames. On a failed response detailModel stays null. Any exception during parsing is
 * printed and leaves detailModel partly filled.
 */
package com.velmefen.seeyou.ui.event;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.my.binding.model.BindingPhoneDetailModel;
import com.velmefen.seeyou.ui.activity.my.binding.model.BindingUserModel;
import com.velmefen.seeyou.ui.activity.my.binding.model.OtherModel;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.period.base.event.BaseNetEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BindingPhoneDetailEvent extends BaseNetEvent {


    /**
     * Null unless the inherited isSuccess flag was true. It may hold only some fields if parsing
     * threw midway.
     */
    public BindingPhoneDetailModel detailModel;

    /**
     * Raw value mapped by toLoginWayCode before it joins the current-login user's login ways.
     */
    private int platformType;//当前登录的方式

    /**
     * Screen name of the user whose is_now_login is true; stays empty if there is none.
     */
    private String nowLoginNickName = "";
    /**
     * Screen name of the last user whose is_now_login is false, so with several such users the
     * last one wins.
     */
    private String otherNickName = "";
    /**
     * Fixed display order for login-way names in buildLoginWayText; codes not in this array are
     * never named.
     */
    private int[] loginWayOrder = new int[]{5, 4, 1, 2, 3, 13};

    /**
     * getTime goes to the superclass. parseData runs last so that platformType is already set when
     * buildLoginWayText reads it.
     */
    public BindingPhoneDetailEvent(HttpResult httpResult, int platformType, long getTime) {
        super(httpResult, getTime);
        this.platformType = platformType;

        parseData();

    }

    private void parseData() {
        try {
            if (isSuccess) {//如果服务器返回成功
                detailModel = new BindingPhoneDetailModel();
                // data is the inherited response body; a malformed body throws here and is caught
                // below, leaving detailModel with no fields set.
                JSONObject json = new JSONObject(data);
                // A missing can_bind counts as false, which changes which users are listed below.
                boolean canBind = json.optBoolean("can_bind", false);
                detailModel.setCanBind(canBind);
                //bindText
                String bindText = json.optString("bind_text");
                detailModel.setBindText(bindText);
                //unbindText
                String unbindText = json.optString("unbind_text");
                detailModel.setUnbindText(unbindText);
                //order
                JSONArray orders = json.optJSONArray("order");
                // A missing order array gives an empty list rather than null.
                List<String> orderList = parseStringList(orders);
                detailModel.setOrderList(orderList);
                //other
                JSONArray other = json.optJSONArray("other");
                // Without an other array, setOtherList is never called.
                if (other != null) {
                    int otherNum = other.length();
                    List<OtherModel> list = new ArrayList<>();
                    for (int i = 0; i < otherNum; i++) {
                        OtherModel otherModel = new OtherModel();
                        // A null or non-object entry still adds an empty OtherModel, so list
                        // positions match the array.
                        JSONObject object = other.optJSONObject(i);
                        if (object != null) {
                            String title = object.optString("title", "");
                            String content = object.optString("content", "");
                            List<String> detailList = parseStringList(object.optJSONArray("detail"));


                            otherModel.setTitle(title);
                            otherModel.setContent(content);
                            otherModel.setDetailList(detailList);
                        }
                        list.add(otherModel);
                    }
                    detailModel.setOtherList(list);
                }
                //users
                JSONArray users = json.optJSONArray("users");
                // Stays empty unless a kept user is the current login.
                String ways = "";

                if (users != null) {
                    List<BindingUserModel> bindingUserModelList = new ArrayList<>();
                    int userLen = users.length();
                    for (int j = 0; j < userLen; j++) {
                        BindingUserModel bindingUserModel = new BindingUserModel();
                        JSONObject userOb = users.optJSONObject(j);
                        // Null or non-object user entries are skipped entirely: no model is added
                        // and no nickname changes.
                        if (userOb != null) {
                            String head = userOb.optString("avatar", "");
                            String nickName = userOb.optString("screen_name", "");
                            String regTime = userOb.optString("reg_date", "");
                            String lastLoginTime = userOb.optString("login_date", "");
                            boolean isNowLogin = userOb.optBoolean("is_now_login", false);
                            //loginlist
                            JSONArray loginWays = userOb.optJSONArray("bind_user_login_way");
                            // Non-integer elements become -1; they are kept but never named, since
                            // -1 is not in loginWayOrder.
                            List<Integer> loginWayList = parseLoginWays(loginWays);
                            String textKey = userOb.optString("text_key", "");
                            String textValue = userOb.optString("text_value", "");

                            bindingUserModel.setHeadUrl(head);
                            bindingUserModel.setNickName(nickName);
                            bindingUserModel.setRegTime(regTime);
                            bindingUserModel.setLastLoginTime(lastLoginTime);
                            bindingUserModel.setNowLogin(isNowLogin);
                            bindingUserModel.setLoginTypes(loginWayList);
                            bindingUserModel.setTextKey(textKey);
                            bindingUserModel.setTextValue(textValue);


                            // With canBind true every user is listed. Otherwise only users that
                            // are not the current login are kept.
                            if (canBind) {
                                bindingUserModelList.add(bindingUserModel);
                            } else {
                                if (!canBind && !isNowLogin) {
                                    bindingUserModelList.add(bindingUserModel);
                                }
                            }


                            // Nicknames are tracked for every user, whether or not the list keeps
                            // them.
                            if (isNowLogin) {
                                nowLoginNickName = nickName;
                            } else {
                                otherNickName = nickName;
                            }
                        }
                    }

                    // Only kept users are scanned. When can_bind is false the current-login user
                    // was left out, so ways stays empty. If several kept users are current-login,
                    // the last one's text wins.
                    for (BindingUserModel bindingUserModel : bindingUserModelList) {
                        if (bindingUserModel.isNowLogin()) {
                            ways = buildLoginWayText(bindingUserModel.getLoginTypes());

                        }
                    }

                    // The resource string is used as a format template with three arguments in
                    // this order: ways, the current nickname and the other nickname. Both the text
                    // and the list are set only when a users array exists.
                    String success = QuavolixFramework.getContext().getString(R.string.binding_phone_success_result);
                    detailModel.setSuccessResultText(String.format(success, ways, nowLoginNickName, otherNickName));
                    detailModel.setBindingUserModelList(bindingUserModelList);

                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list for a missing array; otherwise one Integer per element, with -1 for
     * any element that is not an int.
     */
    private List<Integer> parseLoginWays(JSONArray jsonArray) {
        List<Integer> list = new ArrayList<>();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int m = 0; m < len; m++) {
                int type = jsonArray.optInt(m, -1);
                list.add(type);
            }
        }
        return list;
    }

    /**
     * Returns an empty list for a missing array; otherwise one string per element in array order,
     * with "" as the fallback.
     */
    private List<String> parseStringList(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            int len = jsonArray.length();
            for (int k = 0; k < len; k++) {
                String str = jsonArray.optString(k, "");
                list.add(str);
            }

        }
        return list;
    }

    /**
     * Adds the current platform's code to the user's codes, then names them in loginWayOrder
     * order. Example: loginWays [1, 4] with platformType 2 becomes [1, 4, 5]. The walk then yields
     * the names for 5, 4 and 1 in that order, joined by appendName. Returns "" for a null list.
     */
    private String buildLoginWayText(List<Integer> loginWays) {

        String content = "";
        if (loginWays != null) {
            // Copies into a new list before adding, so the list passed in is left unchanged.
            List<Integer> appendLoginWay = new ArrayList<>();
            for (Integer loginWay : loginWays) {
                appendLoginWay.add(loginWay);
            }
            appendLoginWay.add(toLoginWayCode(platformType));


            // Iterating loginWayOrder instead of the input fixes the output order. Each code is
            // named at most once even if it repeats.
            for (int loginWay : loginWayOrder) {
                if (appendLoginWay.contains(loginWay)) {
                    switch (loginWay) {
                        case 5:
                            content = appendName(content, QuavolixFramework.getContext().getString(R.string.binding_phone_wx));
                            break;
                        case 4:
                            content = appendName(content, QuavolixFramework.getContext().getString(R.string.binding_phone_phone));
                            break;
                        case 1:
                            content = appendName(content, QuavolixFramework.getContext().getString(R.string.binding_phone_qq));
                            break;
                        case 2:
                            content = appendName(content, QuavolixFramework.getContext().getString(R.string.binding_phone_wb));
                            break;
                        case 3:
                            content = appendName(content, QuavolixFramework.getContext().getString(R.string.binding_phone_yx));
                            break;
                        case 13:
                            content = appendName(content, QuavolixFramework.getContext().getString(R.string.binding_phone_apple));
                            break;
                    }
                }
            }


        }

        return content;
    }


    /**
     * Maps 1→2, 2→5, 3→3 and 4→1; any other value, including 0 or negatives, maps to 4.
     */
    private int toLoginWayCode(int pt) {
        switch (pt) {
            case 1:
                return 2;
            case 2:
                return 5;
            case 3:
                return 3;
            case 4:
                return 1;
        }
        return 4;
    }

    /**
     * Joins names with the separator character of code 12289. An empty before returns name alone,
     * so the first name gets no leading separator.
     */
    private String appendName(String before, String name) {
        if (!StringUtils.isEmpty(before)) {
            return before + (char) 12289 + name;
        }
        return name;
    }
}
