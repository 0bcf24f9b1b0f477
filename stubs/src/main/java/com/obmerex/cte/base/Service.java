package com.obmerex.cte.base;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 服务。宿主启动时按 services.xml 建立全部服务,
 * 每个 service 元素交给服务的 initializeFrom; 停用的服务拒绝工作。
 */
public class Service implements ServiceMonitorInterface {
	private static XMLReader reader = new XMLReader();
	private String name;
	private boolean enable = true;

	public static XMLReader getXMLReader() {
		return reader;
	}

	public static Service readObject(String name) throws CTEObjectNotFoundException {
		Service service = (Service) reader.getClassCache().get(name);
		if (service == null) {
			throw new CTEObjectNotFoundException("no service " + name);
		}
		return service;
	}

	static void load(Element services) throws Exception {
		reader.classCache = new Hashtable();
		for (Node n = services.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				Element e = (Element) n;
				Service service = (Service) Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance();
				service.name = e.getAttribute("id");
				reader.classCache.put(service.name, service.initializeFrom(e));
			}
		}
	}

	public Object initializeFrom(Node node) throws Exception {
		return this;
	}

	public String getName() {
		return name;
	}

	public boolean isEnable() {
		return enable;
	}

	/** 停用时抛出异常 */
	protected void checkEnable() throws CTEException {
		if (!enable) {
			throw new CTEException("service " + name + " is disabled");
		}
	}

	public Vector getServiceStatus() {
		Vector v = new Vector();
		v.add(name);
		v.add(String.valueOf(enable));
		return v;
	}

	public void executeCommand(Hashtable params) {
		String doFlag = (String) params.get("doFlag");
		if ("1".equals(doFlag)) {
			enable = true;
		} else if ("0".equals(doFlag)) {
			enable = false;
		}
	}

	/** 服务定义的读取者, 持有全部服务实例 */
	public static class XMLReader {
		private Hashtable classCache = new Hashtable();

		public Hashtable getClassCache() {
			return classCache;
		}
	}
}
