package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 交易失败异常, 带国际化信息与显示信息。
 */
public class TranFailException extends CTEException {
	private String internationInfo;
	private String dispMsg;

	public TranFailException(String errCode, String errLocation, String errMsg, String errStackMsg, String intInfo) {
		super(errCode, errMsg);
		this.internationInfo = intInfo;
	}

	public String getInternationInfo() {
		return internationInfo;
	}

	/** 显示信息, 未设置时为异常信息 */
	public String getDispMsg() {
		return dispMsg != null ? dispMsg : getMessage();
	}

	public void setDispMsg(String dispMsg) {
		this.dispMsg = dispMsg;
	}
}
