package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 自带上下文的服务器端交易; 本替身不产生此类交易。
 */
public abstract class CTEServerActionFlow extends CTEActionFlow {
	public abstract int execute() throws Exception;

	public abstract void close();
}
