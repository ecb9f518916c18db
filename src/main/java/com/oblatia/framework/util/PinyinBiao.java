/*
 * Converts Chinese text to pinyin with pinyin4j and maps Latin letters to phone-keypad digits.
 * Every conversion uses one lazily built output format, uppercase and without tones. Each char
 * above 128 is sent to PinyinHelper and only the first reading returned is used, so a char with
 * several readings always takes the first one listed. The methods differ in what they keep:
 * toPinyin drops the other chars, toPinyinSpaced keeps every original char next to its pinyin, and
 * toPinyinInitials keeps only the first letter of each syllable.
 */
package com.oblatia.framework.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 拼音表
 */

public class PinyinBiao {
	/**
	 * One output format shared by every conversion method, created on first use by initFormat.
	 */
	private static HanyuPinyinOutputFormat format;
	 
    public static String toPinyin(String str)
    {
        if(str==null||"".equals(str))
        {
            return str;
        }
        // One byte per char in the default-charset encoding is taken to mean there is no Chinese,
        // and the input is returned unchanged; for example "abc" gives 3 bytes for 3 chars.
        if(str.getBytes().length==str.length())
        {
            return str;
        }
        if (format==null)
        {
        	initFormat();
        }
        StringBuilder pybf = new StringBuilder();
        char[] arr=str.toCharArray();
        boolean lastmatch=false;
        // The first char is handled apart so the loop can start at index 1 with lastmatch already
        // set.
        if (arr[0] > 128)
        { 
            try
            {
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[0], format);
                if (temp != null&&temp.length>0)
                {
                    // Only the first reading is used; a null or empty array adds nothing, yet
                    // lastmatch still becomes true.
                    pybf.append(temp[0]);
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
           
            lastmatch=true;
        }
        for (int i = 1; i < arr.length; i++)
        {
            if (arr[i] > 128)
            { 
                    try
                    {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(arr[i], format);
                        if (temp != null&&temp.length>0)
                        {
                            pybf.append(temp[0]);
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    } 
                lastmatch=true;
            }
            else
            {
                // A char at or below 128 is dropped, but the first one after a converted run adds
                // one space; for example "张三abc" gives "ZHANGSAN ".
                if(lastmatch)
                {
                    pybf.append(" ");
                }
                lastmatch=false; 
            }
          
        }
       return pybf.toString();
    }
    
    /**
     * Replaces each letter with its keypad digit and keeps every other char as it is; for example
     * "Ab1" gives "221". Null or empty input gives "", whereas the pinyin methods return such
     * input unchanged.
     */
    public static String toNumericCode(String str){
    	if (str ==null || "".equals(str))
    		return "";
    	StringBuffer nCode = new StringBuffer();
    	for (int i=0;i<str.length();i++){
    		int digit = letterToDigit(str.charAt(i));
    		if (digit == 0){
    			nCode.append(str.charAt(i));
    		}else
    			nCode.append(digit);
    	}
    	return nCode.toString();
    }


	/**
	 * Returns the first reading of a char above 128; any other char, or a lookup that fails or
	 * finds nothing, comes back as the char itself.
	 */
	public static String charToPinyin(char ch){
		if (format==null)
        {
        	initFormat();
        }
		String  pinyin=null;
		if (ch > 128){
			try{
				 String[] temp = PinyinHelper.toHanyuPinyinStringArray(ch, format);
	                if (temp != null&&temp.length>0)
	                {
	                	pinyin=temp[0];
	                }
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return pinyin==null?String.valueOf(ch):pinyin;
	}
	
 
	/**
	 * Writes one char per input char: the first letter of the first reading for a char above 128,
	 * and the char itself otherwise; for example "中a" gives "Za". A char with no readings adds
	 * nothing, and a char whose lookup throws is kept as it is.
	 */
	public static String toPinyinInitials(String str)
	{
		if(str==null||"".equals(str))
		{
			return str;
		}
		if (format==null)
		{
			initFormat();
		}
		StringBuilder pyinitials = new StringBuilder();
		for (int i = 0; i < str.length(); i++)
		{
			 if (str.charAt(i)>128)
			 { 
				 try {
					String[] temp = PinyinHelper.toHanyuPinyinStringArray(str.charAt(i), format);
					if (temp != null&&temp.length>0)
					{
						if (temp[0] != null) {
							pyinitials.append(temp[0].charAt(0));
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
					pyinitials.append(str.charAt(i));
				}
			} 
			 else  {
				 pyinitials.append(str.charAt(i));
			}
		}
		str=pyinitials.toString();
		return str;
	} 

	/**
	 * Keeps every original char and puts each converted char's pinyin in front of it, with spaces
	 * around; for example "中a" gives "ZHONG 中 a" and "中文" gives "ZHONG 中 WEN 文".
	 */
	public static String toPinyinSpaced(String str)
    {
        if(str==null||"".equals(str))
        {
            return str;
        }
        if(str.getBytes().length==str.length())
        {
            return str;
        }
        if (format==null)
        {
        	initFormat();
        }
        StringBuilder pybf = new StringBuilder();
        boolean lastmatch=false;
        if (str.charAt(0) > 128)
        { 
            try
            {
                String[] temp = PinyinHelper.toHanyuPinyinStringArray(str.charAt(0), format);
                if (temp != null&&temp.length>0)
                {
                    pybf.append(temp[0]);
                    pybf.append(" ");
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
           
            lastmatch=true;
        }
        // The first char is appended after its pinyin, whether or not it was converted.
        pybf.append(str.charAt(0));
        for (int i = 1; i < str.length(); i++)
        {
            if (str.charAt(i) > 128)
            { 
            	// Separates this pinyin from the char before it; a second space then follows the
            	// pinyin.
            	pybf.append(" ");
                    try
                    {
                        String[] temp = PinyinHelper.toHanyuPinyinStringArray(str.charAt(i), format);
                        if (temp != null&&temp.length>0)
                        {
                            pybf.append(temp[0]);
                            pybf.append(" ");
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    } 
                lastmatch=true;
            }
            else
            {
                if(lastmatch)
                {
                    pybf.append(" ");
                }
                lastmatch=false; 
            }
            pybf.append(str.charAt(i));
        }
        str=pybf.toString();
        return str;
    }
    private static void initFormat() { 
    	// Readings come back as uppercase letters with no tone mark or number, for example ZHONG.
    	format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

    /** 
	 * @return 对应的数字
	 */
	public static int letterToDigit(char letter){
		// Uses the phone keypad grouping, with PQRS on 7 and WXYZ on 9, in both cases; any other
		// char, digits included, gives 0, which toNumericCode takes to mean the char is kept.
		if ('a' == letter || 'A' == letter || 'b' == letter || 'B' == letter || 'c' == letter || 'C' == letter){
            return 2;
        } else if ('d' == letter || 'D' == letter || 'e' == letter || 'E' == letter || 'f' == letter || 'F' == letter){
            return 3;
        } else if ('g' == letter || 'G' == letter || 'h' == letter || 'H' == letter || 'i' == letter || 'I' == letter){
            return 4;
        } else if ('j' == letter || 'J' == letter || 'k' == letter || 'K' == letter || 'l' == letter || 'L' == letter){
            return 5;
        } else if ('m' == letter || 'M' == letter || 'n' == letter || 'N' == letter || 'o' == letter || 'O' == letter){
            return 6;
        } else if ('p' == letter || 'P' == letter || 'q' == letter || 'Q' == letter || 'r' == letter || 'R' == letter || 's' == letter || 'S' == letter){
            return 7;
        } else if ('t' == letter || 'T' == letter || 'u' == letter || 'U' == letter || 'v' == letter || 'V' == letter){
            return 8;
        } else if ('w' == letter || 'W' == letter || 'x' == letter || 'X' == letter || 'y' == letter || 'Y' == letter || 'z' == letter || 'Z' == letter){
            return 9;
	    }
	    return 0;
	}
	 

}
