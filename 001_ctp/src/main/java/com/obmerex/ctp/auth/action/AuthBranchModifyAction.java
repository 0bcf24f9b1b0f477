/*
 * Modifies a branch by passing the context to the factory's BranchInfoModel. An AuthException is
 * stored under "CTEException" with RETURN_ERROR returned, while any other exception propagates out
 * of execute.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.usermgmt.BranchInfoModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * 描述:机构信息修改
 *
 */
public class AuthBranchModifyAction extends CTEAction {

	public int execute(Context context) throws Exception {
		try {
			AuthInfoModelFactory mf = new AuthInfoModelFactory();
			BranchInfoModel bm = mf.getBranchInfoModel();
			bm.modify(context);
			return AuthConstant.RETURN_OK;
		} catch (AuthException e) {
			context.setValueAt("CTEException", e);
			return AuthConstant.RETURN_ERROR;
		}
	}
}
