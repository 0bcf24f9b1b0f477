package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 参数无效。
 */
public class CTEInvalidParameterException extends CTEException {
}
