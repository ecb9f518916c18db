/*
 * Shows one sale channel as a full screen. onCreate reads the channel's type, id and name from the
 * launching intent, sets the title bar from the name with a back button, then puts a
 * SaleChannelFragment for that channel into the container. Extras come either as strings from a
 * URI call or as typed values, and parseChannelType reads both forms. The parsed value is held in
 * saleChannelType, which setupTitleBar and addChannelFragment both read, so it must be parsed
 * first.
 */
package com.quavolix.eco.ui.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.quavolix.eco.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.model.SaleChannelTypeDo;
import com.oblatia.ecobase.ui.EcoBaseActivity;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;

public class SaleChannelActivity extends EcoBaseActivity
{
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Not null after onCreate: parseChannelType always returns an object, left with default fields
   * when the intent has no extras.
   */
  SaleChannelTypeDo saleChannelType;

  @Override
  protected int getLayoutId()
  {
    return R.layout.activity_sale_home;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramBundle }, this, changeQuickRedirect, false, 2654)))
    {
      PatchProxy.accessDispatchVoid(new Object[] { paramBundle }, this, changeQuickRedirect, false, 2654);
      return;
    }
    super.onCreate(paramBundle);
    this.saleChannelType = parseChannelType(getIntent());
    setupTitleBar();
    // Runs on every onCreate; after a recreation the new fragment replaces the restored one.
    addChannelFragment((Bundle)null);
  }

  private void setupTitleBar()
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2655)))
    {
      PatchProxy.accessDispatchVoid(new Object[0], this, changeQuickRedirect, false, 2655);
      return;
    }
    // A null or empty channel name shows an empty title rather than failing.
    String str = !TextUtils.isEmpty(this.saleChannelType.channel_name) ? this.saleChannelType.channel_name : "";
    getTitleBar().setLeftButtonRes(R.drawable.back_layout).setTitle(str).setLeftButtonListener(new View.OnClickListener()
    {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public void onClick(View paramView)
      {
        if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramView }, this, changeQuickRedirect, false, 2653)))
        {
          PatchProxy.accessDispatchVoid(new Object[] { paramView }, this, changeQuickRedirect, false, 2653);
          return;
        }
        // The back arrow acts as the system back key.
        SaleChannelActivity.this.onBackPressed();
      }
    });
  }

  private void addChannelFragment(Bundle paramBundle)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramBundle }, this, changeQuickRedirect, false, 2656)))
    {
      PatchProxy.accessDispatchVoid(new Object[] { paramBundle }, this, changeQuickRedirect, false, 2656);
      return;
    }
    FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
    SaleChannelFragment localSaleChannelFragment = SaleChannelFragment.newInstanceByChannel(this.saleChannelType);
    if (paramBundle != null)
      localSaleChannelFragment.applyBundle(paramBundle);
    // replace removes whatever fragment the container holds before adding, so only this one is
    // shown. commitAllowingStateLoss lets the commit go through even after state has been saved,
    // though then this change is not kept in that saved state.
    localFragmentTransaction.replace(R.id.container, localSaleChannelFragment);
    localFragmentTransaction.commitAllowingStateLoss();
  }

  private SaleChannelTypeDo parseChannelType(Intent paramIntent)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramIntent }, this, changeQuickRedirect, false, 2657)))
      return (SaleChannelTypeDo)PatchProxy.accessDispatch(new Object[] { paramIntent }, this, changeQuickRedirect, false, 2657);
    SaleChannelTypeDo localSaleChannelTypeDo = new SaleChannelTypeDo();
    Bundle localBundle = paramIntent.getExtras();
    if (localBundle != null)
    {
      try
      {
        // Extras from a URI call hold the values as strings
        if (UIInterpreterParam.isFromUri(localBundle))
        {
          String str = EcoStringUtils.getBundleString("channel_type", localBundle);
          // An empty or missing value, or one too large for a long, leaves that field unset
          // while the later fields are still read.
          if (!TextUtils.isEmpty(str) && TextUtils.isDigitsOnly(str))
          {
            try
            {
              // For example "12" becomes 12L, while "-3" fails isDigitsOnly because of its sign
              // and is never parsed.
              localSaleChannelTypeDo.channel_type = Long.valueOf(str);
            }
            catch (NumberFormatException localNumberFormatException)
            {
              localNumberFormatException.printStackTrace();
            }
          }
          String str1 = EcoStringUtils.getBundleString("channel_id", localBundle);
          if (!TextUtils.isEmpty(str1) && TextUtils.isDigitsOnly(str1))
          {
            try
            {
              localSaleChannelTypeDo.id = Long.valueOf(str1);
            }
            catch (NumberFormatException localNumberFormatException)
            {
              localNumberFormatException.printStackTrace();
            }
          }
          // Stored as given, possibly null; setupTitleBar turns a null name into an empty title.
          localSaleChannelTypeDo.channel_name = EcoStringUtils.getBundleString("channel_name", localBundle);
        }
        else
        {
          // Typed extras: a missing key gives 0 for the two ids and null for the name.
          localSaleChannelTypeDo.channel_type = localBundle.getLong("channel_type", 0L);
          localSaleChannelTypeDo.id = localBundle.getLong("channel_id", 0L);
          localSaleChannelTypeDo.channel_name = localBundle.getString("channel_name");
        }
      }
      catch (Exception localException)
      {
        // The fields read before the exception stay set and the rest keep their defaults; the
        // activity still opens with that partial channel.
        localException.printStackTrace();
      }
    }
    return localSaleChannelTypeDo;
  }
}
