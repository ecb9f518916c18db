/*
 * Holds one reply parsed from a JSON object. The single image field is also copied into
 * listImageUrl so that code working with image lists can show it. toString prints the parsed
 * fields for logging.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EliteReviewReplyModel {
    public int id;
    public String content;
    public String image;//被回复的图片

    public String user_screen_name;
    public String floor_no;
    public String updated_date;

    /**
     * Nothing in this class sets the flag, so it stays false until a caller changes it.
     */
    public boolean bLoadImageSuccess = false;
    /**
     * Always non-null; the constructor puts zero or one URL into it.
     */
    public List<String> listImageUrl =  new ArrayList<String>();

    /**
     * A null JSON object leaves id at 0, the strings at null and the image list empty.
     */
    public EliteReviewReplyModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.id = StringUtils.getInt(jsonObject, "id");
            this.content = StringUtils.getString(jsonObject, "content");
            this.image = StringUtils.getString(jsonObject, "image");
            // An empty or null image is not added. For example, image "" leaves listImageUrl with
            // size 0.
            if(!StringUtils.isEmpty(image)){
                this.listImageUrl.add(image);
            }
            this.user_screen_name = StringUtils.getString(jsonObject, "user_screen_name");
            this.floor_no = StringUtils.getString(jsonObject, "floor_no");
            this.updated_date = StringUtils.getString(jsonObject, "updated_date");
        }
    }

    @Override
    public String toString() {
        // The output leaves out listImageUrl and bLoadImageSuccess.
        return "EliteReviewReplyModel{" +
                "id=" + id +
                ", content='" + content + '\'' +
                ", image='" + image + '\'' +
                ", user_screen_name='" + user_screen_name + '\'' +
                ", floor_no='" + floor_no + '\'' +
                ", updated_date='" + updated_date + '\'' +
                '}';
    }
}
