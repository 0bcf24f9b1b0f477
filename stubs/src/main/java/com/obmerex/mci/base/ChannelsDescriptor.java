package com.obmerex.mci.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 渠道, 状态 0 为启动, 1 为停止。
 */
public class ChannelsDescriptor {
	private String name;
	private String status = "0";

	public ChannelsDescriptor(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
