/*
 * Content for a privacy-policy prompt: title, top text, policy links and body, a list of
 * illustrated prompt entries, button labels for the compulsory and optional layouts, a toast text,
 * a button type and a version number.
 */
package com.oblatia.youzijie.data;

import java.io.Serializable;
import java.util.List;

public class PrivacyPolicyModel implements Serializable {

    public String title;
    public String top_prompt;
    public PrivacyPolicy privacy_policy;
    public List<PrivacyPrompt> privacy_prompt;
    public String compulsory_btn_str;
    public String optional_left_btn_str;
    public String optional_right_btn_str;
    public String optional_toast_str;
    public int btn_type;
    public int version;

    /**
     * Non-static inner classes, so each instance belongs to an enclosing model.
     */
    public class PrivacyPolicy implements Serializable {
        public String user_policy_url;
        public String services_policy_url;
        public String content;

    }

    public class PrivacyPrompt implements Serializable {
        public String img_url;
        public String content;
        public String remark;

    }
}
