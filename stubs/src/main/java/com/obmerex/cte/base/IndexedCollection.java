package com.obmerex.cte.base;

import java.util.Vector;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): iColl, 记录的行定义;
 * 为空时取第 0 行得到按行定义新建的一行 (不加入集合), 供调用方作模板。
 */
public class IndexedCollection extends DataElement {
	private Vector elements = new Vector();
	/** 行的数据定义名 */
	String rowDefinition;

	public IndexedCollection() {
	}

	public IndexedCollection(String name) {
		super(name);
	}

	public int size() {
		return elements.size();
	}

	public int getSize() {
		return elements.size();
	}

	public DataElement getElement(int index) throws CTEObjectNotFoundException {
		if (index == 0 && elements.isEmpty() && rowDefinition != null) {
			return Configs.newData(rowDefinition);
		}
		if (index < 0 || index >= elements.size()) {
			throw new CTEObjectNotFoundException("no row " + index + " in " + getName());
		}
		return (DataElement) elements.get(index);
	}

	public DataElement getElementAt(int index) throws CTEObjectNotFoundException {
		return getElement(index);
	}

	public void addElement(DataElement element) {
		elements.add(element);
	}

	public void removeElementAt(int index) {
		elements.remove(index);
	}

	public void removeAll() {
		elements.clear();
	}

	public Object clone() {
		IndexedCollection copy = (IndexedCollection) super.clone();
		copy.elements = cloneAll(elements);
		return copy;
	}

	void print(StringBuffer sb, String indent) {
		sb.append(indent).append("<iColl id=\"").append(getName()).append("\" size=\"").append(elements.size()).append("\">\n");
		for (int i = 0; i < elements.size(); i++) {
			((DataElement) elements.get(i)).print(sb, indent + "  ");
		}
		sb.append(indent).append("</iColl>\n");
	}
}
