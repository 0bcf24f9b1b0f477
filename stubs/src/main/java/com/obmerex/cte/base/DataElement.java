package com.obmerex.cte.base;

import java.util.Vector;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 数据元素, 有名称和值。
 */
public class DataElement implements Cloneable {
	private String name;
	private Object value;

	public DataElement() {
	}

	public DataElement(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	/** 逐个复制集合中的元素 */
	static Vector cloneAll(Vector elements) {
		Vector copy = new Vector();
		for (int i = 0; i < elements.size(); i++) {
			copy.add(((DataElement) elements.get(i)).clone());
		}
		return copy;
	}

	/** 以定义文件的形式输出 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		print(sb, "");
		return sb.toString();
	}

	void print(StringBuffer sb, String indent) {
		sb.append(indent).append("<field id=\"").append(name).append('"');
		if (value instanceof String[]) {
			sb.append(" value=\"").append(escape(String.join(",", (String[]) value))).append('"');
		} else if (value != null) {
			sb.append(" value=\"").append(escape(String.valueOf(value))).append('"');
		}
		sb.append("/>\n");
	}

	static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
