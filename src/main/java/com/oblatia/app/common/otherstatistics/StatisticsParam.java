/*
 * Collects the fields of one statistic through a Builder that writes straight into a single
 * StatisticsParam, which then exposes them through getters. The link type and value are held apart
 * in the Builder and are only joined into linkParams when build runs.
 */
package com.oblatia.app.common.otherstatistics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One page-jump statistic for {@link AppStatisticsController#sendStatistics}: the action
 * (sourceId) and its position (local), the click id, the path code or link type that names the
 * path, link type/value pairs and extra values.
 */
public class StatisticsParam {
    private String sourceId;
    /**
     * Stays 0 when setLocal is never called.
     */
    private int local;
    private String clickId;
    private String pathCode;
    private String dispatchPath;
    private String linkType;
    private final Map<Integer, String> linkParams = new LinkedHashMap<>();
    private final List<String> extras = new ArrayList<>();

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSourceId() {
        return sourceId;
    }

    public int getLocal() {
        return local;
    }

    public String getClickId() {
        return clickId;
    }

    public String getPathCode() {
        return pathCode;
    }

    public String getDispatchPath() {
        return dispatchPath;
    }

    public String getLinkType() {
        return linkType;
    }

    /** Link type to link value. */
    public Map<Integer, String> getLinkParams() {
        // The live map is returned, not a copy, so a caller's changes show in this param.
        return linkParams;
    }

    public List<String> getExtras() {
        return extras;
    }

    public static class Builder {
        private final StatisticsParam param = new StatisticsParam();
        /**
         * Boxed so that null means setType was never called; build then adds no link pair.
         */
        private Integer type;
        private String value;

        public Builder setSourceId(String sourceId) {
            param.sourceId = sourceId;
            return this;
        }

        public Builder setLocal(int local) {
            param.local = local;
            return this;
        }

        public Builder setClickId(String clickId) {
            param.clickId = clickId;
            return this;
        }

        public Builder setPathCode(String pathCode) {
            param.pathCode = pathCode;
            return this;
        }

        public Builder setLinkType(String linkType) {
            param.linkType = linkType;
            return this;
        }

        /** With setValue, one link type/value pair. */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setValue(String value) {
            this.value = value;
            return this;
        }

        public Builder addExtra(String extra) {
            param.extras.add(extra);
            return this;
        }

        /**
         * Each call returns the same object, so building twice, or adding extras after build,
         * changes the param already handed out. Example:
         * setType(3).setValue("a").setType(5).build() gives linkParams {5="a"}, since only the
         * last type is kept; a setType without setValue maps the type to null.
         */
        public StatisticsParam build() {
            if (type != null) {
                param.linkParams.put(type, value);
            }
            return param;
        }
    }
}
