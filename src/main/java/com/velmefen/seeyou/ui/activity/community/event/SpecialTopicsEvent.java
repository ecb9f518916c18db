/*
 * Carries the answer to one special-topic page request: the HTTP result and its parsed page, with
 * the special id, category id and ordinal that tell which tab's request it answers.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicModel;

/** Answer of a special-topic page request for one tab. */
public class SpecialTopicsEvent {
    public HttpResult<SpecialTopicModel> result;
    public SpecialTopicModel data;
    public int specialId;
    public int catId;
    public int ordinal;
    public HttpResult<SpecialTopicModel> a;
    public SpecialTopicModel b;

    public SpecialTopicsEvent(HttpResult<SpecialTopicModel> result, SpecialTopicModel data, int specialId, int catId, int ordinal) {
        // The constructor sets result and a to the same HttpResult, and data and b to the same
        // model, so a subscriber may read either name.
        this.result = this.a = result;
        this.data = this.b = data;
        this.specialId = specialId;
        this.catId = catId;
        this.ordinal = ordinal;
    }
}
