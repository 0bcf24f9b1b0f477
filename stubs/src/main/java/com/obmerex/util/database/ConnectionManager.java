package com.obmerex.util.database;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 数据库连接数, 由连接池维护。
 */
public class ConnectionManager {
	public static int maxConnections;
	public static int inUseConnections;
}
