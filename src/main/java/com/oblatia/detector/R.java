package com.oblatia.detector;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f100263;

        private string() {
        }
    }
}
