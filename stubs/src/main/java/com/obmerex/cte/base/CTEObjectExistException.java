package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 同名数据元素已存在。
 */
public class CTEObjectExistException extends CTEException {
}
