/*
 * Lazily created singleton config for the ui process, which reads serialized settings under the
 * push key.
 */
package com.qiyukf.nimlib.config;

public class SDKConfigUI extends SDKConfig {

    /**
     * 获得单例
     *
     * @return SDKConfigUI config实例
     */
    public static SDKConfigUI getInstance() {
        return InstanceHolder.instance;
    }

    public void readFromSerialString(String str){
        super.readFromSerialString(str,"push");
    }

    @Override
    String process() {
        return "ui";
    }

    /**
     * The JVM runs this holder's initializer only on first access, so the single instance is
     * created once.
     */
    private static class InstanceHolder {
        private static final SDKConfigUI instance = new SDKConfigUI();
    }

}
