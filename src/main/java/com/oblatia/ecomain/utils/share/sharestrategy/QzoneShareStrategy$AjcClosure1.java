/*
 * Carries the arguments of a QzoneShareStrategy.prepareService call for an AspectJ around advice:
 * run ignores its own argument array and casts the stored strategy, service, activity and join
 * point, in that order.
 */
package com.oblatia.ecomain.utils.share.sharestrategy;

import android.app.Activity;

import com.oblatia.framework.share.SocialService;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QzoneShareStrategy$AjcClosure1 extends AroundClosure {
  public QzoneShareStrategy$AjcClosure1(Object[] args) {
    super(args);
  }
  
  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    return QzoneShareStrategy.prepareService((QzoneShareStrategy)state[0], (SocialService)state[1], (Activity)state[2], (JoinPoint)state[3]);
  }
}
