/*
 * Parses the pop_info object of a purchase status response into image, aspect-ratio, text and
 * jump-URL fields. It also builds a list of GiftInfoModel entries from gift_info. Each level
 * catches its own exceptions, so a malformed gift entry still appears in the list with default
 * fields.
 */
package com.oblatia.framework.ui.subscribe.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopInfoModel {

    public PopInfoModel(JSONObject jsonObject) {
        try {
            this.titleImg = jsonObject.optString("title_img");
            // optDouble yields NaN for a missing key, and that value is boxed into the Double. The
            // ratio is therefore null only if an exception stops parsing before this line.
            this.titleImgAspectRatio = jsonObject.optDouble("title_img_aspect_ratio");
            this.rightsImg = jsonObject.optString("rights_img");
            this.rightsImgAspectRatio = jsonObject.optDouble("rights_img_aspect_ratio");
            this.rightsJumpUrl = jsonObject.optString("rights_jump_url");
            this.btnText = jsonObject.optString("btn_text");
            this.btnJumpUrl = jsonObject.optString("btn_jump_url");
            this.closeJumpUrl = jsonObject.optString("close_jump_url");

            JSONArray giftInfoArray = jsonObject.optJSONArray("gift_info");
            if (giftInfoArray != null) {
                // Items are appended in array order to the list created by the field initializer.
                for (int i = 0; i < giftInfoArray.length(); i++) {
                    JSONObject item = giftInfoArray.optJSONObject(i);
                    GiftInfoModel giftInfoModel = new GiftInfoModel(item);
                    giftInfos.add(giftInfoModel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String titleImg;
    public Double titleImgAspectRatio;
    public String rightsImg;
    public Double rightsImgAspectRatio;
    public String rightsJumpUrl;
    public String btnText;
    public String btnJumpUrl;
    public String closeJumpUrl;
    public List<GiftInfoModel> giftInfos = new ArrayList<>();

    /**
     * Inner (non-static) class, so each gift is bound to an enclosing PopInfoModel instance; it is
     * created from the outer constructor.
     */
    public class GiftInfoModel{
        public long id;
        public String img;
        public Double aspectRatio;
        public String jumpUrl;


        public GiftInfoModel(JSONObject jsonObject) {
            try {
                this.id = jsonObject.optLong("id");
                this.img = jsonObject.optString("img");
                this.aspectRatio = jsonObject.optDouble("aspect_ratio");
                this.jumpUrl = jsonObject.optString("jump_url");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
