/*
 * Builds an XmlDocument from SAX1 callbacks by tracking the open element; adjacent character runs
 * merge, while text outside elements, ignorable whitespace and processing instructions are
 * dropped.
 */
package com.sun.xml.tree;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.AttributeList;
import org.xml.sax.DocumentHandler;
import org.xml.sax.Locator;
import org.xml.sax.Parser;

/**
 * Sun XML 树的替身 (stand-in for Sun's com.sun.xml.tree, not the real library): 接收 SAX1 事件, 建立 XmlDocument。
 */
public class XmlDocumentBuilder implements DocumentHandler {
	private XmlDocument document;
	private Node current;

	public void setParser(Parser parser) {
		parser.setDocumentHandler(this);
	}

	public XmlDocument getDocument() {
		return document;
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void startDocument() {
		document = new XmlDocument();
		current = document;
	}

	public void endDocument() {
	}

	public void startElement(String name, AttributeList attributes) {
		Element element = document.createElement(name);
		for (int i = 0; i < attributes.getLength(); i++) {
			element.setAttribute(attributes.getName(i), attributes.getValue(i));
		}
		current.appendChild(element);
		current = element;
	}

	public void endElement(String name) {
		current = current.getParentNode();
	}

	/** 相邻的文字并为一个文字节点 */
	public void characters(char[] ch, int start, int length) {
		if (current == document) {
			return;
		}
		String text = new String(ch, start, length);
		if (current.getLastChild() instanceof Text) {
			((Text) current.getLastChild()).appendData(text);
		} else {
			current.appendChild(document.createTextNode(text));
		}
	}

	public void ignorableWhitespace(char[] ch, int start, int length) {
	}

	public void processingInstruction(String target, String data) {
	}
}
