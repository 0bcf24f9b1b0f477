package com.obmerex.cte.base;

import com.obmerex.cte.base.session.MultiChannelSessionManager;
import com.obmerex.mci.base.ChannelsDescriptor;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 读配置目录 (系统属性 cte.config, 缺省 config)
 * 中的 settings.xml、data.xml (数据与上下文定义)、services.xml, 启动宿主。
 */
public class Configs {
	private static KeyedCollection settings;
	private static Hashtable definitions = new Hashtable();

	public static String getXMLFilePath() {
		return System.getProperty("cte.config", "config");
	}

	public static KeyedCollection getSettings() {
		return settings;
	}

	/** files.类型.名称 中自定义的文件, 未定义时为 null */
	public static String getSelfDefinedFileName(String type, String name) {
		try {
			return new File(getXMLFilePath(), (String) settings.getValueAt("files." + type + "." + name)).getPath();
		} catch (CTEObjectNotFoundException e) {
			return null;
		}
	}

	public static String getTID() {
		return Thread.currentThread().getName();
	}

	/** 启动宿主: 读配置与定义, 建根上下文, 渠道与限制表, 装入全部服务 */
	public static synchronized void initialize() throws Exception {
		File dir = new File(getXMLFilePath());
		settings = (KeyedCollection) build(parse(new File(dir, "settings.xml")));
		definitions.clear();
		for (Node n = parse(new File(dir, "data.xml")).getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				definitions.put(((Element) n).getAttribute("id"), n);
			}
		}
		CTEActionFlowCache.operObject.clear();
		Context.root = null; // 根上下文没有父上下文
		Context.root = Context.readObject("rootCtx");

		CTEConstance.manager = new MultiChannelSessionManager();
		KeyedCollection channels = (KeyedCollection) settings.getElement("channels");
		for (int i = 0; i < channels.getElementCount(); i++) {
			DataElement channel = channels.getElementAt(i);
			CTEConstance.manager.getChannelsList().put(channel.getName(), new ChannelsDescriptor((String) channel.getValue()));
		}
		CTEConstance.limitedOpListConfig = new Hashtable();
		KeyedCollection limits = (KeyedCollection) settings.getElement("limitedOpList");
		for (int i = 0; i < limits.getElementCount(); i++) {
			DataElement limit = limits.getElementAt(i);
			CTEConstance.limitedOpListConfig.put(limit.getName(), limit.getValue());
		}
		CTEConstance.JDBCPool = null;
		Service.load(parse(new File(dir, "services.xml")));
	}

	static Element parse(File file) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
	}

	/** 按数据定义名新建实例 */
	static DataElement newData(String name) throws CTEObjectNotFoundException {
		Element definition = (Element) definitions.get(name);
		if (definition == null) {
			throw new CTEObjectNotFoundException("no data definition " + name);
		}
		return build(definition);
	}

	/** field 建数据字段 (value 为初值), iColl 建集合 (row 为行定义名, 子元素为初始行), 其余建 kColl */
	static DataElement build(Element e) {
		String id = e.getAttribute("id");
		if (e.getTagName().equals("field")) {
			return new DataField(id, e.hasAttribute("value") ? e.getAttribute("value") : null);
		}
		Vector children = new Vector();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add(build((Element) n));
			}
		}
		if (e.getTagName().equals("iColl")) {
			IndexedCollection iColl = new IndexedCollection(id);
			iColl.rowDefinition = e.getAttribute("row");
			for (int i = 0; i < children.size(); i++) {
				iColl.addElement((DataElement) children.get(i));
			}
			return iColl;
		}
		KeyedCollection kColl = new KeyedCollection(id);
		for (int i = 0; i < children.size(); i++) {
			kColl.addElement((DataElement) children.get(i));
		}
		return kColl;
	}
}
