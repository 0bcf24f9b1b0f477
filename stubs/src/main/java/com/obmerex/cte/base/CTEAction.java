package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 交易的一个步骤, 参数来自交易定义。
 */
public abstract class CTEAction {
	KeyedCollection params = new KeyedCollection();

	public KeyedCollection getParams() {
		return params;
	}

	/** 返回 0 继续下一步, 非 0 结束交易 */
	public abstract int execute(Context context) throws Exception;
}
