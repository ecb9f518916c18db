/*
 * Holds the fixed server environment; serverEnv maps TEST to 1 and anything else to 0, so it
 * currently returns 0.
 */
package com.qiyukf.nimlib.config;

final class ServerEnvs {
    static final ServerConfig.ServerEnv SERVER = ServerConfig.ServerEnv.REL;

    public static boolean devServer() {
        return ServerEnvs.SERVER == ServerConfig.ServerEnv.TEST;
    }

    public static void setDevServer(int value) {
    }

    public static int serverEnv() {
        return ServerEnvs.devServer() ? 1 : 0;
    }
}
