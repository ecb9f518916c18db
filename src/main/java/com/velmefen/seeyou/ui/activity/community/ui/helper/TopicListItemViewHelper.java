/*
 * Builds the text of a user-name view: the screen name alone, or the name followed by a small
 * coloured "圈" badge drawn by an IconTextSpan. The badge appears when any of three icon fields on
 * the model is non-empty. The first non-empty field, checked as master, then admin, then
 * learn-master, picks the colour, so a user with several fields still gets only one badge. The
 * class holds a single static method and has a private constructor.
 */
package com.velmefen.seeyou.ui.activity.community.ui.helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.velmefen.seeyou.ui.activity.community.views.IconTextSpan;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;

public class TopicListItemViewHelper {
    private TopicListItemViewHelper() {
    }

    /**
     * 设置用户名，有身份标识时在名字后追加“圈”标签
     */
    public static void setUserNameText(Context context, TextView nameView, TopicUserModel userModel) {
        // A null model or an empty screen name clears the view, so text from a previously bound
        // row does not remain.
        if (userModel == null || StringUtils.isNull(userModel.screen_name)) {
            nameView.setText("");
        } else {
            StringBuilder nameStr = new StringBuilder(userModel.screen_name);
            // Zero means no badge. The checks below assign in priority order, and once one field
            // matches, the later fields are not looked at.
            int tagQuanResId = 0;
            if (!StringUtils.isNull(userModel.master_icon)) {
                tagQuanResId = R.color.tag_quan;
            } else if (!StringUtils.isNull(userModel.admin_icon)) {
                tagQuanResId = R.color.tag_manager;
            } else if (!StringUtils.isNull(userModel.learn_master_icon)) {
                tagQuanResId = R.color.tag_learn_quan;
            }
            SpannableString nameSpan = new SpannableString(nameStr.toString());
            // Relies on resource ids being positive: any matched colour id passes this test, and
            // the default 0 does not.
            if (tagQuanResId > 0) {
                // The padding gives the span a character to sit on. For the name "Amy" (length 3)
                // the text becomes "Amy   " and the span covers index 4 only, leaving one plain
                // space on each side of the badge.
                nameStr.append("   ");
                nameSpan = new SpannableString(nameStr.toString());
                IconTextSpan s = new IconTextSpan(context, tagQuanResId, "圈");
                // The badge text size is the name view's pixel text size converted to sp, so the
                // badge label follows the name's scale.
                int textSize = DeviceUtils.px2sp(QuavolixFramework.getContext(), nameView.getTextSize());
                s.setTextSize(textSize, false);
                s.setBgHeight(15);
                s.setBgWidth(15);
                nameSpan.setSpan(s, userModel.screen_name.length() + 1, userModel.screen_name.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            nameView.setText(nameSpan);
        }

    }
}
