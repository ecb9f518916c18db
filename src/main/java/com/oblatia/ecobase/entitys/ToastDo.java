/*
 * Carries a single public string field, toast.
 */
package com.oblatia.ecobase.entitys;

import java.util.*;

public class ToastDo {
    public String toast;
}
