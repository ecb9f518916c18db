/*
 * Holds status bar settings, filled from a Builder whose fields are copied in at build time. The
 * constructor rejects an enabled config with a default colour of 0, so enabled configs always
 * carry a nonzero default. Lists and maps are kept by reference, so later changes the caller makes
 * to them show through the getters.
 */
package com.oblatia.framework.biz.statusbar;

import java.util.List;
import java.util.Map;

public class StatusbarConfig {
	private boolean enabled;
	private int defaultColor;
	private List<String> excludedActivities;
	private Map<String, Integer> activityColors;
	private Map<String, Boolean> activityDarkModes;

	public boolean isEnabled() {
		return enabled;
	}

	public int getDefaultColor() {
		return defaultColor;
	}

	public List<String> getExcludedActivities() {
		return excludedActivities;
	}

	public Map<String, Integer> getActivityColors() {
		return activityColors;
	}

	public Map<String, Boolean> getActivityDarkModes() {
		return activityDarkModes;
	}

	private StatusbarConfig(Builder builder) {
		enabled = builder.enabled;
		defaultColor = builder.defaultColor;
		excludedActivities = builder.excludedActivities;
		activityColors = builder.activityColors;
		activityDarkModes = builder.activityDarkModes;
		// Example: builder().setEnabled(true).build() throws because defaultColor stays 0, while a
		// disabled config with 0 builds fine.
		if (enabled && defaultColor == 0) {
			throw new RuntimeException("mDefaultColor must be set if enable statusbar");
		}

	}

	public static Builder builder() {
		return new Builder();
	}

	public static final class Builder {
		private boolean enabled;
		private int defaultColor;
		private List<String> excludedActivities;
		private Map<String, Integer> activityColors;
		private Map<String, Boolean> activityDarkModes;

		private Builder() {
		}

		public Builder setEnabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}

		public Builder setDefaultColor(int defaultColor) {
			this.defaultColor = defaultColor;
			return this;
		}

		public Builder setExcludedActivities(List<String> excludedActivities) {
			this.excludedActivities = excludedActivities;
			return this;
		}

		public Builder setActivityColors(Map<String, Integer> activityColors) {
			this.activityColors = activityColors;
			return this;
		}

		public Builder setActivityDarkModes(Map<String, Boolean> activityDarkModes) {
			this.activityDarkModes = activityDarkModes;
			return this;
		}

		/**
		 * Each call creates a new config from the builder's current values and can throw as the
		 * constructor does.
		 */
		public StatusbarConfig build() {
			return new StatusbarConfig(this);
		}
	}
}
