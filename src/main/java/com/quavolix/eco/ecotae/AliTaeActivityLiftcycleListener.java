/*
 * Process-wide holder of state for the trade web pages: a user id, a status code, login flags,
 * back and page URLs, a title and a channel number. These are kept in volatile fields, so writes
 * on one thread are seen by others. The single instance is reached through getInstance.
 * AliTaeUtil.configureLifecycle fills several fields in one pass, and AliTaeUtil's session
 * listener calls notifyUserLogin, which forwards to the delegate if one is set.
 */
package com.quavolix.eco.ecotae;

import android.content.Context;

import com.alibaba.sdk.android.session.model.User;

public class AliTaeActivityLiftcycleListener
{
  /**
   * Set at most once. setDelegate ignores every call after a delegate is stored, while passing
   * null leaves it unset so a later call can still set it.
   */
  private AliTaeActivityCustomDelegate delegate;
  private volatile String userId = null;
  /**
   * Stays -1 until setStatus is called.
   */
  private volatile int status = -1;
  
  /**
   * Private, so INSTANCE is the only object of this class.
   */
  private AliTaeActivityLiftcycleListener() {}
  
  private volatile boolean autoLogin = false;
  private volatile boolean pendingLogin = false;
  private volatile boolean pendingLogout = false;
  private volatile boolean shownLogin = false;
  private volatile String backUrl = null;
  private volatile String pageTitle = null;
  private volatile String detailUrl = null;
  private volatile String itemUrl = null;
  private volatile String cartUrl = null;
  
  /**
   * Defaults to 1 until setTaeChannel changes it.
   */
  private volatile int taeChannel = 1;
  
  /**
   * Created when the class loads, so getInstance never returns null.
   */
  private static AliTaeActivityLiftcycleListener INSTANCE = new AliTaeActivityLiftcycleListener();
  
  public static AliTaeActivityLiftcycleListener getInstance()
  {
    return INSTANCE;
  }
  
  public void setDelegate(AliTaeActivityCustomDelegate delegate)
  {
    if (this.delegate == null) {
      this.delegate = delegate;
    }
  }
  
  public AliTaeActivityCustomDelegate getDelegate()
  {
    return this.delegate;
  }
  
  public boolean isAutoLogin()
  {
    return this.autoLogin;
  }
  
  public void setAutoLogin(boolean autoLogin)
  {
    this.autoLogin = autoLogin;
  }
  
  public String getUserId()
  {
    return this.userId;
  }
  
  public void setUserId(String userId)
  {
    this.userId = userId;
  }
  
  public int getStatus()
  {
    return this.status;
  }
  
  public void setStatus(int status)
  {
    this.status = status;
  }
  
  public boolean isShownLogin()
  {
    return this.shownLogin;
  }
  
  public void setShownLogin(boolean shownLogin)
  {
    this.shownLogin = shownLogin;
  }
  
  public boolean isPendingLogin()
  {
    return this.pendingLogin;
  }
  
  public void setPendingLogin(boolean pendingLogin)
  {
    this.pendingLogin = pendingLogin;
  }
  
  public boolean isPendingLogout()
  {
    return this.pendingLogout;
  }
  
  public void setPendingLogout(boolean pendingLogout)
  {
    this.pendingLogout = pendingLogout;
  }
  
  public String getBackUrl()
  {
    return this.backUrl;
  }
  
  public void setBackUrl(String backUrl)
  {
    this.backUrl = backUrl;
  }
  
  public String getPageTitle()
  {
    return this.pageTitle;
  }
  
  public void setPageTitle(String pageTitle)
  {
    this.pageTitle = pageTitle;
  }
  
  public String getItemUrl()
  {
    return this.itemUrl;
  }
  
  public void setItemUrl(String itemUrl)
  {
    this.itemUrl = itemUrl;
  }
  
  public String getCartUrl()
  {
    return this.cartUrl;
  }
  
  public void setCartUrl(String cartUrl)
  {
    this.cartUrl = cartUrl;
  }
  
  public String getDetailUrl()
  {
    return this.detailUrl;
  }
  
  public void setDetailUrl(String detailUrl)
  {
    this.detailUrl = detailUrl;
  }
  
  public int getTaeChannel()
  {
    return this.taeChannel;
  }
  
  public void setTaeChannel(int taeChannel)
  {
    this.taeChannel = taeChannel;
  }
  
  /**
   * Does nothing while no delegate is set, and a login notified before setDelegate is not replayed
   * afterwards.
   */
  public void notifyUserLogin(Context context, User user)
  {
    if (this.delegate != null) {
      this.delegate.onUserLogin(context, user);
    }
  }
}
