package com.obmerex.cte.cs.html;

import javax.servlet.http.HttpServletRequest;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): JSP 页面取应用路径与交易请求参数。
 */
public class CTEJspContextServices {
	private final HttpServletRequest request;

	public CTEJspContextServices(HttpServletRequest request) {
		this.request = request;
	}

	/** 协议、主机、端口与应用上下文路径, 以 / 结尾 */
	public String getAppFullWebPath() {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
				+ request.getContextPath() + "/";
	}

	/** 应用内的页面路径, 相对于 getAppFullWebPath() */
	public String getFullJspUrl(String jsp) {
		return jsp.startsWith("/") ? jsp.substring(1) : jsp;
	}

	/** 提交交易所需的请求参数: 交易名与会话号 */
	public String getRequiredHtmlParamsNPID(String prefix, String operationName) {
		return prefix + "operationName=" + operationName + "&sessionId=" + request.getSession(true).getId();
	}
}
