/*
 * Runs the action flow named initAuthInfoOp, then writes the root context's keyed collection to
 * the debug log. A CTEServerActionFlow is executed without arguments and closed afterwards. Any
 * other flow runs with its own context, read by name and closed after execution. Any exception is
 * logged as an error and rethrown.
 */
package com.obmerex.ctp.auth.init;

import com.obmerex.cte.base.CTEServerActionFlow;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;
import com.obmerex.mci.base.MCIActionFlow;

public class AuthInfoModelInit {
	public AuthInfoModelInit() {
		
	}
	
	public void init() throws Exception {
		initAuthInfo();
	}
	
	public void initAuthInfo() throws Exception {
		Log log = LogFactory.getLog( getClass() );
		try{
			MCIActionFlow op = MCIActionFlow.readObject("initAuthInfoOp");
			if( (Object) op instanceof CTEServerActionFlow ){
				try {
					((CTEServerActionFlow) (Object) op).execute();
				} finally {
					((CTEServerActionFlow) (Object) op).close();
				}
			} else {
				Context opCtx = Context.readObject(op.getActionFlowContext());
				try {
					op.execute(opCtx);
				} finally {
					opCtx.close();
				}
			}
			log.debug(Context.getRoot().getKeyedCollection().toString());
		}
		catch( Exception e){
			log.error("Init error!",e );
			throw e;
		}
	}
}
