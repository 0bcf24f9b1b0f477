package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 数据元素、定义或服务不存在。
 */
public class CTEObjectNotFoundException extends CTEException {
	public CTEObjectNotFoundException(String message) {
		super(message);
	}
}
