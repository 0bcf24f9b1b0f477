package com.obmerex.mandc.appAgent.handler;

import java.util.Hashtable;
import java.util.Vector;

/**
 * M&C 代理的替身 (stand-in for the monitoring agent): 监控台按处理器名发来参数, 代理执行并返回结果。
 */
public abstract class SystemMCProcessor {
	public abstract Vector mcAgentExecute(Hashtable hParams) throws Exception;
}
