/*
 * Holds the small and medium avatar sizes as strings, either left empty or read from a JSON
 * object.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A user's avatar in its two sizes. */
public class TopicAvatarModel implements Serializable {
    private static final long serialVersionUID = 1L;

    public String small;
    public String medium;

    public TopicAvatarModel() {
    }

    /**
     * A null object leaves both fields null, and so does a missing key, since null is the
     * fallback.
     */
    public TopicAvatarModel(JSONObject object) {
        if (object != null) {
            small = object.optString("small", null);
            medium = object.optString("medium", null);
        }
    }
}
