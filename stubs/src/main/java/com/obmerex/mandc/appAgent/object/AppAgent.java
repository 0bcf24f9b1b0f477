package com.obmerex.mandc.appAgent.object;

import java.util.Hashtable;
import java.util.Vector;

/**
 * M&C 代理的替身 (stand-in for the monitoring agent): 被监控对象的登记 (按类型和名称,
 * 每个类型另有 __SYS 描述); 实例为监控数据传输, 持有监控服务器列表 (本替身不向外发送数据)。
 */
public class AppAgent {
	private static final String SYS = "__SYS";
	private static Hashtable objects = new Hashtable();
	private Vector sakerServers = new Vector();

	public static synchronized void regist(String type, String name, String desc) {
		Vector list = (Vector) objects.get(type);
		if (list == null) {
			list = new Vector();
			list.add(new ObjectDescriptor(SYS, ""));
			objects.put(type, list);
		}
		if (getObjectDescriptor(type, name) == null) {
			list.add(new ObjectDescriptor(name, desc));
		}
	}

	public static synchronized ObjectDescriptor getObjectDescriptor(String type, String name) {
		Vector list = (Vector) objects.get(type);
		for (int i = 0; list != null && i < list.size(); i++) {
			ObjectDescriptor desc = (ObjectDescriptor) list.get(i);
			if (desc.getObjectName().equals(name)) {
				return desc;
			}
		}
		return null;
	}

	/** 该类型登记的对象 (不含 __SYS), 类型未登记时为 null */
	public static synchronized Vector getObjectList(String type) {
		Vector list = (Vector) objects.get(type);
		if (list == null) {
			return null;
		}
		Vector v = new Vector(list);
		v.remove(0);
		return v;
	}

	public static String convertXMLString(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void addSakerServer(String server) {
		if (!sakerServers.contains(server)) {
			sakerServers.add(server);
		}
	}

	public void removeSakerServer(String server) {
		sakerServers.remove(server);
	}

	/** 停止传输 */
	public void remove() {
		sakerServers.clear();
	}
}
