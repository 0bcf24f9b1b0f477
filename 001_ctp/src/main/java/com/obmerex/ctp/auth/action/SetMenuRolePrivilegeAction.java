/*
 * Fetches role privilege information for a menu node through the menu model. Any exception, not
 * only AuthException, is stored under CTEException and yields RETURN_ERROR.
 */
package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.MenuModel;
import com.obmerex.ctp.auth.util.AuthConstant;

/**
 * 获取菜单节点的角色权限信息
 * 
 *  
 */
public class SetMenuRolePrivilegeAction extends CTEAction {

	public int execute(Context context) throws Exception {
		try {
			AuthInfoModelFactory menuNodeFactory = new AuthInfoModelFactory();
			MenuModel menuNodeModel = menuNodeFactory.getMenuModel();
			menuNodeModel.getMenuRolePrivilege(context);
			return AuthConstant.RETURN_OK;
		} catch (Exception e) {
			context.setValueAt("CTEException", e);
			return AuthConstant.RETURN_ERROR;
		}
	}
}
