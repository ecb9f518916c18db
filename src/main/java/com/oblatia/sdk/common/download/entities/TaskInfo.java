/*
 * Describes one download task with its progress and length, and derives a local file name and the
 * URL to fetch, optionally pointing the host at the inherited ip field.
 */
package com.oblatia.sdk.common.download.entities;

import android.net.Uri;

import com.oblatia.sdk.common.download.bizs.DLManager;
import com.oblatia.sdk.core.MD5Utils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.Serializable;

public class TaskInfo extends DLInfo implements Serializable {

    public int progress;
    public int length;

    public TaskInfo(File dlLocalFile, String baseUrl, String realUrl, int progress, int length) {
        super(dlLocalFile, baseUrl, realUrl);
        this.progress = progress;
        this.length = length;
    }
    
    
    
    /**
     * 获取域名
     */
    private String getDomian(String url){
    	if(url!=null){
    		// A scheme is added only so Uri.parse can find a host; a parse failure or null input
    		// gives null.
    		if(!(url.startsWith("http://")||url.startsWith("https://"))){
    			url = "http://"+url;
    		}
    		try{
    			return Uri.parse(url).getHost();
    		}catch(Exception e){
    		}
    	}
    	return null;
    }
    
    /**
     * 将Url中的域名替换为IP
     */
    private String replaceDomianToIp(String url,String domainName,String ip){
    	if(url==null || domainName==null || ip==null){
    		return null;
    	}
    	return url.replace(domainName, ip);
    }

    public String getFileName() {
        // The MD5 of realUrl keeps names from different URLs apart, and stripping '/' stops the
        // segment adding directories.
        return MD5Utils.getMD5String(realUrl) + "_"
                + DLManager.getLastPathSegment(realUrl).replace("/", "");
    }

    public String getUrl(){
    	String urlNew = null;
    	if(!StringUtils.isBlank(this.ip)){
    		// String.replace swaps every occurrence of the host text, even in the path; if no host
    		// is found, null comes back and realUrl is used unchanged.
    		urlNew = replaceDomianToIp(this.realUrl,getDomian(this.realUrl),this.ip);
    	}
    	return (null == urlNew) ? this.realUrl : urlNew;
    }

}
