/*
 * Event holding one integer network type, set at construction and changeable afterwards.
 */
package com.oblatia.framework.ui.event;

public class NetChangeEvent {
	private int netType;
	
	public NetChangeEvent(int netType){
		this.netType = netType;
	}

	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

}
