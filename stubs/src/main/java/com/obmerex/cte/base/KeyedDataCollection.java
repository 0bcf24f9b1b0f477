package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 键值数据集合。
 */
public class KeyedDataCollection extends KeyedCompoundedElement {
	public KeyedDataCollection() {
	}

	public KeyedDataCollection(String name) {
		super(name);
	}
}
