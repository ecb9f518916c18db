package com.oblatia.ecobase.entitys;

import java.io.Serializable;

/**
 * An error a web page reports (name and reason; fromWeb when it comes from the page's script).
 */
public class ReportErrorDo implements Serializable {
    public String name;
    public String reason;
    public boolean fromWeb;

    public ReportErrorDo(String name, String reason, boolean fromWeb) {
        this.name = name;
        this.reason = reason;
        this.fromWeb = fromWeb;
    }
}
