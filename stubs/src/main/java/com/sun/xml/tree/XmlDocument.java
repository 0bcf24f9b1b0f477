package com.sun.xml.tree;

import org.apache.xerces.dom.CoreDocumentImpl;
import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.dom.ElementImpl;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Sun XML 树的替身 (stand-in for Sun's com.sun.xml.tree, not the real library): 基于 Xerces DOM 的文档,
 * 其元素节点的 toString() 为该元素的 XML 文本。
 */
public class XmlDocument extends DocumentImpl {
	public Element createElement(String tagName) {
		return new ElementNode(this, tagName);
	}

	static class ElementNode extends ElementImpl {
		ElementNode(CoreDocumentImpl owner, String name) {
			super(owner, name);
		}

		public String toString() {
			StringBuffer sb = new StringBuffer("<").append(getNodeName());
			NamedNodeMap attributes = getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Node a = attributes.item(i);
				sb.append(' ').append(a.getNodeName()).append("=\"").append(escape(a.getNodeValue()).replace("\"", "&quot;")).append('"');
			}
			sb.append('>');
			for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
				sb.append(n instanceof Element ? n.toString() : escape(n.getNodeValue()));
			}
			return sb.append("</").append(getNodeName()).append('>').toString();
		}

		private static String escape(String text) {
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}
}
