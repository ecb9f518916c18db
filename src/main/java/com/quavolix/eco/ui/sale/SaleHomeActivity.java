/*
 * Hosts the sale home as a SaleHomeFragment in mode 2 inside R.id.container, with the title bar
 * set through setCustomTitleBar(-1). A new activity adds the fragment once; a recreated one reuses
 * the fragment the manager restored rather than adding a second.
 */
package com.quavolix.eco.ui.sale;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoBaseActivity;

public class SaleHomeActivity extends EcoBaseActivity
{
  public static ChangeQuickRedirect changeQuickRedirect;

  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_sale_home;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramBundle }, this, changeQuickRedirect, false, 2725)))
    {
      PatchProxy.accessDispatchVoid(new Object[] { paramBundle }, this, changeQuickRedirect, false, 2725);
      return;
    }
    super.onCreate(paramBundle);
    // A recreated activity keeps the home fragment the manager restores, set to mode 2 again.
    if (paramBundle == null)
      addHomeFragment(null);
    else if (getSupportFragmentManager().findFragmentById(R.id.container) instanceof SaleHomeFragment)
      ((SaleHomeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).setMode(2);
  }

  @Override
  protected void initTitleBar()
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2726)))
    {
      PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2726);
      return;
    }
    super.initTitleBar();
    getTitleBar().setCustomTitleBar(-1);
  }

  private void addHomeFragment(Bundle paramBundle)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramBundle }, this, changeQuickRedirect, false, 2727)))
    {
      PatchProxy.accessDispatchVoid(new Object[] { paramBundle }, this, changeQuickRedirect, false, 2727);
      return;
    }
    FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
    SaleHomeFragment localSaleHomeFragment = new SaleHomeFragment();
    // The mode is set before the transaction commits. The commit is only scheduled, so the
    // fragment's lifecycle starts later with the mode already in place.
    localSaleHomeFragment.setMode(2);
    if (paramBundle != null)
      localSaleHomeFragment.applyBundle(paramBundle);
    // add is used only when there is no saved state, so the container holds no restored fragment
    // that this one would double.
    localFragmentTransaction.add(R.id.container, localSaleHomeFragment);
    localFragmentTransaction.commitAllowingStateLoss();
  }
}
