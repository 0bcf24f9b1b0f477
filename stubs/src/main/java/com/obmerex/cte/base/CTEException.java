package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host, not the real product): 平台异常, 带错误码。
 */
public class CTEException extends Exception {
	private String errorCode;

	public CTEException() {
		super();
	}

	public CTEException(String message) {
		super(message);
	}

	public CTEException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return errorCode;
	}
}
