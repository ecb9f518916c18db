/*
 * Holds a sign-in response: streak counters, coins awarded and the total, plus status_code,
 * message and result.
 */
package com.oblatia.youzijie.data.ucoin;

public class UCoinSignInDO {
	public int normal_check_coin;
	public int continuous;
	public int real_continuous;
	public int continuous_check;
	public int total_currency;
	public int extra_coin;
	public int coin;
	public int status_code;
	public String message;
	public boolean result;
}
