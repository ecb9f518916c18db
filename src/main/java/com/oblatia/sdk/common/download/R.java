package com.oblatia.sdk.common.download;

public final class R {
    private R() {}

    public static final class color {
        public static final int colour_d = 2131099877;
        public static final int colour_e = 2131099878;
        public static final int colour_f = 2131099879;
        public static final int colour_g = 2131099880;
        public static final int red_b = 2131100170;
        public static final int view_bg_color = 2131100378;
        public static final int view_bg_color_beta = 2131100379;

        private color() {}
    }

    public static final class id {
        public static final int scrollView = 2131299117;
        public static final int tvClose = 2131299631;
        public static final int tvLog = 2131299659;

        private id() {}
    }

    public static final class layout {
        public static final int view_layout = 2131428532;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131755619;
        public static final int default_filedownloader_notification_content;
        public static final int default_filedownloader_notification_title;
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

        private string() {}

        static {
            default_filedownloader_notification_title = 2131756066;
            default_filedownloader_notification_content = 2131756065;
        }
    }
}
