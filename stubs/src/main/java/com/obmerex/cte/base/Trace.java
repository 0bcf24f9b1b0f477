package com.obmerex.cte.base;

import java.util.logging.Logger;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 跟踪信息, 写入日志。
 */
public class Trace {
	private static final Logger LOGGER = Logger.getLogger(Trace.class.getName());

	public static void trace(String info) {
		LOGGER.warning(info);
	}

	public static void trace(String component, String type, String level, String tid, String info) {
		LOGGER.warning(component + " [" + tid + "] " + info);
	}
}
