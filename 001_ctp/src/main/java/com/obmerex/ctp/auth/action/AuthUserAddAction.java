/*
 * Adds a user by passing the context to the UserInfoModel from AuthInfoModelFactory. Any
 * Exception, not only AuthException, is stored under "CTEException" and turned into RETURN_ERROR.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.usermgmt.UserInfoModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 *	描述:用户管理新增
 *
 */
public class AuthUserAddAction extends CTEAction {

	public int execute(Context actx) throws Exception {
		try {
			AuthInfoModelFactory mf = new AuthInfoModelFactory();
			UserInfoModel um = mf.getUserInfoModel();
			um.add(actx);
			return AuthConstant.RETURN_OK;
		} catch (Exception e) {
			actx.setValueAt("CTEException", e);
			return AuthConstant.RETURN_ERROR;
		}
	}
}
