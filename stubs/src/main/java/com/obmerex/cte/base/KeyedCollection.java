package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): kColl, 可由数据定义新建实例。
 */
public class KeyedCollection extends KeyedDataCollection {
	public KeyedCollection() {
	}

	public KeyedCollection(String name) {
		super(name);
	}

	/** 按数据定义名新建一个实例 */
	public static KeyedCollection readObject(String name) throws CTEObjectNotFoundException {
		return (KeyedCollection) Configs.newData(name);
	}
}
