/*
 * Base for factories that build a page fragment from a url. createFragmentFromUrl splits the url
 * into its path and query parameters, adds two routing entries and hands both to the subclass's
 * createFragment, while an empty url goes to createDefaultFragment instead. mapToBundle lets
 * subclasses pass the parameters on as fragment arguments.
 */
package com.quavolix.eco.ui.factory;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.oblatia.ecobase.utils.EcoStringUtils;
import com.oblatia.framework.uriprotocol.UriInterpreter;

import java.util.Map;

import org.json.JSONObject;

public abstract class  IFragmentFactory
{
  public static ChangeQuickRedirect changeQuickRedirect;

  /**
   * Builds clazz by reflection through its public no-argument constructor. Any failure is printed
   * and gives null, so callers must check the result.
   */
  public <T extends Fragment> T instantiateFragment(Class<T> clazz)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { clazz }, this, changeQuickRedirect, false, 2650)))
      return (T)PatchProxy.accessDispatch(new Object[] { clazz }, this, changeQuickRedirect, false, 2650);
    try
    {
      return (T)Class.forName(clazz.getName()).newInstance();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return null;
    }
  }

  public Fragment createFragmentFromUrl(String url)
  {
    if ((this.changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { url }, this, this.changeQuickRedirect, false, 2651)))
      return (Fragment)PatchProxy.accessDispatch(new Object[] { url }, this, this.changeQuickRedirect, false, 2651);
    if (TextUtils.isEmpty(url))
      return createDefaultFragment();
    Uri localUri = Uri.parse(url);
    String str = localUri.getPath();
    Map<String, String> paramMap = EcoStringUtils.parseUrlParams(url);
    try
    {
      // If this put succeeds and the JSON step then fails, the map keeps uri-call-path without
      // uri-call-param. Either way creation goes on with whatever the map holds.
      paramMap.put("uri-call-path", str);
      paramMap.put("uri-call-param", new JSONObject(UriInterpreter.getParamMap(localUri)).toString());
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    return createFragment(str, paramMap);
  }

  protected abstract Fragment createFragment(String paramString, Map<String, String> paramMap);

  protected Bundle mapToBundle(Map<String, String> paramMap)
  {
    if ((changeQuickRedirect != null) && (PatchProxy.isSupport(new Object[] { paramMap }, this, changeQuickRedirect, false, 2652)))
      return (Bundle)PatchProxy.accessDispatch(new Object[] { paramMap }, this, changeQuickRedirect, false, 2652);
    Bundle localBundle = new Bundle();
    if (paramMap != null)
    {
      // Null entries are skipped, and a null or empty map gives an empty Bundle, never null.
      for (Map.Entry<String, String> localEntry : paramMap.entrySet())
      {
        if (localEntry != null)
          localBundle.putString(localEntry.getKey(), localEntry.getValue());
      }
    }
    return localBundle;
  }

  protected abstract Fragment createDefaultFragment();
}
