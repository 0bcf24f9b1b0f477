package com.obmerex.ctp.auth.action;

import com.obmerex.cte.base.CTEAction;
import com.obmerex.cte.base.Context;
import com.obmerex.ctp.auth.base.AuthInfoModelFactory;
import com.obmerex.ctp.auth.menutool.model.MenuModel;

/**
 * 获取菜单节点的角色权限信息
 * 
 *  
 */
public class SetMenuRolePrivilegeAction extends CTEAction {

	public int execute(Context context) throws Exception {
		try {
			AuthInfoModelFactory menuNodeFactory = new AuthInfoModelFactory();
			MenuModel MenuNodeModel = menuNodeFactory.getMenuModel();
			MenuNodeModel.getMenuRolePrivilege(context);
			return 0;
		} catch (Exception e) {
			context.setValueAt("CTEException", e);
			return -1;
		}
	}
}
