package com.oblatia.framework.statistics.batch.controller;

/**
 * Switches of the batch GA path (GaHelper, GaSyncManager): whether beans are stored at all, and
 * whether the stored ones are uploaded.
 */
public class GaBatchConfig {
    /**
     * GaHelper.addBean stores nothing while this is false.
     */
    public boolean enable = true;

    /**
     * GaSyncManager.upload stops its schedule while this is false.
     */
    public boolean enableUpload = true;
}
