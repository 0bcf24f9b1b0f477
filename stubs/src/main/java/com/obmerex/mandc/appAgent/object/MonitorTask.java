package com.obmerex.mandc.appAgent.object;

import java.util.Hashtable;

/**
 * M&C 代理的替身 (stand-in for the monitoring agent): 监控任务, 条件满足时向监控服务器报告。
 */
public class MonitorTask {
	private String mcServer;
	private String userId;
	private String condLeft;
	private String condMid;
	private String condRight;
	private Hashtable mcParams;

	public MonitorTask(String mcServer, String userId, String condLeft, String condMid, String condRight) {
		this.mcServer = mcServer;
		this.userId = userId;
		this.condLeft = condLeft;
		this.condMid = condMid;
		this.condRight = condRight;
	}

	public void setMCParams(Hashtable mcParams) {
		this.mcParams = mcParams;
	}
}
