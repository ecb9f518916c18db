package com.oblatia.sdk.common.lru;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131755619;
        public static final int kernel_AESUtils_string_1 = 2131756267;
        public static final int kernel_FileUtils_string_1 = 2131756268;
        public static final int kernel_NetWorkStatusUtils_string_1 = 2131756269;
        public static final int kernel_NetWorkStatusUtils_string_2 = 2131756270;
        public static final int kernel_NetWorkStatusUtils_string_3 = 2131756271;
        public static final int kernel_RSAUtils_string_1 = 2131756272;
        public static final int kernel_RSAUtils_string_2 = 2131756273;
        public static final int kernel_RSAUtils_string_3 = 2131756274;
        public static final int kernel_RSAUtils_string_4 = 2131756275;
        public static final int web_user_agent = 2131757551;
    }
}
