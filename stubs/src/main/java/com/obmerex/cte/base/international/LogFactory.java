package com.obmerex.cte.base.international;

import java.util.logging.Logger;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 按类取日志。
 */
public class LogFactory {
	public static Log getLog(Class c) {
		return new Log(Logger.getLogger(c.getName()));
	}
}
