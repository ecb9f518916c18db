/*
 * Keeps shared constants for the shopping feature: numeric codes, partner pid strings for each app
 * type, a script URL, and host and path fragments for matching web addresses. getPid and
 * getSecondaryPid pick a pid by comparing BeanManager's app type string against fixed values.
 * isTestMode exposes a private compile-time flag.
 */
package com.quavolix.eco.main;

import com.velmefen.supportlib.BeanManager;

public class EcoConstant {
	
	public static final int ZERO_CODE = 0;
	public static final int ONE_CODE = 1;
	public static final int TWO_CODE = 2;
	
	/**
	 * 用来做为自身调试使用
	 */
	private static final boolean TEST_MODE = false;
	
	public static final String DEFAULT_PID = "YOUR_DEFAULT_PID";//如果外部没有设置PID，则加入默认的PID
	public static final String DEFAULT_PID_ALT = "YOUR_DEFAULT_PID_ALT";//如果外部没有设置PID，则加入默认的PID

	/**
	 * Each app type has a primary pid and an _ALT pid. getPid returns the primary and
	 * getSecondaryPid returns the _ALT one.
	 */
	public static final String PID_TYPE_7        = "YOUR_PID_TYPE_7";
	public static final String PID_TYPE_7_ALT	= "YOUR_PID_TYPE_7_ALT";
	
	public static final String PID_TYPE_2        = "YOUR_PID_TYPE_2";
	public static final String PID_TYPE_2_ALT	= "YOUR_PID_TYPE_2_ALT";
	public static final String KEY_ECO_NEW_BG = "KEY_ECO_NEW_BG";
	/**
	 * 删除按钮
	 */
	public static final String DELETE_BTN_SCRIPT_URL = "http://static.eco-cdn.example/h5/coupon/delete-btn.js";
	
	/**
	 * Host and path fragments for matching URLs. None of them is used inside this class.
	 */
	public static final String DETAIL_PATH = "/detail.";
	public static final String TAOBAO_DOMAIN = ".taobao.com";
	public static final String TMALL_DOMAIN = ".tmall.com";
	public static final String CART_PATH = "/cart.";
	public static final String OLIST_PATH = "/olist.";
	public static final String ODETAIL_PATH = "/odetail.";
	public static final String ALI_TRACKID_PARAM = "ali_trackid=";
	public static final String TMALL_DETAIL_HOST = "detail.m.tmall.com";
	public static final String TAOBAO_LOGIN_HOST = "login.m.taobao.com";
	public static final String TMALL_LOGIN_HOST = "login.tmall.com";
	
    /**
     * 获得合作PID，按应用类型区分
     */
    public static String getPid() {
    	
    	// Each branch calls getAppType again. Types "0" and "1" and any type not matched share
    	// DEFAULT_PID, and type "5" gets an empty string. For example, type "3" falls through to
    	// the last branch and gets DEFAULT_PID.
    	if (BeanManager.getInstance().getAppType().equals("0") || BeanManager.getInstance().getAppType().equals("1") ) {
    		return EcoConstant.DEFAULT_PID;
    		
		}else if(BeanManager.getInstance().getAppType().equals("2")){
    		return EcoConstant.PID_TYPE_2;
			
		}else if(BeanManager.getInstance().getAppType().equals("5")){
			return "";
			
		}else if(BeanManager.getInstance().getAppType().equals("7")){
			return EcoConstant.PID_TYPE_7;
			
		}else{
    		return EcoConstant.DEFAULT_PID;
		}
    }
    
    public static String getSecondaryPid() {
    	
    	// Branch for branch this matches getPid but returns the _ALT constant. EcoController uses
    	// it as the fallback when no pid is stored.
    	if(BeanManager.getInstance().getAppType().equals("0") || BeanManager.getInstance().getAppType().equals("1") ){
    		return EcoConstant.DEFAULT_PID_ALT;
    		
		}else if(BeanManager.getInstance().getAppType().equals("2")){
    		return EcoConstant.PID_TYPE_2_ALT;
			
		}else if(BeanManager.getInstance().getAppType().equals("5")){
    		return "";

		}else if(BeanManager.getInstance().getAppType().equals("7")){
			return EcoConstant.PID_TYPE_7_ALT;
			
		}else{
    		return EcoConstant.DEFAULT_PID_ALT;
		}
    }

    public static boolean isTestMode() {
    	// TEST_MODE is a private static final constant, so the result can change only by editing
    	// that constant.
    	if (TEST_MODE) {
    		return true;
		}
    	return false;
	}

}
