package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;

/**
 * 描述 退出系统
 */
public class Api_TcpipLogOffAction extends CTEAction {
	 
	 public int execute(Context context) throws Exception {
		 return 0;
		}
}
