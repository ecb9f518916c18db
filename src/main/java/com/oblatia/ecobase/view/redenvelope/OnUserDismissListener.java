/*
 * Receives a user dismissal with one boolean argument.
 */
package com.oblatia.ecobase.view.redenvelope;

import java.util.*;

public interface OnUserDismissListener {
    void onUserDismiss(boolean arg0);
}
