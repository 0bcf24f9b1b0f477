package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 数据字段, 值可为任意对象。
 */
public class DataField extends DataElement {
	public DataField(String name, Object value) {
		super(name);
		setValue(value);
	}
}
