/*
 * Parses a user's entitlement record, including its my_rights item list. It then checks that the
 * record's sign matches an HMAC-SHA1 computed over the record fields and the current user id, and
 * stores the outcome in signValid. The JSON constructor fills the fields and the list first and
 * only then calls verifySign, so the check sees the parsed values. isChanged compares two records
 * on a subset of fields to tell whether anything relevant differs.
 */
package com.oblatia.framework.ui.subscribe.model;

import com.oblatia.framework.entry.FrameworkDocker;
import com.oblatia.framework.ui.safe.SafeBase64Util;
import com.oblatia.framework.ui.utils.HmacSha1Utils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户权益
 *
 */
public class MyRightModel {

    private static final String TAG = "MyRightModel";

    /**
     * Leaves every field at its initializer: sign is "", expired and signValid are false, and
     * myRights is empty.
     */
    public MyRightModel() {
    }

    public MyRightModel(JSONObject jsonObject) {
        try {
            this.id = jsonObject.optLong("id");
            this.transactionId = jsonObject.optString("transaction_id");
            this.type = jsonObject.optLong("type");
            this.subType = jsonObject.optLong("sub_type");
            this.icon = jsonObject.optString("icon");
            this.images = jsonObject.optString("images");
            this.description = jsonObject.optString("description");
            this.title = jsonObject.optString("title");
            this.startTime = jsonObject.optLong("start_time");
            this.expiresAt = jsonObject.optLong("expires_at");
            this.expired = jsonObject.optBoolean("is_expired");
            this.sign = jsonObject.optString("sign");
            JSONArray rightsArray = jsonObject.optJSONArray("my_rights");
            if (rightsArray != null) {
                // A non-object element still yields an item with all fields at their defaults,
                // because MyRightItemModel catches its own exception on a null object.
                myRights.clear();
                for (int i = 0; i < rightsArray.length(); i++) {
                    JSONObject itemObject = rightsArray.optJSONObject(i);
                    MyRightItemModel itemModel = new MyRightItemModel(itemObject);
                    myRights.add(itemModel);
                }
            } else {
                myRights.clear();
            }
            // Runs last so the signature covers the fully parsed fields and list. If an earlier
            // step throws, this call is skipped and signValid stays false.
            verifySign();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public long id;
    public String transactionId;
    public long type;
    public long subType;
    public String icon;
    public String images;
    public String description;
    public String title;
    public long startTime;
    public long expiresAt;
    public boolean expired = false;
    public boolean signValid;
    public String sign = "";
    public List<MyRightItemModel> myRights = new ArrayList<>();

    // 保存sign签名的时候，需要加上这些参数的值： transactionId type subType title startTime expiresAt
    // base64(hmacSha1(uid + transactionId + type + subType + title + startTime + expiresAt + my_rights(排序后key的拼接字符)))
    private void verifySign() {
        try {
            // Expired records skip the signature check entirely: subType is overwritten with 6 and
            // signValid is set to true. The overwritten subType is also what isChanged later
            // compares.
            if (expired) {
                subType = 6;
                signValid = true;
                return;
            }
            // An empty sign returns with signValid untouched, which is false for a freshly parsed
            // record.
            if (StringUtils.isEmpty(sign)) {
                return;
            }

            // Sorting the item keys makes the digest independent of the order in which the items
            // are listed.
            List<String> keys = new ArrayList<>();
            for (MyRightItemModel item : myRights) {
                keys.add(item.rightsItemKey);
            }
            Collections.sort(keys);

            StringBuilder keysBuilder = new StringBuilder();
            for (String key : keys) {
                keysBuilder.append(key);
            }
            String rightItemsString = keysBuilder.toString();

            String long_user_id = String.valueOf(FrameworkDocker.getInstance().getUserId());
            // Values are joined with no separators. For uid 42, transactionId t1, type 1, subType
            // 2, title Gold, startTime 100, expiresAt 200 and keys b,a, the input is
            // 42t112Gold100200ab.
            String input = long_user_id + transactionId + type + subType + title + startTime + expiresAt
                    + rightItemsString;
            // The hmacSha1Hex result is base64-encoded before the plain string comparison with
            // sign.
            String encode = SafeBase64Util.encodeStringToBase64(HmacSha1Utils.hmacSha1Hex(input, "HMAC_KEY_PLACEHOLDER"));
            if (StringUtils.isEqual(encode, sign)) {
                signValid = true;
                LogUtils.info(TAG, "校验sign成功");
            } else {
                signValid = false;
                LogUtils.warn(TAG, "校验sign失败，当成没有权益");
            }
        } catch (Exception e) {
            // Any exception leaves signValid at the value it had before the check started.
            e.printStackTrace();
        }
    }

    /**
     * Returns true when type, subType, startTime, expiresAt, the item count or sign differ. Item
     * contents and titles are not compared. Any exception, such as one from a null other, also
     * yields true.
     */
    public boolean isChanged(MyRightModel other) {
        try {

            if(type != other.type
            ||subType != other.subType
            ||startTime != other.startTime
            ||expiresAt != other.expiresAt
            ||myRights.size() != other.myRights.size()
            ||sign.equals(other.sign) == false

            ){
                return true;
            }else{
                return false;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return true;
    }
}
