package com.oblatia.framework.test;

/**
 * What the QA system receives: enabled switches all reporting, pageOnly keeps only page events.
 */
public class QaTestConfig {
    public boolean enabled = true;
    public boolean pageOnly = false;
}
