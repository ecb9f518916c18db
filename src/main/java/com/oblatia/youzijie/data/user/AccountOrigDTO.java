/*
 * Wraps a single AccountDO in a public field.
 */
package com.oblatia.youzijie.data.user;

public class AccountOrigDTO {

    public AccountDO accountDO;
}
