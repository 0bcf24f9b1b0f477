package com.obmerex.cte.base;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 可被监控的服务。
 */
public interface ServiceMonitorInterface {
	/** 服务状态: 服务名, 是否启用 */
	public Vector getServiceStatus();

	/** doFlag 为 1 启用服务, 为 0 停用服务 */
	public void executeCommand(Hashtable params);
}
