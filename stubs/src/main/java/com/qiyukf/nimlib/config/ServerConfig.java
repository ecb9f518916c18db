// Stand-in for the NetEase Qiyu/NIM SDK (com.qiyukf): the built-in server environments and their
// lbs and link addresses (Servers holds the addresses).
package com.qiyukf.nimlib.config;

public class ServerConfig {
    public enum ServerEnv {
        REL(Servers.LBS, Servers.DEFAULT_LINK),
        PRE(Servers.LBS_PRE, Servers.DEFAULT_LINK_PRE),
        TEST(Servers.LBS_TEST, Servers.DEFAULT_LINK_TEST);

        private final String lbsAddress;
        private final String linkAddress;

        ServerEnv(String lbsAddress, String linkAddress) {
            this.lbsAddress = lbsAddress;
            this.linkAddress = linkAddress;
        }

        public String getLbsAddress() {
            return lbsAddress;
        }

        public String getLinkAddress() {
            return linkAddress;
        }
    }
}
