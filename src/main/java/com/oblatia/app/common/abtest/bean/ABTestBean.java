package com.oblatia.app.common.abtest.bean;

import java.util.HashMap;

/**
 * The A/B tests the user is in, by alias.
 */
public class ABTestBean {

    public HashMap<String, ABTestAlias> alias;

    public HashMap<String, ABTestAlias> getAlias() {
        return alias;
    }

    /** One test: the user's status in it (1 and 3: in the experiment) and its variables. */
    public static class ABTestAlias {

        public int status;
        public HashMap<String, Object> vars;
        /** The experiment and the group the user is in. */
        public String exp_id;
        public String group_id;

        public int getABTestExpStatus() {
            return status;
        }

        public HashMap<String, Object> getVars() {
            return vars;
        }

        /** The experiment's value for key as a number; def when it is absent or no number. */
        public int getInt(String key, int def) {
            Object value = vars == null ? null : vars.get(key);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
            if (value instanceof String) {
                try {
                    return Integer.parseInt(((String) value).trim());
                } catch (NumberFormatException e) {
                    return def;
                }
            }
            return def;
        }

        /** The experiment's value for key as a flag (true, "true" or a non-zero number); def when absent. */
        public boolean getBoolean(String key, boolean def) {
            Object value = vars == null ? null : vars.get(key);
            if (value instanceof Boolean) {
                return (Boolean) value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            if (value instanceof String) {
                String text = ((String) value).trim();
                if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                    return Boolean.parseBoolean(text);
                }
                try {
                    return Integer.parseInt(text) != 0;
                } catch (NumberFormatException e) {
                    return def;
                }
            }
            return def;
        }
    }
}
