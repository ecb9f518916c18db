/*
 * Creates tab fragments from a uri after tab position and shortcut origin are set.
 */
package com.oblatia.ecomain.manager.tagfragment;

import com.oblatia.ecobase.manager.tabfragment.ITabFragment;

public interface ITabFragmentFactory {

    public void setTabParams(int tabIndex, boolean fromShortcut);

    ITabFragment createFragment(String uri, boolean pageRefreshScroll);
}
