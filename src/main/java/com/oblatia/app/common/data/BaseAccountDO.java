package com.oblatia.app.common.data;

import java.io.Serializable;

/**
 * Base of the account records the app keeps (its AccountDO classes); login events carry them
 * under this type.
 */
public class BaseAccountDO implements Serializable {
}
