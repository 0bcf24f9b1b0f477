package com.obmerex.cte.base;

import java.util.Hashtable;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 已读入的交易, 交易名 -> 交易。
 */
public class CTEActionFlowCache {
	public static Hashtable operObject = new Hashtable();
}
