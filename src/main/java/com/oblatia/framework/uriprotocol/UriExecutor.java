/*
 * Holds an ordered list of UriInterpreter objects and hands each URI to the first one whose
 * thisType accepts it, then calls its action. executeUri parses a string and delegates to
 * dispatchUri, which reports whether any interpreter took the URI.
 */
package com.oblatia.framework.uriprotocol;

import android.net.Uri;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * uri 调度器 
 *
 */
@Deprecated
public class UriExecutor {
	List<UriInterpreter> interpreters = new ArrayList<UriInterpreter>();
	
	
	public void addInterpreters(UriInterpreter[] uis){
		interpreters.addAll(Arrays.asList(uis));
	}
	
	public void addInterpreter(UriInterpreter ui){
		interpreters.add(ui);
	}
	
	
	private UriInterpreter findInterpreter(Uri uri){
		if (uri != null) {
			Iterator<UriInterpreter> iterator = interpreters.iterator();
			while (iterator.hasNext()) {
				UriInterpreter ui = iterator.next();
				// Interpreters are tried in the order they were added, so an earlier one that also
				// accepts the URI shadows later ones.
				if(ui.thisType(uri)){
					return ui;
				}
			}
		} else {
			LogUtils.logError("uri is null! cannot action! ");
			return null;
		}
		return null;
	}
	
        public Uri parseUri(String uriString){
		return Uri.parse(uriString);
	}
	
	public boolean executeUri(String uriString){
	    return dispatchUri(parseUri(uriString));
	}
	
	/**
	 * 派发
	 * @param uri
	 */
	public boolean dispatchUri(Uri uri){
		boolean result = false;
		UriInterpreter uriInterpreter = findInterpreter(uri);
		if(uriInterpreter != null){
			// True means an interpreter was found, not that its action succeeded.
			result = true;
			uriInterpreter.action(uri);
		}else{
			LogUtils.logError("uriInterpreter is null! 不是Uri协议，不处理 ");
		}
		return result;
	}
}
