package com.obmerex.cte.base;

import java.util.Vector;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 按名称存取的有序复合数据元素,
 * 名称可为以点分隔的路径 (如 paths.operations)。
 */
public class KeyedCompoundedElement extends DataElement {
	private Vector elements = new Vector();

	public KeyedCompoundedElement() {
	}

	public KeyedCompoundedElement(String name) {
		super(name);
	}

	/** 按路径查找元素, 不存在时返回 null */
	DataElement find(String path) {
		int dot = path.indexOf('.');
		String first = dot < 0 ? path : path.substring(0, dot);
		for (int i = 0; i < elements.size(); i++) {
			DataElement element = (DataElement) elements.get(i);
			if (first.equals(element.getName())) {
				if (dot < 0) {
					return element;
				}
				return element instanceof KeyedCompoundedElement
						? ((KeyedCompoundedElement) element).find(path.substring(dot + 1)) : null;
			}
		}
		return null;
	}

	public boolean isElementExist(String name) {
		return find(name) != null;
	}

	public DataElement getElement(String name) throws CTEObjectNotFoundException {
		DataElement element = find(name);
		if (element == null) {
			throw new CTEObjectNotFoundException(name + " not found in " + getName());
		}
		return element;
	}

	public DataElement getElementAt(String name) throws CTEObjectNotFoundException {
		return getElement(name);
	}

	public DataElement getElementAt(int index) throws CTEObjectNotFoundException {
		if (index < 0 || index >= elements.size()) {
			throw new CTEObjectNotFoundException("no element " + index + " in " + getName());
		}
		return (DataElement) elements.get(index);
	}

	public Object getValueAt(String name) throws CTEObjectNotFoundException {
		return getElement(name).getValue();
	}

	public void setValueAt(String name, Object value) throws CTEObjectNotFoundException {
		getElement(name).setValue(value);
	}

	public void addElement(DataElement element) {
		elements.add(element);
	}

	public void addElement(String name, Object value) {
		addElement(new DataField(name, value));
	}

	public void addDataField(String name, Object value) {
		addElement(new DataField(name, value));
	}

	public void removeElementAt(String name) throws CTEObjectNotFoundException {
		elements.remove(getElement(name));
	}

	public Vector getElementNames() {
		Vector names = new Vector();
		for (int i = 0; i < elements.size(); i++) {
			names.add(((DataElement) elements.get(i)).getName());
		}
		return names;
	}

	public int getElementCount() {
		return elements.size();
	}

	public Object clone() {
		KeyedCompoundedElement copy = (KeyedCompoundedElement) super.clone();
		copy.elements = cloneAll(elements);
		return copy;
	}

	void print(StringBuffer sb, String indent) {
		sb.append(indent).append("<kColl id=\"").append(getName()).append("\">\n");
		for (int i = 0; i < elements.size(); i++) {
			((DataElement) elements.get(i)).print(sb, indent + "  ");
		}
		sb.append(indent).append("</kColl>\n");
	}
}
