/*
 * Logoff action that does no work on the context and always returns RETURN_OK.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * 描述 退出系统
 */
public class Api_TcpipLogOffAction extends CTEAction {
	 
	 public int execute(Context context) throws Exception {
		 return AuthConstant.RETURN_OK;
		}
}
