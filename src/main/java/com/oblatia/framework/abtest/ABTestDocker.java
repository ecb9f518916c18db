/*
 * Forwards each IABTest query to the object ProtocolInterpreter.getDefault() creates for IABTest,
 * fetched anew on every call, and turns any exception into a printed stack trace plus a fixed
 * fallback value.
 */
package com.oblatia.framework.abtest;

import com.oblatia.framework.summer.IABTest;
import com.oblatia.framework.summer.ProtocolInterpreter;

public class ABTestDocker implements IABTest {

  public static ABTestDocker instance;

  /**
   * Synchronized, so concurrent first calls create only one instance through this method.
   */
  public static synchronized ABTestDocker getInstance() {
    if (instance == null) {
      instance = new ABTestDocker();
    }
    return instance;
  }

  public ABTestDocker() {
  }

  @Override
  public String getExp() {
    try {
      return ProtocolInterpreter.getDefault().create(IABTest.class).getExp();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Callers must handle null here and in getIsol, whereas getTcpAndExp falls back to an empty
    // string and getTcpExp to zero.
    return null;
  }

  @Override
  public String getIsol() {
    try {
      return ProtocolInterpreter.getDefault().create(IABTest.class).getIsol();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public String getTcpAndExp() {
    try {
      return ProtocolInterpreter.getDefault().create(IABTest.class).getTcpAndExp();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  @Override
  public int getTcpExp() {
    try {
      return ProtocolInterpreter.getDefault().create(IABTest.class).getTcpExp();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }
}
