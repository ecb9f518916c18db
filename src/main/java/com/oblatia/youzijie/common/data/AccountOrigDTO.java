/*
 * Wrapper exposing one AccountDO through a public field, with no logic.
 */
package com.oblatia.youzijie.common.data;

public class AccountOrigDTO {
	public AccountDO accountDO;
}
