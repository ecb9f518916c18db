/*
 * Registered under the IABTestFunction protocol, it reads experiment aliases from the A/B test
 * helper's stored config. It returns their experiment ids, or the integer tcp value of the
 * ga_tcp_channel_2 alias. When an alias is absent the result is null, 0 or an empty string,
 * depending on the method.
 */
package com.oblatia.youzijie.protocol;

import com.oblatia.app.common.abtest.ABTestHelper;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.framework.entry.QuavolixFramework;
import com.oblatia.framework.summer.Protocol;

@Protocol("IABTestFunction")
public class ABTestFrameworkImp {
    /**
     * Alias keys used by getExp and getIsol; getTcpAndExp looks up the same _exp key through a
     * literal string.
     */
    private final String ALIAS_KEY_EXP = "_exp";
    private final String ALIAS_KEY_ISOL = "_isol";

    public String getExp() {
        ABTestBean.ABTestAlias entity = ABTestHelper.getAlias(QuavolixFramework.getContext(), ALIAS_KEY_EXP);
        if (entity != null) {
            return entity.exp_id;
        }
        return null;
    }

    public String getIsol() {
        ABTestBean.ABTestAlias entity = ABTestHelper.getAlias(QuavolixFramework.getContext(), ALIAS_KEY_ISOL);
        if (entity != null) {
            return entity.exp_id;
        }
        return null;
    }

    /**
     * Joins the tcp value and the _exp id with an ampersand, so tcp 3 and id "e1" give "3&e1". A
     * missing alias contributes 0 or an empty id. A missing bean or alias map, or any exception,
     * returns the empty string.
     */
    public String getTcpAndExp() {
        String value ="";
        try {
            String target = "ga_tcp_channel_2";
            ABTestBean bean = ABTestHelper.getBean(QuavolixFramework.getContext());
            if (bean != null && bean.getAlias() != null) {
                int tcp = 0;
                ABTestBean.ABTestAlias alias = bean.getAlias().get(target);
                if (alias != null)
                    tcp = alias.getInt("tcp", 0);

                String exp = "";
                ABTestBean.ABTestAlias aliasExp = bean.getAlias().get("_exp");
                if (aliasExp != null)
                    exp = aliasExp.exp_id;
                value = tcp+"&"+exp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getTcpExp() {
        // Unlike the other getters, this passes the Application instead of the framework context
        // to the helper.
        ABTestBean.ABTestAlias entity = ABTestHelper.getAlias(QuavolixFramework.getApplication(), "ga_tcp_channel_2");
        if (entity != null) {
            return entity.getInt("tcp", 0);
        }
        return 0;
    }
}
