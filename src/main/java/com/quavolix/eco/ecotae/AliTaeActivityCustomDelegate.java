/*
 * Callback contract held by AliTaeActivityLiftcycleListener as its delegate; onUserLogin is
 * reached through its notifyUserLogin.
 */
package com.quavolix.eco.ecotae;

import android.app.Activity;
import android.content.Context;

import com.alibaba.sdk.android.session.model.User;

public abstract interface AliTaeActivityCustomDelegate
{
  public abstract void onUserLogin(Context paramContext, User paramUser);
  
  public abstract void onCustomTitle(Activity paramActivity, String paramString);
  
  public abstract void onCustomEvent(Context paramContext, String paramString, int paramInt);
}
