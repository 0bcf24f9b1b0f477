/*
 * Runs RoleInfoModel.queryUser on the context, using the model from AuthInfoModelFactory. An
 * AuthException is stored under "CTEException" with RETURN_ERROR returned, while other exceptions
 * propagate out of execute.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.usermgmt.RoleInfoModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * 描述:角色管理查询用户
 *
 */
public class AuthRoleQueryUserAction extends CTEAction {

	public int execute(Context actx) throws Exception {
		try {
			AuthInfoModelFactory mf = new AuthInfoModelFactory();
			RoleInfoModel rm = mf.getRoleInfoModel();
			rm.queryUser(actx);
			return AuthConstant.RETURN_OK;
		} catch (AuthException e) {
			actx.setValueAt("CTEException", e);
			return AuthConstant.RETURN_ERROR;
		}
	}
}
