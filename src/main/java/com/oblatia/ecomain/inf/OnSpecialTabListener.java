/*
 * Callback pair for a special-tab load, either a loaded tab model or a failure.
 */
package com.oblatia.ecomain.inf;

import com.oblatia.ecobase.model.BaseModel;
import com.oblatia.ecomain.model.SpecialTabModel;

public interface OnSpecialTabListener
{

    public abstract void onTabLoaded(
            BaseModel<SpecialTabModel> result);


    public abstract void onFail();
}
