/*
 * Hashes a string, encoded with the platform default charset, with MD5 into 32 lowercase hex
 * characters. It returns null when any exception occurs, including for null input.
 */
package com.velmefen.seeyou.message.util;

import java.security.MessageDigest;

public class MD5Utils
{

	public static final String md5(String ss)
	{
		char hexDigits[] =
			{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		String s = null;
		try
		{
			byte[] ms = ss.getBytes();
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(ms);
			byte[] md = mdInst.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++)
			{
				byte byte0 = md[i];
				// Masking drops the sign-extended bits, so byte -93 (0xA3) yields 'a' then '3'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			s = new String(str);
		}
		catch (Exception e)
		{
		}
		return s;
	}
}
