package com.obmerex.mandc.appAgent.object;

import java.util.Hashtable;
import java.util.Vector;

/**
 * M&C 代理的替身 (stand-in for the monitoring agent): 被监控对象, 记录使用它的会话号与监控任务。
 */
public class ObjectDescriptor {
	private String objectName;
	private String objDesc;
	private Vector hInUsers = new Vector();
	private Vector monitorTasks = new Vector();
	private Hashtable reqParams = new Hashtable();

	public ObjectDescriptor(String objectName, String objDesc) {
		this.objectName = objectName;
		this.objDesc = objDesc;
	}

	public String getObjectName() {
		return objectName;
	}

	public String getObjDesc() {
		return objDesc;
	}

	/** 使用该对象的会话号 */
	public Vector getHInUsers() {
		return hInUsers;
	}

	public int getInUsersCount() {
		return hInUsers.size();
	}

	public void setReqParams(String key, Hashtable params) {
		reqParams.put(key, params);
	}

	public void addMonitorTask(MonitorTask task) {
		monitorTasks.add(task);
	}
}
