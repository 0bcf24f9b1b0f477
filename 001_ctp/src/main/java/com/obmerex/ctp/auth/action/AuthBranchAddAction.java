/*
 * Adds a branch by passing the context to the BranchInfoModel from AuthInfoModelFactory. Any
 * Exception, not only AuthException, is stored under "CTEException" and turned into RETURN_ERROR.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.usermgmt.BranchInfoModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 *	描述:机构信息增加
 *
 */
public class AuthBranchAddAction extends CTEAction {

	public int execute(Context actx) throws Exception {
		try {
			AuthInfoModelFactory mf = new AuthInfoModelFactory();
			BranchInfoModel bm = mf.getBranchInfoModel();
			bm.add(actx);
			return AuthConstant.RETURN_OK;
		} catch (Exception e) {
			actx.setValueAt("CTEException", e);
			return AuthConstant.RETURN_ERROR;
		}
	}

}
