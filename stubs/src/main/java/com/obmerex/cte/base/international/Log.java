package com.obmerex.cte.base.international;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 组件日志, 写入 java.util.logging。
 */
public class Log {
	private final Logger logger;

	Log(Logger logger) {
		this.logger = logger;
	}

	public void debug(Object msg) {
		logger.log(Level.FINE, String.valueOf(msg));
	}

	public void debug(Object msg, Throwable t) {
		logger.log(Level.FINE, String.valueOf(msg), t);
	}

	public void error(Object msg) {
		logger.log(Level.SEVERE, String.valueOf(msg));
	}

	public void error(Object msg, Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(msg), t);
	}
}
