/*
 * Deletes a user's profile through UserProfileInfoModel and then the user through UserInfoModel,
 * both on the same context. If the profile delete throws, the user delete never runs. An
 * AuthException is stored under "CTEException" with RETURN_ERROR returned.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.usermgmt.UserInfoModel;
import com.obmerex.ctp.auth.usermgmt.UserProfileInfoModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 *	描述:用户管理删除
 *
 */
public class AuthUserDeleteAction extends CTEAction {

	public int execute(Context actx) throws Exception {
		try {
			AuthInfoModelFactory mf = new AuthInfoModelFactory();
			UserInfoModel um = mf.getUserInfoModel();
			UserProfileInfoModel upm = mf.getUserProfileInfoModel();
			upm.delete(actx);
			um.delete(actx);
			return AuthConstant.RETURN_OK;
		} catch (AuthException e) {
			actx.setValueAt("CTEException", e);
			return AuthConstant.RETURN_ERROR;
		}
	}
}
