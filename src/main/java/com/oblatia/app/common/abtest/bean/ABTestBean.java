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
    }
}
