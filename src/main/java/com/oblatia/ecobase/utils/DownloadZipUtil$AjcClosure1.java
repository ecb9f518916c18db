/*
 * AspectJ around closure: when the aspect proceeds, run() ignores its arguments and calls
 * DownloadZipUtil.newCall with the client, request and join point kept in its state array.
 */
package com.oblatia.ecobase.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DownloadZipUtil$AjcClosure1 extends AroundClosure {
   public DownloadZipUtil$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      return DownloadZipUtil.newCall((OkHttpClient)state[0], (Request)state[1], (JoinPoint)state[2]);
   }
}
