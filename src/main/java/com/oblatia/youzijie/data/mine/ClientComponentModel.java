/*
 * Carries user-centre items as an array of item lists, plus a redirect URL.
 */
package com.oblatia.youzijie.data.mine;

import java.io.Serializable;
import java.util.List;

public class ClientComponentModel implements Serializable {
    public List<UcenterItemModel>[] ucenter_item;
    public String youbi_redirect_url;
}
