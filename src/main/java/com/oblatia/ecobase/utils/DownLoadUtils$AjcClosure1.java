/*
 * AspectJ around closure: when the aspect proceeds, run() ignores its arguments and calls
 * DownLoadUtils.newCall with the client, request and join point kept in its state array.
 */
package com.oblatia.ecobase.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DownLoadUtils$AjcClosure1 extends AroundClosure {
   public DownLoadUtils$AjcClosure1(Object[] state) {
      super(state);
   }

   @Override
   public Object run(Object[] args) {
      Object[] state = this.state;
      return DownLoadUtils.newCall((OkHttpClient)state[0], (Request)state[1], (JoinPoint)state[2]);
   }
}
