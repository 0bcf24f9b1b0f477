/*
 * Exception type for the auth module, built on TranFailException, that carries an error code,
 * location, message, stack text and international info. It stores its own cause: the cause-taking
 * constructors set it through the overridden initCause after construction, and getCause reads it
 * back. printStackTrace prints this exception's trace, then the nested cause under a separator
 * line, and a printed flag stops a repeated print of the same instance while one is running.
 * getDispMsg looks up display text in the auth resource bundle by error code and locale before
 * returning the inherited value.
 */
package com.obmerex.ctp.auth;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.base.TranFailException;
import com.obmerex.cte.base.international.MessageResources;
import com.obmerex.ctp.auth.util.AuthConstant;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * 描述:    mswing 应用系统异常
 */
public class AuthException extends TranFailException {
	/**
	 * Cause read by getCause and printed after the main trace; it is assigned by initCause, not
	 * passed to the superclass.
	 */
	Throwable cause = null;
	
	/**
	 * mswing 应用系统异常构造函数
	 */
	public AuthException(String errCode, String errLocation, String errMsg, String errStackMsg) {
		this(errCode, errLocation, errMsg, errStackMsg, null);
	}
	
	/**
	 * mswing 应用系统异常构造函数
	 */
	public AuthException(String errCode, String errLocation, String errMsg, String errStackMsg, String intInfo) {
		super(errCode, errLocation, errMsg, errStackMsg, intInfo);
	}
	
	/**
	 * mswing 应用系统异常构造函数
	 */
	public AuthException(String errCode, String errLocation, String errMsg, Throwable cause) {
		this(errCode, errLocation, errMsg, cause, null);
	}
	
	/**
	 * mswing 应用系统异常构造函数
	 */
	public AuthException(String errCode, String errLocation, String errMsg, Throwable cause, String intInfo) {
		// The stack message is passed as empty text, and the cause is recorded afterwards through
		// initCause.
		this(errCode, errLocation, errMsg, "", intInfo);
		this.initCause(cause);
	}
	
	public AuthException() {
		this((String)null);
	}

	public AuthException(String message) {
		this(null, null, message, (String)null);
	}

	public AuthException(String message, Throwable cause) {
		this(message);
		this.initCause(cause);
	}

	public AuthException(Throwable cause) {
		this("", cause);
	}

	/**
	 * Replaces the stored cause on every call and returns the argument rather than this exception.
	 */
	public Throwable initCause(Throwable cause) {
		this.cause = cause;
		return cause;
	}

	public Throwable getCause() {
		return cause;
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream s) {
		printStackTrace(new PrintWriter(s, true));
	}
	/**
	 * True only while printStackTrace(PrintWriter) runs on this instance; a call made in that
	 * window returns without printing.
	 */
	private boolean printed = false;
	public boolean isPrinted(){
		return printed;
	}
	public void setPrinted(boolean printed){
		this.printed = printed;
	}
	public void printStackTrace(PrintWriter s) {
		if(this.isPrinted()) return;
		this.setPrinted(true);
		super.printStackTrace(s);
		if(cause!=null){
			s.println("==================NESTED EXCEPTION================");
			cause.printStackTrace(s);
		}
		this.setPrinted(false);
	}

	/**
	 * 获取异常堆栈信息
	 */
	public String getErrorStackMsg() {
		return CTEConstance.getThrowableStackMsg(this);
	}

	/**
	 * 返回out的显示信息
	 * @return String
	 */
	public String getDispMsg() {
		MessageResources msgs = MessageResources.getMessageResources(AuthConstant.RES_BOUNDLE_NAME);
		// Only a non-blank error code triggers the bundle lookup; with a null or whitespace code,
		// the display message already set is returned unchanged.
		if ((getErrorCode() != null) && (getErrorCode().trim().length() > 0)) {
			setDispMsg(msgs.getMessage(CTEConstance.getDefaultLocale(getInternationInfo()), getErrorCode()));
		}
		return super.getDispMsg();
	}

}
