/*
 * A single listener registry that passes an operation id and a payload to each registered
 * listener, in registration order. addListener ignores a listener already present by equals, and
 * removeListener takes one out. An exception from a listener is printed and stops delivery to the
 * listeners after it.
 */
package com.oblatia.app.common.util;

import java.util.LinkedList;
import java.util.List;

/**
 * 可扩展操作控制器
 */
@Deprecated
public class ExtendOperationController {

	static ExtendOperationController instance;
	List<ExtendOperationListener> listeners = new LinkedList<ExtendOperationListener>();

	public static ExtendOperationController getInstance() {
		if (instance == null) {
			instance = new ExtendOperationController();
		}
		return instance;
	}

	public void dispatchOperation(int operationId, Object obj) {
		try {
			if (listeners == null) {
				return;
			}
			for (int i = 0; i < listeners.size(); i++) {
				ExtendOperationListener listener = listeners.get(i);
				if (listener != null) {
					listener.excuteExtendOperation(operationId, obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addListener(ExtendOperationListener listerer) {
		if (!listeners.contains(listerer))
			listeners.add(listerer);
	}

	public void removeListener(ExtendOperationListener listerer) {
		if (listeners.contains(listerer))
			listeners.remove(listerer);
	}
}
