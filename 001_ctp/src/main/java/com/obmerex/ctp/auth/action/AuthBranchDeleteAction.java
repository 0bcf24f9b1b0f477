/*
 * Deletes a branch by passing the context to the factory's BranchInfoModel. An AuthException is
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
 * 描述:机构信息删除
 *
 */
public class AuthBranchDeleteAction extends CTEAction {

	public int execute(Context actx) throws Exception {
		try {
			AuthInfoModelFactory mf = new AuthInfoModelFactory();
			BranchInfoModel bm = mf.getBranchInfoModel();
			bm.delete(actx);
			return AuthConstant.RETURN_OK;
		} catch (AuthException e) {
			actx.setValueAt("CTEException", e);
			return AuthConstant.RETURN_ERROR;
		}
	}

}
