package com.obmerex.cte.base.bizdata;

import com.obmerex.cte.base.CTEException;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 业务数据规则异常。
 */
public class CTEBizRuleException extends CTEException {
}
