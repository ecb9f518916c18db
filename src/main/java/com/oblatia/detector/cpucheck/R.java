package com.oblatia.detector.cpucheck;

public final class R {
  private R() {}

  public static final class string {
    public static final int app_name=0x7f100263;

    private string() {}
  }
}
