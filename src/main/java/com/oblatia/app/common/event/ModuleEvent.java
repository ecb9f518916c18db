package com.oblatia.app.common.event;

/**
 * A named event between modules ("refreshToken", "logout", "account_set_nickname"...), with an
 * optional value. The name is readable under each field name its receivers use.
 */
public class ModuleEvent {

    public final String moduleName;
    public final String action;
    public final String type;
    public final String name;
    public final Object data;

    public ModuleEvent(String moduleName) {
        this(moduleName, null);
    }

    public ModuleEvent(String moduleName, Object data) {
        this.moduleName = moduleName;
        this.action = moduleName;
        this.type = moduleName;
        this.name = moduleName;
        this.data = data;
    }
}
