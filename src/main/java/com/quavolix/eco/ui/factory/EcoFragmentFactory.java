/*
 * Turns a route path into a page fragment for IFragmentFactory.createFragmentFromUrl, as one
 * shared instance made when the class loads. createFragment first maps the path to a kind number,
 * then builds the fragment for that kind, passing the url parameters on as a Bundle made by
 * mapToBundle. Channel paths, brand paths, unknown paths and urls with no path all yield a
 * SaleChannelFragment.
 */
package com.quavolix.eco.ui.factory;

import android.support.v4.app.Fragment;

import com.quavolix.eco.ui.SpecialConcertFragment;
import com.quavolix.eco.ui.TodaySaleHuodongFragment;
import com.quavolix.eco.ui.sale.SaleChannelFragment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.ui.EcoWebViewFragment;

import java.util.Map;

public class EcoFragmentFactory extends IFragmentFactory
{
  public static ChangeQuickRedirect changeQuickRedirect;
  /**
   * Created eagerly and the constructor is private, so getInstance always returns this one object.
   */
  private static EcoFragmentFactory instance = new EcoFragmentFactory();

  private EcoFragmentFactory()
  {
  }

  public static EcoFragmentFactory getInstance()
  {
    return instance;
  }

  @Override
  protected Fragment createFragment(String paramString, Map<String, String> paramMap)
  {
    // 0 is the channel-list kind; "/sale/channel" keeps it by leaving i untouched.
    int i = 0;
    Fragment localFragment;
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramString, paramMap }, this, changeQuickRedirect, false, 2644)))
      localFragment = (Fragment)PatchProxy.accessDispatch(new Object[] { paramString, paramMap }, this, changeQuickRedirect, false, 2644);
    else
    {
      // Map the route path to a fragment kind; unknown paths fall back to the channel list
      switch (paramString == null ? "" : paramString)
      {
      // Matching is exact and case-sensitive: "/sale/activity" gives 3, but "/sale/activity/" or
      // "/Sale/activity" falls to default and gets a channel fragment.
      case "/sale/activity":
        i = 3;
        break;
      case "/sale/session":
        i = 2;
        break;
      case "/web":
        i = 6;
        break;
      case "/brand":
        i = 1;
        break;
      case "/ebweb":
        i = 4;
        break;
      case "/webview":
        i = 5;
        break;
      case "/sale/channel":
        break;
      // createFragmentFromUrl passes Uri.getPath, which can be null for some urls; a null path is
      // switched as an empty one and gets -1.
      default:
        i = -1;
        break;
      }
      // Worked path: "/webview" sets 5 and builds an EcoWebViewFragment; "/brand" sets 1 and
      // builds the same kind of SaleChannelFragment as kind 0.
      switch (i)
      {
      case 0:
        localFragment = createSaleChannelFragment(paramMap);
        break;
      case 1:
        localFragment = createSaleChannelFragment(paramMap);
        break;
      case 2:
        localFragment = createSpecialConcertFragment(paramMap);
        break;
      case 3:
        localFragment = createTodaySaleHuodongFragment(paramMap);
        break;
      case 4:
        localFragment = createEcoWebViewFragment(paramMap);
        break;
      case 5:
        localFragment = createEcoWebViewFragment(paramMap);
        break;
      case 6:
        localFragment = createEcoWebViewFragment(paramMap);
        break;
      default:
        localFragment = createSaleChannelFragment(paramMap);
        break;
      }
    }
    return localFragment;
  }

  @Override
  protected Fragment createDefaultFragment()
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 2645)))
      return (Fragment)PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 2645);
    // mapToBundle turns the null map into an empty Bundle, so the channel fragment is given an
    // empty Bundle.
    return createSaleChannelFragment(null);
  }

  private SpecialConcertFragment createSpecialConcertFragment(Map<String, String> paramMap)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramMap }, this, changeQuickRedirect, false, 2646)))
      return (SpecialConcertFragment)PatchProxy.accessDispatch(new Object[] { paramMap }, this, changeQuickRedirect, false, 2646);
    // Each builder passes the whole parameter map, including the uri-call-path and uri-call-param
    // entries added by createFragmentFromUrl, as the Bundle given to newInstance.
    return SpecialConcertFragment.newInstance(mapToBundle(paramMap), true);
  }

  private SaleChannelFragment createSaleChannelFragment(Map<String, String> paramMap)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramMap }, this, changeQuickRedirect, false, 2647)))
      return (SaleChannelFragment)PatchProxy.accessDispatch(new Object[] { paramMap }, this, changeQuickRedirect, false, 2647);
    return SaleChannelFragment.newInstance(mapToBundle(paramMap));
  }

  private TodaySaleHuodongFragment createTodaySaleHuodongFragment(Map<String, String> paramMap)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramMap }, this, changeQuickRedirect, false, 2648)))
      return (TodaySaleHuodongFragment)PatchProxy.accessDispatch(new Object[] { paramMap }, this, changeQuickRedirect, false, 2648);
    return TodaySaleHuodongFragment.newInstance(mapToBundle(paramMap), true);
  }

  private EcoWebViewFragment createEcoWebViewFragment(Map<String, String> paramMap)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramMap }, this, changeQuickRedirect, false, 2649)))
      return (EcoWebViewFragment)PatchProxy.accessDispatch(new Object[] { paramMap }, this, changeQuickRedirect, false, 2649);
    return EcoWebViewFragment.newInstance(mapToBundle(paramMap), true);
  }
}
